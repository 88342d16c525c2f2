package fr.brivevio.kitchen.services;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicProduct;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.dorreria.cache.CacheFinder;
import fr.brivevio.dorreria.cache.SharedMemoryCache;
import fr.brivevio.kitchen.dao.config.KitchenDaoConfig;
import fr.brivevio.kitchen.dao.entities.Items;
import fr.brivevio.kitchen.dao.entities.LinesOrder;
import fr.brivevio.kitchen.dao.entities.Orders;
import fr.brivevio.kitchen.dao.entities.ScreenLineNew;
import fr.brivevio.kitchen.dao.entities.Supplements;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes the orders of the register / kiosk into the kitchen database, where the
 * kitchen screens read them (kitchen.composite).
 */
public class OrderKitchenScreenService {

    private final DataLogicSales dlSales;
    private final SharedMemoryCache mSharedMemoryCache;

    public OrderKitchenScreenService(DataLogicSales dlSales, DataLogicProduct dlProduct, DataLogicOrder dlOrder, DataLogicItems dlItems) {
        this.dlSales = dlSales;
        this.mSharedMemoryCache = SharedMemoryCache.getInstance();
    }

    /** Sends a new order; the returned order has no id when the kitchen database could not be reached. */
    public Orders sendOrderToKitchen(TicketInfo ticket, boolean update, boolean valid) {
        Orders saved = save(null, ticket, update, valid);
        // An empty Orders has a null id and numOrder 0, which is how callers detect the failure.
        return saved != null ? saved : new Orders();
    }

    /** Same, for an order object of the caller (null: a new one). Returns {id of the kitchen order, kitchen number}, or null. */
    public Object[] sendOrderToKitchen(Orders order, TicketInfo ticket, boolean update, boolean valid) {
        Orders saved = save(order, ticket, update, valid);
        // For example {42, 17}: kitchen order id 42, kitchen number 17.
        return saved != null ? new Object[]{saved.getId(), saved.getNumOrder()} : null;
    }

    /** Writes the ticket as a kitchen order; with update, rewrites the lines of the ticket's existing kitchen order. */
    private Orders save(Orders order, TicketInfo ticket, boolean update, boolean valid) {
        try {
            Orders saved = KitchenDaoConfig.inTransaction(session -> {
                // Without update, a new order is always made. With update, the ticket's stored
                // kitchen order id wins, then the newest order carrying this ticket id. If neither
                // is found, a new order is made, as without update.
                Orders o = !update ? null : ticket.getId_order_kitchen() > 0 ? session.get(Orders.class, ticket.getId_order_kitchen())
                        : session.createQuery("from Orders o where o.idTicket = :ticket order by o.id desc", Orders.class)
                                .setParameter("ticket", ticket.getId()).setMaxResults(1).uniqueResult();
                // Old lines are keyed by register line id, so buildLines can carry status, print
                // count and quantity changes over to the rebuilt lines. With a duplicate key, the
                // last line wins.
                Map<Integer, LinesOrder> oldLines = new HashMap<>();
                if (o == null) {
                    // The caller's object is used only when no existing order is found.
                    o = order != null ? order : new Orders();
                    o.setCreated(new Date());
                    o.setStatus("pending");
                    // Creation time, status and number are set only here, so a rewrite keeps the
                    // first number and status.
                    o.setNumOrder(ticket.getNum_order_kitchen());
                } else {
                    for (LinesOrder line : o.getLinesOrderCollection()) {
                        oldLines.put(line.getId_ticket_line(), line);
                    }
                    // Clearing deletes the old rows through orphanRemoval. Their data survives
                    // only in oldLines.
                    o.getLinesOrderCollection().clear();
                    o.setUpdated(true);
                }
                o.setIdTicket(ticket.getId());
                o.setTypeOrder(ticket.getType());
                o.setNumTable(ticket.getNum_table());
                o.setCustomerName(ticket.getName_customer());
                o.setComment(ticket.getComment());
                o.setSource(ticket.getSource_order() != null ? ticket.getSource_order() : AppLocal.source_order);
                o.setPaid(ticket.isPaid());
                o.setValid(valid);
                o.setDelivery_date(ticket.getDelivered());
                o.setUpdatedAt(new Date());
                o.getLinesOrderCollection().addAll(buildLines(o, ticket, valid, oldLines));
                // A null id means insert, otherwise update.
                session.saveOrUpdate(o);
                return o;
            });
            // Runs only after the commit, so the ticket receives the id once the order is stored.
            // The next update then finds the order by that id.
            ticket.setId_order_kitchen(saved.getId());
            return saved;
        } catch (Exception ex) {
            LogToFile.log("severe", "Envoi de la commande à la cuisine impossible : " + ex.getMessage(), ex);
            // Only new orders are queued. A failed rewrite is only logged.
            if (!update) { // the dashboard's badge offers to send it again (KitchenCompositeErrorsDialogue)
                com.telvozo.pos.util.AppVarUtils.QUEUE_TICKET_KITCHEN.add(ticket);
            }
            return null;
        }
    }

