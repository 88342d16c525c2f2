package com.telvozo.components;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/** Swing dialog with a progress bar of max steps, shown during a cloture. */
public class ProgressBarCustomized {

    private final JDialog dialogueProgressBar;
    private final JProgressBar pb;

    /**
     * The dialog is shown right away. The caller advances pb toward max (3 of 12 prints 25%) and
     * disposes the dialog, because closing the window does nothing.
     */
    public ProgressBarCustomized(String title, int max) {
        pb = new JProgressBar(0, max);
        pb.setStringPainted(true);
        JPanel panel = new JPanel(new BorderLayout(10, 10));
        panel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        panel.add(new JLabel(title), BorderLayout.NORTH);
        panel.add(pb, BorderLayout.CENTER);
        dialogueProgressBar = new JDialog();
        dialogueProgressBar.setTitle(title);
        dialogueProgressBar.setContentPane(panel);
        dialogueProgressBar.setSize(400, 120);
        dialogueProgressBar.setLocationRelativeTo(null);
        dialogueProgressBar.setAlwaysOnTop(true);
        dialogueProgressBar.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialogueProgressBar.setVisible(true);
    }

    public JDialog getDialogueProgressBar() {
        return dialogueProgressBar;
    }

    public JProgressBar getPb() {
        return pb;
    }
}
