package com.telvozo.pos.sales;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.TicketInfo;

/**
 * Change of the payment of a paid order: one payment mode for the whole total.
 * Result: {List<PaymentInfo>, Boolean process, null, lines, null, Map avoirs, null, HashMap tickets resto}.
 */
public class JEncaissement {

    /**
     * The selected name goes into PaymentInfo as written here.
     */
    static final String[] MODES = {"Espece", "CB", "Ticket Resto", "cheque", "Chèque vacances", "Twint"};

    public static Object[] showMessage(Component parent, DataLogicSales dlSales, DataLogicOrder dlOrders, AppView app, TicketInfo order) {
        // The amount field starts at the order total.
        return ask(parent, order, order.getTotalOrder(), "Changer le mode de paiement");
    }

    static Object[] ask(Component parent, TicketInfo order, double total, String title) {
        // Default result: not processed, empty payment list. It is returned as is on cancel, short
        // amount or invalid number.
        Object[] result = new Object[]{new ArrayList<PaymentInfo>(), false, null, order.getLines(), null, new HashMap<>(), null, new HashMap<>()};
        JComboBox<String> mode = new JComboBox<>(MODES);
        // %.2f follows the default locale and may give a comma; e.g. 12.5 becomes "12,50", then
        // "12.50".
        JTextField amount = new JTextField(String.format("%.2f", total).replace(',', '.'));
        int answer = JOptionPane.showConfirmDialog(parent, new Object[]{"Mode de paiement :", mode, "Montant :", amount}, title,
                JOptionPane.OK_CANCEL_OPTION);
        if (answer == JOptionPane.OK_OPTION) {
            try {
                double paid = Double.parseDouble(amount.getText().trim().replace(',', '.'));
                // Compared in whole cents so that tiny double errors cannot reject an exact
                // payment; e.g. 12.4999999 and 12.50 both give 1250.
                if (Math.round(paid * 100) < Math.round(total * 100)) {
                    JOptionPane.showMessageDialog(parent, "Montant insuffisant.");
                    return result;
                }
                List<PaymentInfo> payments = new ArrayList<>();
                // The amount is capped at the total; the typed amount is passed as the third
                // argument. e.g. 20 for 17.30 gives 17.30 and 20.
                payments.add(new PaymentInfo((String) mode.getSelectedItem(), Math.min(paid, total), paid));
                result[0] = payments;
                result[1] = true;
            } catch (NumberFormatException ex) {
                // An unreadable amount leaves the result unprocessed, as on cancel.
                JOptionPane.showMessageDialog(parent, "Montant invalide.");
            }
        }
        return result;
    }
}
