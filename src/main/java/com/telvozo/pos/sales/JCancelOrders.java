package com.telvozo.pos.sales;

import java.awt.Component;

import javax.swing.JOptionPane;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.util.LogToFile;

/** Before closing the register: the pending (unpaid) orders must be cancelled. Returns true when they were cancelled. */
public class JCancelOrders {

    public static boolean showOrders(Component parent) {
        try {
            java.util.List<TicketInfo> orders = AppLocal.dlSales.loadOrdersPending();
            // Asked even when there are no pending orders; YES then returns true.
            int answer = JOptionPane.showConfirmDialog(parent, orders.size() + " commande(s) en attente.\n"
                    + "Elles doivent être annulées avant de fermer la caisse. Les annuler ?", "Commandes en attente",
                    JOptionPane.YES_NO_OPTION);
            if (answer != JOptionPane.YES_OPTION) {
                return false;
            }
            String userId = AppLocal.user != null ? AppLocal.user.getId() : "0";
            for (TicketInfo order : orders) {
                // Each order is cancelled with the fixed reason. An error stops the loop, leaving
                // earlier orders cancelled while false is returned.
                AppLocal.dlSales.cancelOrderPending(order, "Fermeture de caisse", userId, true);
            }
            return true;
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            return false;
        }
    }
}
