package fr.brivevio.kitchen.services;

import com.telvozo.pos.util.LogToFile;

import fr.brivevio.kitchen.dao.config.KitchenDaoConfig;
import fr.brivevio.kitchen.dao.entities.Payments;
import fr.brivevio.kitchen.dao.entities.Tickets;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import org.hibernate.Hibernate;

/**
 * Orders shared between the equipments of the site through the kitchen database
 * (table TICKETS and their PAYMENTS): a kiosk or a register shares an order, another
 * register takes it over, cashes it in or cancels it.
 */
public class TicketSharedService {

    private static TicketSharedService instance;

    private TicketSharedService() {
    }

    /**
     * Lazily created singleton; synchronized so that two threads calling first cannot build two
     * instances.
     */
    public static synchronized TicketSharedService getInstance() {
        if (instance == null) {
            instance = new TicketSharedService();
        }
        return instance;
    }

    /** Shares a new order, tried up to attempts times; returns its id (also set on order), or -1. */
    public int sendOrder(Tickets order, int attempts) {
        // Each failed attempt is logged and the whole transaction is run again; with attempts of
        // zero or less nothing is tried and -1 is returned.
        for (int i = 0; i < attempts; i++) {
            try {
                return KitchenDaoConfig.inTransaction(session -> {
                    // created and status are reset on every attempt, so a retry overwrites the
                    // values left by a failed one.
                    order.setCreated(new Date());
                    order.setStatus("pending");
                    session.saveOrUpdate(order);
                    // The barcode comes from the id, which exists only after the save, so it is
                    // set afterwards in the same transaction. Example: id 42 gives "000000000042".
                    // An id wider than 12 digits is not cut.
                    order.setBarcode(String.format("%012d", order.getId()));
                    return order.getId();
                });
            } catch (Exception ex) {
                LogToFile.log("severe", "Partage de la commande impossible : " + ex.getMessage(), ex);
            }
        }
        return -1;
    }

    /** Writes the register's version of an already shared order. */
    public void updateOrder(Tickets order) {
        // Only these fields are copied; status, created, barcode and the payment flags set by the
        // other methods keep their shared values.
        change(order.getId(), shared -> {
            shared.setNum_order_kitchen(order.getNum_order_kitchen());
            shared.setId_order_kitchen(order.getId_order_kitchen());
            shared.setCustomer_name(order.getCustomer_name());
            shared.setSource(order.getSource());
            shared.setType_payment(order.getType_payment());
            shared.setPaid(order.isPaid());
            shared.setTotal(order.getTotal());
        });
    }

    /** The order was taken over and saved by a register. */
    public void saveOrder(int id_shared_order) {
        change(id_shared_order, shared -> shared.setStatus("saved"));
    }

    public void encaisserOrder(int id_shared_order) {
        change(id_shared_order, shared -> shared.setEncaisse(true));
    }

    public void paidSharedOrder(int id_shared_order, String source_order) {
        change(id_shared_order, shared -> {
            shared.setPaid(true);
            shared.setPaid_by(source_order);
        });
    }

    public void cancelOrder(int id_shared_order, String reason_cancel) {
        change(id_shared_order, shared -> {
            shared.setStatus("canceled");
            shared.setReason_cancel(reason_cancel);
        });
    }

    public void setInfoKitchenOrder(int id_shared_order, int id_order_kitchen, int num_order_kitchen) {
        change(id_shared_order, shared -> {
            shared.setId_order_kitchen(id_order_kitchen);
            shared.setNum_order_kitchen(num_order_kitchen);
        });
    }

    /** Removes shared orders merged into another one, with their payments. */
    public void deleteOrders(List<Integer> ids_shared_orders) {
        // An empty list opens no transaction.
        if (ids_shared_orders.isEmpty()) {
            return;
        }
        try {
            KitchenDaoConfig.inTransaction(session -> {
                // Payments reference the ticket through idTicket, so they are removed first, in
                // one bulk query, before the tickets they point to.
                session.createQuery("delete from Payments p where p.idTicket.id in (:ids)").setParameterList("ids", ids_shared_orders).executeUpdate();
                for (Integer id : ids_shared_orders) { // with their lines
                    // Ids with no row are skipped.
                    Tickets order = session.get(Tickets.class, id);
                    if (order != null) {
                        session.delete(order);
                    }
                }
                return null;
            });
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    public void addPayments(Tickets order, List<Payments> payments) {
        try {
            KitchenDaoConfig.inTransaction(session -> {
                // load returns a reference without reading the row, so an id with no ticket is not
                // detected at this point.
                Tickets shared = session.load(Tickets.class, order.getId());
                for (Payments payment : payments) {
                    payment.setIdTicket(shared);
                    session.save(payment);
                }
                return null;
            });
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    public void deletePayments(Tickets order) {
        try {
            KitchenDaoConfig.inTransaction(session -> session.createQuery("delete from Payments p where p.idTicket.id = :id")
                    .setParameter("id", order.getId()).executeUpdate());
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    public Tickets getSharedOrder(int id_shared_order) {
        try {
            return KitchenDaoConfig.inTransaction(session -> {
                Tickets order = session.get(Tickets.class, id_shared_order);
                if (order != null) { // its lines and their options, read before the session closes
                    order.getLinesOrderCollection().forEach(line -> Hibernate.initialize(line.getSupplementsCollection()));
                }
                return order;
            });
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            return null;
        }
    }

    /** Shared orders whose kitchen ticket could not be printed. */
    public List<Tickets> getOrderPrintError() {
        try {
            // The null check is needed because "status <> 'canceled'" is not true for a null
            // status in SQL, and those orders would be dropped.
            return KitchenDaoConfig.inTransaction(session -> session.createQuery(
                    "from Tickets t where t.print_error = true and (t.status is null or t.status <> 'canceled')", Tickets.class).list());
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            return new ArrayList<>();
        }
    }

    /** Quantity of a product ordered on the kitchen orders of all equipments since date_start (daily stock). */
    public double getNumberProductOrderd(int id_product, Date date_start) {
        try {
            // sum is null when no line matches, hence the 0 below. Unlike getOrderPrintError,
            // orders whose status is null are excluded here by "<>".
            Double quantity = KitchenDaoConfig.inTransaction(session -> session.createQuery(
                    "select sum(l.quantity) from LinesOrder l where l.id_product = :id and l.idOrder.created >= :start"
                    + " and l.idOrder.status <> 'canceled'", Double.class)
                    .setParameter("id", id_product).setParameter("start", date_start).uniqueResult());
            return quantity == null ? 0 : quantity;
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            return 0;
        }
    }

    /**
     * Shared body of the single-field updates. An id with no row is ignored, and errors are only
     * logged, so callers cannot tell whether the change was written.
     */
    private void change(Integer id_shared_order, Consumer<Tickets> change) {
        try {
            KitchenDaoConfig.inTransaction(session -> {
                Tickets shared = session.get(Tickets.class, id_shared_order);
                if (shared != null) {
                    change.accept(shared);
                }
                return shared;
            });
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
}
