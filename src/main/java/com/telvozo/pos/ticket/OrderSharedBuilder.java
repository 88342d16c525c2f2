package com.telvozo.pos.ticket;

import com.telvozo.pos.payment.PaymentInfo;

import fr.brivevio.kitchen.dao.entities.LinesOrder;
import fr.brivevio.kitchen.dao.entities.Payments;
import fr.brivevio.kitchen.dao.entities.Supplements;
import fr.brivevio.kitchen.dao.entities.Tickets;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a local order and its payments into the shared order (kitchen database entities, kitchen.composite).
 */
public class OrderSharedBuilder {

    /**
     * The shared order is marked paid when the caller says so or when the local ticket is already
     * paid.
     */
    public static Tickets create(TicketInfo ticket, String source, String type_payment, boolean paid) {
        Tickets order = new Tickets(ticket.getId_shared_order());
        order.setNum_order_kitchen(ticket.getNum_order_kitchen());
        order.setId_order_kitchen(ticket.getId_order_kitchen());
        order.setCustomer_name(ticket.getName_customer());
        order.setSource(source);
        order.setType_payment(type_payment);
        order.setPaid(paid || ticket.isPaid());
        order.setTotal(ticket.getTotal());
        List<LinesOrder> lines = new ArrayList<>();
        // Lines are numbered from 0 in the order of the ticket.
        int numLine = 0;
        for (TicketLineInfo line : ticket.getLines()) {
            // Every line starts as "pending"; a line with no size gets an empty string rather than
            // null.
            LinesOrder l = new LinesOrder(line.getNameProduct(), "pending", line.getMultiply(), line.getName_sizeProduct() != null
                    ? line.getName_sizeProduct() : "", numLine++, ticket.getType(), line.getTime_served(), line.getNote(), null);
            l.setId_product(line.getProductID());
            l.setPrice(line.getPrice());
            List<Supplements> options = new ArrayList<>(); // what another equipment needs to rebuild the line: options, then ingredients taken out
            // A null list of options or ingredients is treated as empty.
            for (OptionItemOrder option : line.getListSupplements() != null ? line.getListSupplements() : new ArrayList<OptionItemOrder>()) {
                options.add(new Supplements(option.getSupplement(), option.getNameSupplement(), option.getNumberOption(), option.getPrice(), l));
            }
            for (ItemOrderInfo ingredient : line.getListIngredients() != null ? line.getListIngredients() : new ArrayList<ItemOrderInfo>()) {
                // Ingredients taken out are sent with count 0 and price 0.
                options.add(new Supplements(ingredient.getSupplement(), ingredient.getNameSupplement(), 0, 0, l));
            }
            l.setSupplementsCollection(options);
            lines.add(l);
        }
        order.setLinesOrderCollection(lines);
        return order;
    }

    /**
     * Only the name and the total of the payment are carried over.
     */
    public static Payments create(PaymentInfo payment) {
        Payments shared = new Payments();
        shared.setName(payment.getName());
        shared.setTotal(payment.getTotal());
        return shared;
    }
}
