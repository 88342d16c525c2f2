package com.telvozo.pos.printer;

import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.TicketService;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/** Lists the orders that could not reach the kitchen display (AppVarUtils.ERRONEOUS_TICKETS_DK) and resends them. */
public class DisplayKitchenErrorsDialogue {

    public static void showMessage(Component parent, JRootApp app) {
        if (AppVarUtils.ERRONEOUS_TICKETS_DK == null || AppVarUtils.ERRONEOUS_TICKETS_DK.isEmpty()) {
            JOptionPane.showMessageDialog(parent, "Aucune commande en erreur.", "Écran de suivi", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // A snapshot of the orders, taken before the map is cleared, is what gets resent.
        List<TicketInfo> tickets = new ArrayList<>(AppVarUtils.ERRONEOUS_TICKETS_DK.values());
        if (askResend(parent, tickets, "Commandes non envoyées à l'écran de suivi :", "Écran de suivi")) {
            // The map is emptied before resending, so the resend works only from the snapshot.
            AppVarUtils.ERRONEOUS_TICKETS_DK.clear();
            resend(tickets);
        }
    }

    /** Shows the orders; true when the user asks to send them again. */
    static boolean askResend(Component parent, List<TicketInfo> tickets, String label, String title) {
        String[] lines = new String[tickets.size()];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = "Commande n°" + tickets.get(i).getNumero_order();
        }
        Object[] options = {"Renvoyer", "Fermer"};
        // Only "Renvoyer" (index 0) returns true; "Fermer" or closing the window (-1) returns
        // false.
        return JOptionPane.showOptionDialog(parent, new Object[]{label, new JScrollPane(new JList<>(lines))}, title,
                JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]) == 0;
    }

    static void resend(List<TicketInfo> tickets) {
        for (TicketInfo ticket : tickets) {
            // A failing order is logged and does not stop the others from being resent.
            try {
                TicketService.getInstance().printKitchen(ticket, false, null, true, false);
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }
}
