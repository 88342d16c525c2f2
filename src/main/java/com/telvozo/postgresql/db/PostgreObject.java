package com.telvozo.postgresql.db;

import com.telvozo.keen.pojo.Costumer_Fidelite;
import com.telvozo.keen.pojo.Transaction_Fidelite;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.TicketInfo;
import fr.brivevio.dorreria.dao.entities.AddressInfo;
import fr.brivevio.dorreria.dao.entities.CustomerInfo;
import fr.brivevio.norm.beans.GrandTotalPeriode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/** The JSON bodies that PostgreService sends to the central data API (orders, closings, customers, modules). */
public class PostgreObject {

    /**
     * SimpleDateFormat keeps state while formatting, so one PostgreObject must not be used from
     * several threads at once. Dates are formatted in the JVM's default time zone.
     */
    private final SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    private String date(Date d) {
        // A null date becomes the text "null", not a JSON null.
        return d != null ? iso.format(d) : JSONObject.NULL.toString();
    }

    private JSONObject base() {
        // Every object built from here carries franchise_id. The loyalty lists further down build
        // their own objects and carry franchise_uuid instead.
        return new JSONObject().put("franchise_id", AppLocal.FRANCHISE_ID);
    }

    /**
     * org.json's put drops a key whose value is null, so any null field below is absent from the
     * body rather than sent as null.
     */
    private static org.json.simple.JSONObject simple(JSONObject json) {
        return new org.json.simple.JSONObject(json.toMap());
    }

    private JSONObject z(GrandTotalPeriode cloture) {
        return base().put("id", cloture.getId()).put("type", cloture.getTypePeriode())
                .put("date", date(cloture.getTimestampGDH())).put("cumul", cloture.getCumul());
    }

    public org.json.simple.JSONObject getZJson(GrandTotalPeriode cloture) {
        return simple(z(cloture));
    }

    public org.json.simple.JSONObject getZDetailsJson(GrandTotalPeriode cloture) {
        // The same body as getZJson, plus "details": true.
        return simple(z(cloture).put("details", true));
    }

    /**
     * Only id and type; no date or cumul.
     */
    public org.json.simple.JSONObject getnbPlatformJson(GrandTotalPeriode cloture) {
        return simple(base().put("id", cloture.getId()).put("type", cloture.getTypePeriode()));
    }

    public org.json.simple.JSONObject getOrderJson(TicketInfo ticket) {
        JSONArray payments = new JSONArray();
        // A ticket without payments is sent with an empty "payments" array.
        if (ticket.getPayments() != null) {
            for (PaymentInfo p : ticket.getPayments()) {
                payments.put(new JSONObject().put("name", p.getName()).put("total", p.getTotal()));
            }
        }
        return simple(base().put("id", ticket.getId()).put("num_order", ticket.getNumero_order()).put("type", ticket.getType())
                .put("status", ticket.getStatus()).put("paid", ticket.isPaid()).put("total", ticket.getTotal())
                .put("date", date(ticket.getDate())).put("payments", payments));
    }

    public org.json.simple.JSONObject changePaymentsStatus(TicketInfo ticket) {
        return simple(base().put("id", ticket.getId()).put("paid", ticket.isPaid()));
    }

    public org.json.simple.JSONObject changeStatusOrder(TicketInfo ticket) {
        return simple(base().put("id", ticket.getId()).put("status", ticket.getStatus()));
    }

    public JSONArray getJsonClients(List<CustomerInfo> customers) {
        JSONArray array = new JSONArray();
        for (CustomerInfo c : customers) {
            array.put(base().put("id", c.getId()).put("name", c.getName()).put("phone", c.getPhone())
                    .put("company", c.getCompanyname()).put("siret", c.getSiret()));
        }
        return array;
    }

    public JSONArray getJsonAdress(List<AddressInfo> addresses) {
        JSONArray array = new JSONArray();
        for (AddressInfo a : addresses) {
            array.put(base().put("id", a.getId()).put("address", a.getAddress()).put("zipcode", a.getZipcode())
                    .put("city", a.getCity()).put("customer_id", a.getCustomer() != null ? a.getCustomer().getId() : null));
        }
        return array;
    }

    public org.json.simple.JSONObject getModuleJson() {
        // Boolean.TRUE.equals reads an unset (null) module setting as false.
        return simple(base().put("uber_eats", Boolean.TRUE.equals(AppLocal.MODULE_UBER_EATS))
                .put("deliveroo", Boolean.TRUE.equals(AppLocal.MODULE_DELIVERO))
                .put("otter", Boolean.TRUE.equals(AppLocal.MODULE_OTTER))
                .put("rushour", Boolean.TRUE.equals(AppLocal.MODULE_RUSHOUR))
                .put("loyalty", Boolean.TRUE.equals(AppLocal.CUSTOMER_LOYALTY)));
    }

    public JSONArray getOldTransactions(List<Transaction_Fidelite> transactions) {
        JSONArray array = new JSONArray();
        for (Transaction_Fidelite t : transactions) {
            // These objects do not start from base(); each keeps the franchise_uuid of its own
            // row.
            array.put(new JSONObject().put("franchise_uuid", t.getFranchise_uuid()).put("id", t.getId()).put("phone", t.getPhone()));
        }
        return array;
    }

    public JSONArray getOldCustomers_Fidelite(List<Costumer_Fidelite> customers) {
        JSONArray array = new JSONArray();
        for (Costumer_Fidelite c : customers) {
            array.put(new JSONObject().put("franchise_uuid", c.getFranchise_uuid()).put("id", c.getId()).put("phone", c.getPhone()));
        }
        return array;
    }
}
