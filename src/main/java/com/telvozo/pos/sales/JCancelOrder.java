package com.telvozo.pos.sales;

import java.awt.Component;

import javax.swing.JOptionPane;

/** Asks the reason of the cancellation of an order. Result: {Boolean confirmed, String reason}. */
public class JCancelOrder {

    public static Object[] showMessage(Component parent) {
        String reason = JOptionPane.showInputDialog(parent, "Motif de l'annulation :", "Annuler la commande", JOptionPane.QUESTION_MESSAGE);
        // Cancel or a blank reason gives false. The reason is trimmed, and is "" on cancel.
        return new Object[]{reason != null && !reason.trim().isEmpty(), reason == null ? "" : reason.trim()};
    }
}
