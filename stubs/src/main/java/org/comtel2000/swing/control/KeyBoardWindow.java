/*
 * Stand-in for fx-onscreen-keyboard-swing (not served by Maven Central here):
 * a Swing window that hosts the JavaFX on-screen keyboard of fx-onscreen-keyboard 8.2.4.
 */
package org.comtel2000.swing.control;

import java.util.List;
import java.util.Locale;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;

import javax.swing.JWindow;

import org.comtel2000.keyboard.control.DefaultLayer;
import org.comtel2000.keyboard.control.KeyboardPane;
import org.comtel2000.keyboard.robot.IRobot;

public class KeyBoardWindow extends JWindow {

    KeyBoardWindow(Locale locale, DefaultLayer layer, List<IRobot> robots) {
        setFocusableWindowState(false);
        setAlwaysOnTop(true);
        JFXPanel panel = new JFXPanel();
        setContentPane(panel);
        Platform.runLater(() -> {
            KeyboardPane keyboard = new KeyboardPane();
            keyboard.setLocale(locale);
            keyboard.setLayer(layer);
            robots.forEach(keyboard::addRobotHandler);
            keyboard.setOnKeyboardCloseButton(e -> setVisible(false));
            try {
                keyboard.load();
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
            panel.setScene(new Scene(keyboard));
            javax.swing.SwingUtilities.invokeLater(this::pack);
        });
    }
}
