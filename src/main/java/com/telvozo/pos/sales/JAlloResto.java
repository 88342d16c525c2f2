package com.telvozo.pos.sales;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;

/** Phone order ("Allo Resto"): takes the customer's phone, name and delivery address for the next order. */
public class JAlloResto {

    public static void showMessage(Component parent) {
        JTextField phone = new JTextField();
        JTextField name = new JTextField();
        JTextField address = new JTextField();
        int answer = JOptionPane.showConfirmDialog(parent, new Object[]{"Téléphone :", phone, "Nom :", name, "Adresse de livraison :", address},
                "Commande par téléphone", JOptionPane.OK_CANCEL_OPTION);
        if (answer == JOptionPane.OK_OPTION && !phone.getText().trim().isEmpty()) {
            AppLocal.modeOrder = "livraison";
            new NotifyWindow(NotifyType.DEFAULT_NOTIFICATION, "Commande en livraison pour " + name.getText() + " (" + phone.getText() + ")",
                    3000, NPosition.BOTTOM_RIGHT);
        }
    }
}
