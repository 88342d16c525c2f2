package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.TicketAvoir;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.UserInfo;

import java.util.Date;
import java.util.List;

/**
 * Orders as a whole: paid orders of a period, links to the kitchen and to shared orders, credit notes (avoirs).
 */
public class DataLogicOrder {

    /**
     * The session is supplied by the caller and used for every query here; this class never opens
     * or closes it.
     */
    private final Session s;

    /**
     * The 16 columns are read by position in TICKET below, so adding or moving a column here needs
     * the same change there. This list is shorter than the one in DataLogicSales.
     */
    static final String TICKET_SELECT = "SELECT ID, NUMERO, DATENEW, DATEPAID, TYPE, STATUS, TOTAL, DISCOUNT, TYPEDISCOUNT, PAID, "
            + "ID_USER, NAME_USER, REASON_CANCEL, SOURCE_ORDER, ID_ORDER_KITCHEN, ID_SHARED_ORDER FROM TICKETS";
    static final SerializerRead TICKET = dr -> {
        TicketInfo t = new TicketInfo();
        t.setId(dr.getString(1));
        // A null number reads as 0, so for ticket id, kitchen id and shared id, 0 means that no
        // number is set.
        t.setTicketId(dr.getInt(2) == null ? 0 : dr.getInt(2));
        t.setDate(dr.getTimestamp(3));
        t.setDatePaid(dr.getTimestamp(4));
        t.setType(dr.getString(5));
        t.setStatus(dr.getString(6));
        t.setTotal(dr.getDouble(7) == null ? 0.0 : dr.getDouble(7));
        t.setDiscount(dr.getDouble(8) == null ? 0.0 : dr.getDouble(8));
        t.setTypeDiscount(dr.getString(9));
        // A null PAID reads as not paid.
        t.setPaid(Boolean.TRUE.equals(dr.getBoolean(10)));
        // A user is attached only when ID_USER is set. A name without an id is dropped.
        if (dr.getString(11) != null) {
            t.setUser(new UserInfo(dr.getString(11), dr.getString(12)));
        }
        t.setReason_cancel(dr.getString(13));
        t.setSource_order(dr.getString(14));
        t.setId_order_kitchen(dr.getInt(15) == null ? 0 : dr.getInt(15));
        t.setId_shared_order(dr.getInt(16) == null ? 0 : dr.getInt(16));
        return t;
    };
    /**
     * Positions follow the column list ID, BARCODE, AMOUNT, EXPIRATION, USED, which both finders
     * select in that order.
     */
    private static final SerializerRead AVOIR = dr -> new TicketAvoir(dr.getInt(1), dr.getString(2), dr.getDouble(3),
            dr.getTimestamp(4), dr.getBoolean(5));

    public DataLogicOrder(Session s) {
        this.s = s;
    }

    /** Orders paid in the period (not cancelled), with their lines. */
    public List<TicketInfo> loadPaidOrder(Date dateStart, Date dateEnd) throws BasicException {
        // Only STATUS exactly 'cancel' is left out. A null STATUS and the 'Refund' tickets written
        // as paid by cancelOrder are both kept. BETWEEN includes both bounds.
        List<TicketInfo> tickets = s.list(TICKET_SELECT + " WHERE PAID = TRUE AND (STATUS IS NULL OR STATUS <> 'cancel') AND DATENEW BETWEEN ? AND ? ORDER BY DATENEW",
                TICKET, dateStart, dateEnd);
        // Lines are loaded one ticket at a time. Each ticket costs one query, plus three for each
        // of its lines (see DataLogicSales.loadLines).
        DataLogicSales dlSales = new DataLogicSales(s);
        for (TicketInfo t : tickets) {
            t.setLines(dlSales.loadLines(t.getId()));
        }
        return tickets;
    }

    /** Id of the order on the kitchen screens' server. */
    public void addInfoKitchenToOrder(String idTicket, int idOrderKitchen) throws BasicException {
        s.exec("UPDATE TICKETS SET ID_ORDER_KITCHEN = ? WHERE ID = ?", idOrderKitchen, idTicket);
    }

    /** Id of the order shared with the other registers. */
    public void setSharedOrder(String idTicket, int idSharedOrder) throws BasicException {
        s.exec("UPDATE TICKETS SET ID_SHARED_ORDER = ? WHERE ID = ?", idSharedOrder, idTicket);
    }

    public TicketAvoir findTicketAvoirByTicket(String idTicket) throws BasicException {
        return (TicketAvoir) s.find("SELECT ID, BARCODE, AMOUNT, EXPIRATION, USED FROM TICKET_AVOIRS WHERE TICKET = ?", AVOIR, idTicket);
    }

    public TicketAvoir findTicketAvoirByBarCode(String barCode) throws BasicException {
        return (TicketAvoir) s.find("SELECT ID, BARCODE, AMOUNT, EXPIRATION, USED FROM TICKET_AVOIRS WHERE BARCODE = ?", AVOIR, barCode);
    }

    public TicketAvoir addTicketAvoir(TicketAvoir avoir, String idTicket) throws BasicException {
        // The generated key is written into the avoir passed in, and that same object is returned.
        avoir.setId(s.insertAndGetKey("INSERT INTO TICKET_AVOIRS (TICKET, BARCODE, AMOUNT, EXPIRATION, USED) VALUES (?, ?, ?, ?, ?)",
                idTicket, avoir.getBarCode(), avoir.getAmount(), avoir.getExpirationDate(), avoir.isUsed()));
        return avoir;
    }

    public void setTicketAvoirUsed(String barCode) throws BasicException {
        // Every avoir with this bar code is marked as used.
        s.exec("UPDATE TICKET_AVOIRS SET USED = TRUE WHERE BARCODE = ?", barCode);
    }
}
