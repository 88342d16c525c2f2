package com.telvozo.data.gui;

import java.awt.Component;

import javax.swing.JOptionPane;

/** Shows a MessageInf in a dialog, with the cause when there is one. */
public class JMessageDialog {

    public static void showMessage(Component parent, MessageInf inf) {
        String text = inf.getText();
        // A Throwable cause adds its message, any other cause its toString, and a null cause adds
        // nothing.
        if (inf.getCause() instanceof Throwable) {
            text += "\n" + ((Throwable) inf.getCause()).getMessage();
        } else if (inf.getCause() != null) {
            text += "\n" + inf.getCause();
        }
        // Only DANGER and WARNING get their own icons; SUCCESS, NOTICE and any other value show as
        // information.
        int type = inf.getSignature() == MessageInf.SGN_DANGER ? JOptionPane.ERROR_MESSAGE
                : inf.getSignature() == MessageInf.SGN_WARNING ? JOptionPane.WARNING_MESSAGE : JOptionPane.INFORMATION_MESSAGE;
        JOptionPane.showMessageDialog(parent, text, "Message", type);
    }
}
