package com.telvozo.pos.printer;

import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.service.TicketService;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JOptionPane;

/** Lists the orders that could not be written to the shared kitchen database (AppVarUtils.QUEUE_TICKET_KITCHEN). */
public class KitchenCompositeErrorsDialogue {

    public static void showMessage(Component parent, JRootApp app) {
        if (AppVarUtils.QUEUE_TICKET_KITCHEN == null || AppVarUtils.QUEUE_TICKET_KITCHEN.isEmpty()) {
            JOptionPane.showMessageDialog(parent, "Aucune commande en erreur.", "Cuisine", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // Snapshot kept because the queue is cleared before the orders are saved again.
        List<TicketInfo> tickets = new ArrayList<>(AppVarUtils.QUEUE_TICKET_KITCHEN);
        if (DisplayKitchenErrorsDialogue.askResend(parent, tickets, "Commandes non envoyées à la cuisine :", "Cuisine")) {
            AppVarUtils.QUEUE_TICKET_KITCHEN.clear();
            for (TicketInfo ticket : tickets) { // mirrored and shared as at the first try; queued again if it fails again
                TicketService.getInstance().saveOrderInMysql(ticket, ticket.getSource_order(), false, null, false, false, false);
            }
        }
    }
}