    /** Rewrites the kitchen order of a ticket after it was changed at the register. */
    public void updateOrderKitchen(TicketInfo ticket, boolean valid) {
        // No caller object is passed. A ticket with no kitchen order yet gets a new one, but if
        // that fails it is not queued.
        save(null, ticket, true, valid);
    }

    private List<LinesOrder> buildLines(Orders order, TicketInfo ticket, boolean valid, Map<Integer, LinesOrder> oldLines) {
        List<LinesOrder> lines = new ArrayList<>();
        int numLine = 0;
        for (TicketLineInfo line : ticket.getLines()) {
            // Lines for which isDiver() is true are left out. numLine counts only the kept lines,
            // e.g. 0, 1, 2, with no gap for a skipped line.
            if (line.isDiver()) {
                continue;
            }
            LinesOrder l = new LinesOrder(line.getNameProduct() != null ? line.getNameProduct() : line.getProductName(), "pending",
                    line.getMultiply(), line.getName_sizeProduct() != null ? line.getName_sizeProduct() : "", numLine++,
                    ticket.getType(), line.getTime_served(), line.getNote(), line.getAlias_name_product());
            l.setIdOrder(order);
            l.setId_ticket_line(line.getID());
            l.setId_product(line.getProductID());
            l.setAlias_size(line.getAlias_size());
            l.setColor(line.getColor_product());
            l.setImage_path(line.getImage_path());
            l.setDisplay_image(line.isDisplay_image_in_kitchen());
            l.setValid(valid);
            l.setSent_from(ticket.getSent_from());
            LinesOrder old = oldLines.get(line.getID());
            // Only on a rewrite whose old order had lines. A line with no old match gets old
            // quantity 0 and is marked updated. A matched line keeps its status and print count,
            // and is marked updated only if its quantity changed: 2 then 3 gives old_quantity 2,
            // updated true.
            if (!oldLines.isEmpty()) {
                l.setOld_quantity(old != null ? old.getQuantity() : 0);
                l.setUpdated(old == null || old.getQuantity() != line.getMultiply());
                if (old != null) {
                    l.setStatus(old.getStatus());
                    l.setNbPrint(old.getNbPrint());
                }
            }
            List<Supplements> options = new ArrayList<>();
            if (line.getListSupplements() != null) {
                for (OptionItemOrder option : line.getListSupplements()) {
                    // Options hidden in the kitchen are not stored.
                    if (!option.isHidden_in_kitchen()) {
                        options.add(new Supplements(option.getNameSupplement(), option.getNumberOption(), option.getNameProduct(), l));
                    }
                }
            }
            l.setSupplementsCollection(options);
            List<Items> items = new ArrayList<>();
            if (line.getListProducts() != null) {
                for (ProductTicket product : line.getListProducts()) {
                    items.add(new Items(product.getNameProduct(), product.getNameCarte(), product.getNumberProduct(), product.getSizeProduct(), l));
                }
            }
            l.setItemsCollection(items);
            List<ScreenLineNew> screens = new ArrayList<>();
            // A lookup failure is logged and the line is still sent, with no screen row and
            // possibly no category.
            try {
                ProductInfoExt product = CacheFinder.findProductInfoById(mSharedMemoryCache, dlSales, line.getProductID());
                if (product != null && product.getDisplayKitchen() > 0) {
                    screens.add(new ScreenLineNew(product.getDisplayKitchen(), "pending", l));
                }
                // The line's own category id wins. The product's category is used only when the
                // line has none.
                String id_category = line.getProductCategoryID() != null || product == null ? line.getProductCategoryID()
                        : String.valueOf(product.getCategoryid());
                // A null id, or one with non-digit characters, leaves the category unset. The
                // category name stays null when the category is not found.
                if (id_category != null && id_category.matches("\\d+")) {
                    CategoryInfo category = CacheFinder.findCategoryInfoById(mSharedMemoryCache, dlSales, Integer.parseInt(id_category));
                    l.setId_category(Integer.parseInt(id_category));
                    l.setCategoryName(category != null ? category.getName() : null);
                }
            } catch (BasicException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
            l.setScreenLineCollection(screens);
            lines.add(l);
        }
        return lines;
    }
}
