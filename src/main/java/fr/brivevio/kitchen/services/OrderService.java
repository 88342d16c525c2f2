package fr.brivevio.kitchen.services;

import com.telvozo.pos.util.LogToFile;

import fr.brivevio.kitchen.dao.config.KitchenDaoConfig;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Kitchen orders (table ORDERS of the kitchen database) seen from the register:
 * kitchen numbers, link to the register ticket, payment, cancellation.
 */
public class OrderService {

    /**
     * Single shared instance, created on first call to getInstance.
     */
    private static OrderService instance;

    private OrderService() {
    }

    public static synchronized OrderService getInstance() {
        if (instance == null) {
            instance = new OrderService();
        }
        return instance;
    }

    /**
     * Kitchen number for a new order: one more than the highest number given since 6 a.m. by any
     * equipment of the site, tried up to attempts times; -1 when the kitchen database does not answer.
     */
    public int getLastNumOrderKitchen(int attempts) {
        // The service day starts at 6 a.m. At 03:00 the window opens at 06:00 the day before; at
        // 10:00 it opens at 06:00 today.
        Calendar start = Calendar.getInstance();
        if (start.get(Calendar.HOUR_OF_DAY) < 6) {
            start.add(Calendar.DAY_OF_MONTH, -1);
        }
        start.set(Calendar.HOUR_OF_DAY, 6);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        // With attempts of 0 or less, -1 is returned without querying. Each failure is logged and
        // retried at once, with no wait.
        for (int i = 0; i < attempts; i++) {
            try {
                return KitchenDaoConfig.inTransaction(session -> {
                    Integer kitchen = session.createQuery("select max(o.numOrder) from Orders o where o.created >= :start", Integer.class)
                            .setParameter("start", start.getTime()).uniqueResult();
                    Integer shared = session.createQuery("select max(t.num_order_kitchen) from Tickets t where t.created >= :start", Integer.class)
                            .setParameter("start", start.getTime()).uniqueResult();
                    // Highest of both tables plus one, e.g. 12 and 15 give 16. With no rows since
                    // 6 a.m., the result is 1.
                    return Math.max(kitchen == null ? 0 : kitchen, shared == null ? 0 : shared) + 1;
                });
            } catch (Exception ex) {
                LogToFile.log("severe", "Numéro de commande cuisine indisponible : " + ex.getMessage(), ex);
            }
        }
        return -1;
    }

    /** Links the kitchen order to the ticket saved at the register. */
    public void setIdTicketCaisse(int id_order_kitchen, String id_ticket) {
        setIdTicketCaisse(Collections.singletonList(id_order_kitchen), id_ticket);
    }

    public void setIdTicketCaisse(List<Integer> ids_orders_kitchen, String id_ticket) {
        // Returns early because an empty IN () list is not valid SQL.
        if (ids_orders_kitchen.isEmpty()) {
            return;
        }
        try {
            KitchenDaoConfig.inTransaction(session -> session.createQuery("update Orders o set o.idTicket = :ticket where o.id in (:ids)")
                    .setParameter("ticket", id_ticket).setParameterList("ids", ids_orders_kitchen).executeUpdate());
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Marks every kitchen order of the ticket, not only the newest. Unlike the other methods,
     * failures reach the caller, including an unreachable database.
     */
    public void paidOrderByTicket(String id_ticket) {
        KitchenDaoConfig.inTransaction(session -> session.createQuery("update Orders o set o.paid = true, o.valid = true where o.idTicket = :ticket")
                .setParameter("ticket", id_ticket).executeUpdate());
    }

    public void cancelOrder(String id_ticket) {
        try {
            // Only the status changes. The paid and valid flags stay as they were.
            KitchenDaoConfig.inTransaction(session -> session.createQuery("update Orders o set o.status = 'canceled' where o.idTicket = :ticket")
                    .setParameter("ticket", id_ticket).executeUpdate());
        } catch (Exception ex) {
            LogToFile.log("severe", "Annulation de la commande cuisine impossible : " + ex.getMessage(), ex);
        }
    }

    /** Clears the "modified" mark of a kitchen order and of its lines. */
    public void disableUpdate(int id_order_kitchen) {
        // Both updates share one transaction, so the order and its lines are cleared together or
        // not at all. Failures reach the caller.
        KitchenDaoConfig.inTransaction(session -> {
            session.createQuery("update Orders o set o.updated = false where o.id = :id").setParameter("id", id_order_kitchen).executeUpdate();
            return session.createQuery("update LinesOrder l set l.updated = false where l.idOrder.id = :id")
                    .setParameter("id", id_order_kitchen).executeUpdate();
        });
    }
}
