package com.telvozo.pos.ticket;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;

import fr.brivevio.dorreria.dao.entities.AddressInfo;
import fr.brivevio.dorreria.dao.entities.CustomerInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds a TicketInfo from an order received from a delivery platform (Deliveroo via Dishop, Uber Eats, Otter...):
 * each item becomes a free line ("divers") with its name, quantity, unit price and VAT rate (tax_rate, 10 % when absent).
 */
public class TicketInfoBuilder {
    private final TicketInfo ticket;
    private JSONObject objectOrder;

    private TicketInfoBuilder(TicketInfo ticket) {
        // A null ticket starts a new TicketInfo, with a fresh id and the current date.
        this.ticket = ticket != null ? ticket : new TicketInfo();
    }

    public static TicketInfoBuilder create(TicketInfo ticket) {
        return new TicketInfoBuilder(ticket);
    }

    public TicketInfoBuilder objectOrder(JSONObject objectOrder) {
        // Must be set before either build method; both read it without a null check.
        this.objectOrder = objectOrder;
        return this;
    }

    public TicketInfoBuilder buildOrderDishop() throws BasicException {
        List<TicketLineInfo> lines = new ArrayList<>();
        // Missing items leave the ticket with no lines, so getTotal falls back to its saved total.
        JSONArray items = objectOrder.optJSONArray("items");
        List<TaxInfo> taxes = AppLocal.dlSales.getTax();
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                double rate = item.optDouble("tax_rate", 0.10);
                // Matches the rate by exact equality. When no tax in the table has it, tax is
                // null, and the line still carries the rate.
                TaxInfo tax = taxes.stream().filter(t -> t.getRate() == rate).findFirst().orElse(null);
                lines.add(new TicketLineInfo(item.optString("name"), item.optDouble("quantity", 1.0),
                        item.optDouble("unit_price", 0.0), tax, rate, true, new ArrayList<>(), new ArrayList<>(),
                        new ArrayList<>(), i));
            }
        }
        // Replaces any lines already on the ticket.
        ticket.setLines(lines);
        ticket.setType("Livraison");
        // The opt calls never throw on a missing key; a missing "id" gives an empty string.
        ticket.setSource_order(objectOrder.optString("platform", "deliveroo"));
        ticket.setNumero_platform_order(objectOrder.optString("id"));
        ticket.setPlatform_order(true);
        ticket.setDate(new Date());
        return this;
    }

    /** An order of the shop's own site: its items are products of the carte (product_id), with quantity and price. */
    public TicketInfoBuilder buildOrderOnLine() throws BasicException {
        String type = objectOrder.optString("type");
        List<TicketLineInfo> lines = new ArrayList<>();
        // Unlike the build above, getJSONArray, getInt and getDouble throw JSONException when
        // items, product_id, price or id is missing.
        JSONArray items = objectOrder.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            ProductInfoExt product = AppLocal.dlSales.getProductInfoById(item.getInt("product_id"));
            // The tax depends on the order type, so the same product can take different rates.
            TaxInfo tax = AppLocal.dlSales.getTaxById(product.getTaxCategoryIDByOrderType(type));
            lines.add(new TicketLineInfo(product, item.optDouble("quantity", 1.0), item.getDouble("price"), tax, new ArrayList<>(),
                    new ArrayList<>(), product.isMenu(), tax != null ? tax.getRate() : 0.0, new ArrayList<>(), null, null, 0.0,
                    item.optString("note", null), false, null, type, "now", i));
        }
        ticket.setLines(lines);
        ticket.setType(type);
        // date_cmd is in milliseconds since the epoch; a missing value means now.
        ticket.setDate(new Date(objectOrder.optLong("date_cmd", System.currentTimeMillis())));
        ticket.setId_online_order(objectOrder.getInt("id"));
        ticket.setNumero_online_order(String.valueOf(objectOrder.getInt("id")));
        CustomerInfo customer = new CustomerInfo();
        customer.setName(objectOrder.optString("client_name"));
        customer.setPhone(objectOrder.optString("client_tel"));
        ticket.setCustomer(customer);
        AddressInfo address = new AddressInfo();
        // The street comes from the top-level "address". Zipcode and city come from the "client"
        // object, which must exist.
        address.setAddress(objectOrder.optString("address"));
        address.setZipcode(objectOrder.getJSONObject("client").optString("zipcode", null));
        address.setCity(objectOrder.getJSONObject("client").optString("city", null));
        ticket.setAddressInfo(address);
        return this;
    }

    public TicketInfo toTicketInfo() {
        return ticket;
    }
}
