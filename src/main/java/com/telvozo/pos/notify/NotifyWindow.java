package com.telvozo.pos.notify;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/** A small window that shows a message for a few milliseconds at a corner or the centre of the screen. */
public class NotifyWindow {

    private static final int WIDTH = 420;
    private static final int HEIGHT = 90;

    /**
     * delay is the display time in milliseconds. The constructor returns at once and the window is
     * built on the Swing thread, so any thread may call it.
     */
    public NotifyWindow(NotifyType type, String message, int delay, NPosition position) {
        SwingUtilities.invokeLater(() -> {
            JWindow window = new JWindow();
            window.setAlwaysOnTop(true);
            // Wrapping the message in HTML lets long text wrap within the fixed width, and any
            // markup in the message is rendered.
            JLabel label = new JLabel("<html><div style='text-align:center'>" + message + "</div></html>", JLabel.CENTER);
            label.setFont(new Font("Arial", Font.BOLD, 15));
            label.setForeground(Color.WHITE);
            label.setOpaque(true);
            label.setBackground(type.getColor());
            label.setBorder(BorderFactory.createEmptyBorder(10, 15, 10, 15));
            window.getContentPane().add(label, BorderLayout.CENTER);
            window.setSize(WIDTH, HEIGHT);
            Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
            switch (position) {
                case TOP_RIGHT:
                    // For example, a 1920x1080 screen gives x = 1920 - 420 - 20 = 1480, and y =
                    // 1080 - 90 - 60 = 930 at the bottom right.
                    window.setLocation(screen.width - WIDTH - 20, 20);
                    break;
                case BOTTOM_RIGHT:
                    window.setLocation(screen.width - WIDTH - 20, screen.height - HEIGHT - 60);
                    break;
                default:
                    // A null argument centres the window on the screen.
                    window.setLocationRelativeTo(null);
            }
            window.setVisible(true);
            Timer timer = new Timer(delay, e -> window.dispose());
            // One shot, so the window is disposed once after delay.
            timer.setRepeats(false);
            timer.start();
        });
    }
}
