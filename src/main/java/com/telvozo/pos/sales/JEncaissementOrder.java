package com.telvozo.pos.sales;

import java.awt.Component;

import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.ticket.TicketInfo;

/** Payment of a pending order from the history (same result layout as JEncaissement, lines at index 3). */
public class JEncaissementOrder {

    /**
     * The amount asked for is the order's getTotalOrder(). The order is passed too, and the
     * dialog's result is returned unchanged.
     */
    public static Object[] showMessage(Component parent, DataLogicSales dlSales, DataLogicOrder dlOrders, AppView app, TicketInfo order) {
        return JEncaissement.ask(parent, order, order.getTotalOrder(), "Encaisser la commande");
    }
}
