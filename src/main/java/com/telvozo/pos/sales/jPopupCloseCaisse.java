package com.telvozo.pos.sales;

import java.awt.Component;

import javax.swing.JOptionPane;

/** Asks the cash counted in the drawer when a register session is closed from the history. */
public class jPopupCloseCaisse {

    public static double showMessage(Component parent) {
        // Asks again until a number is entered or the dialog is cancelled.
        while (true) {
            String value = JOptionPane.showInputDialog(parent, "Fond de caisse à la fermeture :", "0");
            if (value == null) {
                // Cancel returns 0.0, the same as entering 0.
                return 0.0;
            }
            try {
                // A decimal comma is accepted: "150,5" becomes 150.5. Text with spaces, such as "1
                // 234", is refused and asked again.
                return Double.parseDouble(value.trim().replace(',', '.'));
            } catch (NumberFormatException ex) {
                JOptionPane.showMessageDialog(parent, "Montant invalide.");
            }
        }
    }
}
