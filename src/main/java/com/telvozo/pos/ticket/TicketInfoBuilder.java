package com.telvozo.pos.ticket;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds a TicketInfo from an order received from a delivery platform (Deliveroo via Dishop):
 * each item becomes a free line ("divers") with its name, quantity and unit price.
 */
public class TicketInfoBuilder {
    private final TicketInfo ticket;
    private JSONObject objectOrder;

    private TicketInfoBuilder(TicketInfo ticket) {
        this.ticket = ticket != null ? ticket : new TicketInfo();
    }

    public static TicketInfoBuilder create(TicketInfo ticket) {
        return new TicketInfoBuilder(ticket);
    }

    public TicketInfoBuilder objectOrder(JSONObject objectOrder) {
        this.objectOrder = objectOrder;
        return this;
    }

    public TicketInfoBuilder buildOrderDishop() {
        List<TicketLineInfo> lines = new ArrayList<>();
        JSONArray items = objectOrder.optJSONArray("items");
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                lines.add(new TicketLineInfo(item.optString("name"), item.optDouble("quantity", 1.0),
                        item.optDouble("unit_price", 0.0), null, null, true, new ArrayList<>(), new ArrayList<>(),
                        new ArrayList<>(), i));
            }
        }
        ticket.setLines(lines);
        ticket.setType("Livraison");
        ticket.setSource_order("deliveroo");
        ticket.setDate(new Date());
        return this;
    }

    public TicketInfo toTicketInfo() {
        return ticket;
    }
}
