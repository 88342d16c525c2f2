/*
 * Stand-in for fx-onscreen-keyboard-swing (not served by Maven Central here):
 * shows the keyboard window under a Swing text field while it has the focus.
 */
package org.comtel2000.swing.ui;

import java.awt.KeyboardFocusManager;
import java.awt.Point;

import javax.swing.text.JTextComponent;

import org.comtel2000.swing.control.KeyBoardWindow;

public class KeyboardUIManagerTool {

    public static void installKeyboardDefaults(KeyBoardWindow window) {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("permanentFocusOwner", e -> {
            if (e.getNewValue() instanceof JTextComponent && ((JTextComponent) e.getNewValue()).isShowing()) {
                JTextComponent field = (JTextComponent) e.getNewValue();
                Point p = field.getLocationOnScreen();
                window.setLocation(p.x, p.y + field.getHeight());
                window.setVisible(true);
            } else {
                window.setVisible(false);
            }
        });
    }
}
