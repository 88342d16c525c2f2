package com.telvozo.dao;

import com.dorreria.db.metadata.DataRead;
import com.telvozo.basic.BasicException;
import com.telvozo.beans.CarteMenu;
import com.telvozo.beans.ProductSupplementsRelation;
import com.telvozo.beans.ProdustIngredientRelation;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.CaisseZ;
import com.telvozo.pos.ticket.CarteInfo;
import com.telvozo.pos.ticket.CarteItemInfo;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.LivreurInfo;
import com.telvozo.pos.ticket.LogPanier;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.PhotoDispaly;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.TableInfo;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.TicketResto;
import com.telvozo.pos.ticket.UserCaisseInfo;
import com.telvozo.pos.ticket.UserInfo;
import com.telvozo.pos.util.LogToFile;
import fr.brivevio.dorreria.dao.config.DaoConfig;
import fr.brivevio.dorreria.dao.entities.CaisseInfo;
import fr.brivevio.dorreria.dao.entities.CustomerInfo;
import fr.brivevio.dorreria.dao.entities.TagInfo;
import fr.brivevio.norm.beans.Duplicata;
import fr.brivevio.norm.beans.DuplicataJustificatifPayment;
import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.norm.beans.Facture;
import fr.brivevio.norm.beans.GrandTotalPeriode;
import fr.brivevio.norm.beans.JustificatifPayment;
import fr.brivevio.norm.beans.MaintenanceOperation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Sales data: products and options of the menu, printers, orders and their lines, payments, register sessions
 * and closings (Z, grand totals), NF525 documents (headers, invoices, duplicates, payment receipts), photos.
 */
public class DataLogicSales {

    private final Session s;
    private DataLogicItems dlItems;
    private DataLogicStats dlStats;
    private DataLogicEmployees dlEmployees;

    /**
     * Column 1 is ID and column 2 is LINE. Every printer query below selects them in that order.
     */
    private static final SerializerRead PRINTER = dr -> {
        PrinterInfo p = new PrinterInfo(dr.getString(2));
        p.setId(dr.getInt(1));
        return p;
    };
    /**
     * Column order is ID, LINE, CATEGORY, SOLD_OUT. Every product query in this class selects them
     * in that order.
     */
    private static final SerializerRead PRODUCT = dr -> {
        ProductInfoExt p = new ProductInfoExt(dr.getString(2));
        p.setID(dr.getInt(1));
        p.setCategoryid(dr.getInt(3));
        p.setSold_out(dr.getBoolean(4));
        return p;
    };
    private static final SerializerRead SUPPLEMENT_ITEM = dr -> {
        SupplementItemInfo si = new SupplementItemInfo(dr.getString(2));
        si.setiD(dr.getInt(1));
        si.setId_supplement(dr.getInt(3));
        return si;
    };

    public DataLogicSales(Session s) {
        this.s = s;
    }

    public void setDlItems(DataLogicItems dlItems) {
        this.dlItems = dlItems;
    }

    public void setDlStats(DataLogicStats dlStats) {
        this.dlStats = dlStats;
    }

    public void setDlEmployees(DataLogicEmployees dlEmployees) {
        this.dlEmployees = dlEmployees;
    }

    // ---- printers

    public void addPrinter(PrinterInfo pi) throws BasicException {
        // The generated key is written back into the printer passed in.
        pi.setId(s.insertAndGetKey("INSERT INTO PRINTERS (TYPE, LINE) VALUES (?, ?)", pi.getType(), pi.getPrinterAsString()));
    }

    public PrinterInfo getPrinterByID(int id) throws BasicException {
        return (PrinterInfo) s.find("SELECT ID, LINE FROM PRINTERS WHERE ID = ?", PRINTER, id);
    }

    public List<PrinterInfo> getPrintersWithoutPrincipal() throws BasicException {
        // Printer 1 is the principal printer. It is left out here, and it is also the one kept by
        // resetCarte.
        return s.list("SELECT ID, LINE FROM PRINTERS WHERE ID <> 1 ORDER BY ID", PRINTER);
    }

    // ---- products and options

    public void addProductMaxColumns(ProductInfoExt pi) throws BasicException {
        // The generated key becomes the product's id.
        pi.setID(s.insertAndGetKey("INSERT INTO PRODUCTS (CATEGORY, SOLD_OUT, LINE) VALUES (?, ?, ?)",
                pi.getCategoryid(), pi.isSold_out(), pi.getProductAsString()));
    }

    public List<ProductInfoExt> getProducts() throws BasicException {
        return s.list("SELECT ID, LINE, CATEGORY, SOLD_OUT FROM PRODUCTS ORDER BY ID", PRODUCT);
    }

    public ProductInfoExt getProductInfoById(int id) throws BasicException {
        return (ProductInfoExt) s.find("SELECT ID, LINE, CATEGORY, SOLD_OUT FROM PRODUCTS WHERE ID = ?", PRODUCT, id);
    }

    public void addGroupeOption(SupplementInfo si, boolean imported) throws BasicException {
        si.setiD(s.insertAndGetKey("INSERT INTO SUPPLEMENTS (LINE) VALUES (?)", si.getSupplementAsString()));
    }

    public List<SupplementItemInfo> getSupplementItems() throws BasicException {
        return s.list("SELECT ID, LINE, ID_SUPPLEMENT FROM SUPPLEMENT_ITEMS ORDER BY ID", SUPPLEMENT_ITEM);
    }

    public SupplementItemInfo getSuppelementById(String id) throws BasicException {
        // Integer.parseInt throws NumberFormatException for a null or non-numeric id. That
        // exception is not wrapped in BasicException.
        return getSuppelementById(Integer.parseInt(id));
    }

    public SupplementItemInfo getSuppelementById(int id) throws BasicException {
        return (SupplementItemInfo) s.find("SELECT ID, LINE, ID_SUPPLEMENT FROM SUPPLEMENT_ITEMS WHERE ID = ?", SUPPLEMENT_ITEM, id);
    }

    public List<SupplementItemInfo> getIngredientsByProducts(int idProduct, boolean borne) throws BasicException {
        return s.list("SELECT S.ID, S.LINE, S.ID_SUPPLEMENT FROM SUPPLEMENT_ITEMS S JOIN PRODUCT_INGREDIENTS P ON P.ID_SUPPLEMENT_ITEM = S.ID WHERE P.ID_PRODUCT = ? ORDER BY S.ID",
                SUPPLEMENT_ITEM, idProduct);
    }

    public TaxInfo getTaxById(String id) throws BasicException {
        // The TaxInfo is built as enabled whatever ENABLED holds, because that column is not read
        // here.
        return (TaxInfo) s.find("SELECT ID, NAME, RATE FROM TAXES WHERE ID = ?",
                dr -> new TaxInfo(dr.getString(1), dr.getString(2), dr.getDouble(3), true), id);
    }

    // ---- order lines (column order of TicketLineInfo.readValues / getSerializerRead)

    private static final String LINE_COLUMNS = "L.ID, L.TICKET, L.PRODUCT, L.UNITS, L.PRICE, L.MENU, L.HT_AMOUNT, L.TAX_AMOUNT, L.NEXT_LINE, L.NOTE, "
            + "L.DISCOUNT, L.SIZE_PRODUCT, L.NAME_SIZE_PRODUCT, L.LABEL_DISCOUNT, T.ID, T.NAME, T.RATE, L.NAME_PRODUCT, L.PAID, L.UNITS_PAID, "
            + "L.PLACE_SERVED, L.TIME_SERVED, L.NUMERO_LINE, L.LABEL, L.PRINTER_KITCHEN, L.PROMO_BASKET, L.TYPE_DISCOUNT, L.PROMO_PRODUCT, "
            + "L.IMAGE_PATH, L.ID_LINE_KITCHEN, L.POINTS_LOYALTY, L.ALIAS_NAME_PRODUCT, L.ALIAS_SIZE, L.PRODUCT_PROMOTION_APPLIED";

    public List<TicketLineInfo> loadLines(String idTicket) throws BasicException {
        // DIVER = FALSE leaves out the lines sold outside the menu; getTicketLineExterne reads
        // those. The order is NUMERO_LINE first, then ID, so lines sharing a number keep their
        // insert order.
        List<TicketLineInfo> lines = s.list("SELECT " + LINE_COLUMNS + " FROM TICKETLINES L LEFT JOIN TAXES T ON T.ID = L.TAXID WHERE L.TICKET = ? AND L.DIVER = FALSE ORDER BY L.NUMERO_LINE, L.ID",
                (DataRead dr) -> {
                    TicketLineInfo line = new TicketLineInfo();
                    line.readValues(dr);
                    return line;
                }, idTicket);
        // There are three more queries per line, so a ticket with 10 lines costs 31 queries.
        for (TicketLineInfo line : lines) {
            line.setListProducts(getProductsTicket(line.getID()));
            line.setListIngredients(getIngredientsTicket(line.getID()));
            line.setListSupplements(getOptionTicket(line.getID()));
        }
        return lines;
    }

    /** Lines sold outside the menu ("divers"). */
    public List<TicketLineInfo> getTicketLineExterne(String idTicket) throws BasicException {
        // The column set differs from LINE_COLUMNS and goes through
        // TicketLineInfo.getSerializerRead. The line's own ID is not selected, and its products,
        // ingredients and options are not loaded.
        return s.list("SELECT L.PRODUCT, L.TICKET, L.PRICE, L.HT_AMOUNT, L.TAX_AMOUNT, L.UNITS, T.ID, T.NAME, T.RATE, L.NAME_PRODUCT, L.PAID, "
                + "L.UNITS_PAID, L.PLACE_SERVED, L.TIME_SERVED FROM TICKETLINES L LEFT JOIN TAXES T ON T.ID = L.TAXID WHERE L.TICKET = ? AND L.DIVER = TRUE ORDER BY L.ID",
                TicketLineInfo.getSerializerRead(), idTicket);
    }

    public void saveNbrLines(String idTicket, int nbLines) throws BasicException {
        s.exec("UPDATE TICKETS SET NB_LINES = ? WHERE ID = ?", nbLines, idTicket);
        // NBPRINT goes from 0 to 1 only once. Later calls find no row with NBPRINT = 0 and change
        // nothing. A call with 0 lines leaves the header untouched.
        if (nbLines > 0) {
            // the original receipt is printed: the next prints of the paid ticket are duplicates
            s.exec("UPDATE ENTETE SET NBPRINT = 1 WHERE TICKET = ? AND TYPEOPERATION = 'TICKET' AND NBPRINT = 0", idTicket);
        }
    }

    public void deliverTicket(String idTicket) throws BasicException {
        // paidTicketAttente keeps 'livre', so a delivered order stays 'livre' once it is paid.
        s.exec("UPDATE TICKETS SET STATUS = 'livre', DELIVERED = ? WHERE ID = ?", new Date(), idTicket);
    }

    // ---- tickets

    private static final String TICKET_COLUMNS = "ID, TICKETID, NUMERO, DATENEW, DATEPAID, TYPE, STATUS, TOTAL, DISCOUNT, TYPEDISCOUNT, "
            + "LABEL_DISCOUNT, PAID, ID_USER, NAME_USER, REASON_CANCEL, SOURCE_ORDER, CAISSE, CUSTOMER, CUSTOMER_LOYALTY, NAME_CUSTOMER, "
            + "ADDRESS, LIVREUR, ID_TABLE, NUM_TABLE, BIPPER, COUVERTS, EASEL_NUMBER, COMMENT, NUM_ORDER_KITCHEN, ID_ORDER_KITCHEN, "
            + "NUM_ORDER_BORNE, ID_SHARED_ORDER, ID_SOURCE_SHARED, ORDERED_FROM, SENT_FROM, ORIGINE, ID_ONLINE_ORDER, NUMERO_ONLINE_ORDER, "
            + "NUMERO_PLATFORM_ORDER, PLATFORM_ORDER, DELIVERED, LAST_UPDATE, MODE_PAYMENT";
    private static final String TICKET_SELECT = "SELECT " + TICKET_COLUMNS + " FROM TICKETS";

    /**
     * Reads the 43 columns of TICKET_COLUMNS by position. insertTicket binds them in the same
     * order, so a new column needs a line here and a bound value there.
     */
    private static final SerializerRead TICKET = dr -> {
        TicketInfo t = new TicketInfo();
        t.setId(dr.getString(1));
        t.setTicketId(nz(dr.getInt(2)));
        t.setNumero_order(nz(dr.getInt(3)));
        t.setDate(dr.getTimestamp(4));
        t.setDatePaid(dr.getTimestamp(5));
        t.setType(dr.getString(6));
        t.setStatus(dr.getString(7));
        t.setTotal(nz(dr.getDouble(8)));
        t.setDiscount(nz(dr.getDouble(9)));
        t.setTypeDiscount(dr.getString(10));
        t.setLabel_discount(dr.getString(11));
        t.setPaid(Boolean.TRUE.equals(dr.getBoolean(12)));
        if (dr.getString(13) != null) {
            t.setUser(new UserInfo(dr.getString(13), dr.getString(14)));
        }
        t.setReason_cancel(dr.getString(15));
        t.setSource_order(dr.getString(16));
        t.setCaisse(dr.getString(17));
        t.setCustomerId(dr.getInt(18));
        t.setCustomer_loyalty_id(dr.getString(19));
        t.setName_customer(dr.getString(20));
        // A null ADDRESS becomes -1, not 0.
        t.setAddress(dr.getInt(21) == null ? -1 : dr.getInt(21));
        if (dr.getString(22) != null) {
            t.setLivreur(new LivreurInfo(dr.getString(22), null));
        }
        // No TableInfo is attached when ID_TABLE is null or -1. NUM_TABLE is still copied on its
        // own just below.
        if (dr.getInt(23) != null && dr.getInt(23) != -1) {
            t.setTable(new TableInfo(dr.getInt(23), nz(dr.getInt(24))));
        }
        t.setNum_table(nz(dr.getInt(24)));
        t.setBipper(nz(dr.getInt(25)));
        t.setCouverts(nz(dr.getInt(26)));
        t.setEasel_number(nz(dr.getInt(27)));
        t.setComment(dr.getString(28));
        // A null kitchen number becomes -1, while a null kitchen id (the next column) becomes 0.
        t.setNum_order_kitchen(dr.getInt(29) == null ? -1 : dr.getInt(29));
        t.setId_order_kitchen(nz(dr.getInt(30)));
        t.setNum_order_borne(dr.getString(31));
        t.setId_shared_order(nz(dr.getInt(32)));
        t.setIdSourceSharedOrder(dr.getString(33));
        // A ticket counts as shared only when it came from another register, that is when the
        // source id is set. ID_SHARED_ORDER alone does not make it shared.
        t.setShared_order(dr.getString(33) != null);
        t.setOrdered_from(dr.getString(34));
        t.setSent_from(dr.getString(35));
        t.setOrigineCanceledTicketString(dr.getString(36));
        t.setId_online_order(nz(dr.getInt(37)));
        t.setNumero_online_order(dr.getString(38));
        t.setNumero_platform_order(dr.getString(39));
        t.setPlatform_order(Boolean.TRUE.equals(dr.getBoolean(40)));
        t.setDelivered(dr.getTimestamp(41));
        t.setLastUpdate(dr.getTimestamp(42));
        t.setModePayment(dr.getString(43));
        return t;
    };

    /**
     * A null from the database reads as 0, so a stored 0 and a missing value look the same to
     * callers.
     */
    private static int nz(Integer i) {
        return i == null ? 0 : i;
    }

    private static double nz(Double d) {
        return d == null ? 0.0 : d;
    }

    /**
     * A NullPointerException inside isMenu is read as "not a menu", so the line can still be
     * inserted with MENU = FALSE.
     */
    private static boolean menu(TicketLineInfo line) {
        try {
            return line.isMenu();
        } catch (NullPointerException e) {
            return false;
        }
    }

    /**
     * The first call for a name creates the counter at 1 and returns 1. After that each call adds
     * one and returns the new value: VAL 41 gives 42. resetNumber deletes the NUMERO_ORDER row, so
     * that counter starts again at 1.
     */
    private int nextCounter(String name) throws BasicException {
        Integer v = s.findInt("SELECT VAL FROM COUNTERS WHERE NAME = ?", name);
        if (v == null) {
            s.exec("INSERT INTO COUNTERS (NAME, VAL) VALUES (?, 1)", name);
            return 1;
        }
        s.exec("UPDATE COUNTERS SET VAL = VAL + 1 WHERE NAME = ?", name);
        return v + 1;
    }

    private void insertTicket(TicketInfo t, String userId, String userName) throws BasicException {
        // Numbers above 0 are kept, so a ticket rewritten by saveTicket with update keeps its
        // ticket and order numbers. Zero or less takes the next counter value.
        if (t.getTicketId() <= 0) {
            t.setTicketId(nextCounter("TICKETID"));
        }
        if (t.getNumero_order() <= 0) {
            t.setNumero_order(nextCounter("NUMERO_ORDER"));
        }
        // 43 placeholders for the 43 columns of TICKET_COLUMNS, bound in that order. DATENEW
        // defaults to now, and CAISSE to the highest open session. CUSTOMER takes the customer
        // object's id before the stored customer id.
        s.exec("INSERT INTO TICKETS (" + TICKET_COLUMNS + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                t.getId(), t.getTicketId(), t.getNumero_order(), t.getDate() == null ? new Date() : t.getDate(), t.getDatePaid(),
                t.getType(), t.getStatus(), t.getTotal(), t.getDiscount(), t.getTypeDiscount(), t.getLabel_discount(), t.isPaid(),
                userId, userName, t.getReason_cancel(), t.getSource_order(), t.getCaisse() != null ? t.getCaisse() : currentCaisseId(),
                t.getCustomer() != null ? t.getCustomer().getId() : t.getCustomerId(), t.getCustomer_loyalty_id(), t.getName_customer(),
                t.getAddress(), t.getLivreur() != null ? t.getLivreur().getId() : null, t.getIdTable(), t.getNumTable(), t.getBipper(),
                t.getCouverts(), t.getEasel_number(), t.getComment(), t.getNum_order_kitchen(), t.getId_order_kitchen(),
                t.getNum_order_borne(), t.getId_shared_order(), t.getIdSourceSharedOrder(), t.getOrdered_from(), t.getSent_from(),
                t.getOrigineCanceledTicketString(), t.getId_online_order(), t.getNumero_online_order(), t.getNumero_platform_order(),
                t.isPlatform_order(), t.getDelivered(), t.getLastUpdate(), t.getModePayment());
    }

    private void insertLines(TicketInfo t) throws BasicException {
        // Lines without a number get one more than the previous line. A line with a number moves
        // the count to it. For example, numbers 0, 0, 5, 0 become 1, 2, 5, 6.
        int n = 0;
        for (TicketLineInfo line : t.getLines()) {
            // Each line is tied to this ticket's id, so the ticket id must be set before the lines
            // are written.
            line.setTicket(t.getId());
            if (line.getNumero_line() <= 0) {
                line.setNumero_line(++n);
            } else {
                n = line.getNumero_line();
            }
            insertLine(line);
        }
    }

    private void insertLine(TicketLineInfo l) throws BasicException {
        // The generated key is stored in the line before its sub-rows are written, because those
        // rows refer to it through LINE. The ids of the caller's line objects change on every
        // insert.
        l.setID(s.insertAndGetKey("INSERT INTO TICKETLINES (TICKET, PRODUCT, UNITS, PRICE, MENU, HT_AMOUNT, TAX_AMOUNT, NEXT_LINE, NOTE, DISCOUNT, "
                + "SIZE_PRODUCT, NAME_SIZE_PRODUCT, LABEL_DISCOUNT, TAXID, NAME_PRODUCT, PAID, UNITS_PAID, PLACE_SERVED, TIME_SERVED, NUMERO_LINE, "
                + "LABEL, PRINTER_KITCHEN, PROMO_BASKET, TYPE_DISCOUNT, PROMO_PRODUCT, IMAGE_PATH, ID_LINE_KITCHEN, POINTS_LOYALTY, "
                + "ALIAS_NAME_PRODUCT, ALIAS_SIZE, PRODUCT_PROMOTION_APPLIED, DIVER) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                l.getM_sTicket(), l.getProductID(), l.getMultiply(), l.getPrice(), menu(l), l.getHtAmount(), l.getTaxAmount(), l.isNext(),
                l.getNote(), l.getValueDiscount(), l.getSizeProduct(), l.getName_sizeProduct(), l.getLabelDiscount(),
                l.getTaxInfo() != null ? l.getTaxInfo().getId() : null, l.getNameProduct(), l.isPaid(), l.getUnits_paid(),
                l.getPlace_served(), l.getTime_served(), l.getNumero_line(), l.isLabel(), l.getPrinter_kitchen(), l.isPromo_basket(),
                l.getType_discount(), l.isPromo_product(), l.getImage_path(), l.getId_line_kitchen(), l.getPoints_loyalty(),
                l.getAlias_name_product(), l.getAlias_size(), l.isProduct_promotion_applied(), l.isDiver()));
        // Null lists are skipped. cancelOrder sets them to null, so refund lines are saved without
        // sub-rows.
        if (l.getListProducts() != null) {
            for (ProductTicket p : l.getListProducts()) {
                s.exec("INSERT INTO TICKETLINE_PRODUCTS (LINE, ID_CARTE, NAME_CARTE, ID_PRODUCT, NAME_PRODUCT, NUMBER_PRODUCT, PRICE_PRODUCT, "
                        + "PRINTER_ID, INDEX_CARTE, PRINTER_LABEL, ID_ITEM_KITCHEN, SIZE_PRODUCT, COMMENT) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                        l.getID(), p.getIdCarte(), p.getNameCarte(), p.getIdProduct(), p.getNameProduct(), p.getNumberProduct(),
                        p.getPriceProduct(), p.getPrinterID(), p.getIndex_carte(), p.getPrinterLabel(), p.getId_item_kitchen(),
                        p.getSizeProduct(), p.getComment());
            }
        }
        if (l.getListIngredients() != null) {
            for (ItemOrderInfo i : l.getListIngredients()) {
                s.exec("INSERT INTO TICKETLINE_INGREDIENTS (LINE, ID_CARTE, ID_PRODUCT, SUPPLEMENT, NAME_SUPPLEMENT, NAME_PRODUCT, NAME_CARTE, "
                        + "INDEX_CARTE, REF_WEB, ALIAS_KITCHEN, PATH) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                        l.getID(), i.getIdCarte(), i.getIdProduct(), i.getSupplement(), i.getNameSupplement(), i.getNameProduct(),
                        i.getNameCarte(), i.getIndex_carte(), i.getRef_web(), i.getAlias_kitchen(), i.getPath());
            }
        }
        if (l.getListSupplements() != null) {
            for (OptionItemOrder o : l.getListSupplements()) {
                s.exec("INSERT INTO TICKETLINE_OPTIONS (LINE, ID_CARTE, ID_PRODUCT, SUPPLEMENT, NAME_SUPPLEMENT, NAME_PRODUCT, NAME_CARTE, "
                        + "NUMBER_OPTION, PRICE, INDEX_CARTE, NUMBER_FREE, ID_GROUPE_OPTION, NAME_GROUPE_OPTION, PRINTER) "
                        + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                        l.getID(), o.getIdCarte(), o.getIdProduct(), o.getSupplement(), o.getNameSupplement(), o.getNameProduct(),
                        o.getNameCarte(), o.getNumberOption(), o.getPrice(), o.getIndex_carte(), o.getNumber_free(),
                        o.getId_groupe_option(), o.getName_groupe_option(), o.getPrinter());
            }
        }
    }

    private void deleteLines(String idTicket) throws BasicException {
        // Sub-rows are deleted first because they find their lines through this subquery on
        // TICKETLINES. Deleting TICKETLINES first would leave them with no way to be found.
        String sub = "(SELECT ID FROM TICKETLINES WHERE TICKET = ?)";
        s.exec("DELETE FROM TICKETLINE_PRODUCTS WHERE LINE IN " + sub, idTicket);
        s.exec("DELETE FROM TICKETLINE_INGREDIENTS WHERE LINE IN " + sub, idTicket);
        s.exec("DELETE FROM TICKETLINE_OPTIONS WHERE LINE IN " + sub, idTicket);
        s.exec("DELETE FROM TICKETLINES WHERE TICKET = ?", idTicket);
    }

    /**
     * All payments and vouchers written by one call share the same DATENEW.
     */
    private void insertPayments(TicketInfo ticket, List<PaymentInfo> payments, HashMap<Integer, TicketResto> ticketsRestau) throws BasicException {
        Date now = new Date();
        if (payments != null) {
            for (PaymentInfo p : payments) {
                s.exec("INSERT INTO PAYMENTS (TICKET, PAYMENT, TOTAL, TENDERED, DATENEW) VALUES (?, ?, ?, ?, ?)",
                        ticket.getId(), p.getName(), p.getTotal(), p.getTendered(), now);
            }
        }
        if (ticketsRestau != null) {
            // Only the vouchers are written; the map keys are not stored.
            for (TicketResto tr : ticketsRestau.values()) {
                s.exec("INSERT INTO TICKETS_RESTO (NUM, AMOUNT, TICKET, DATENEW) VALUES (?, ?, ?, ?)", tr.getNum(), tr.getAmount(), ticket.getId(), now);
            }
        }
    }

    /** Saves a paid order with its lines, payments and its NF525 header. */
    public boolean saveTicket(TicketInfo ticket, String location, int idLivreur, boolean serveur, boolean update,
            HashMap<Integer, TicketResto> ticketsRestau) throws BasicException {
        UserInfo user = ticket.getUser();
        // The ticket is marked paid in memory before the insert, so PAID is stored as TRUE.
        ticket.setPaid(true);
        if (ticket.getDatePaid() == null) {
            ticket.setDatePaid(new Date());
        }
        // TOTAL is always recomputed from the order, replacing any total the caller set.
        ticket.setTotal(ticket.getTotalOrder());
        // With update, the ticket row and its lines are deleted and inserted again under the same
        // id. The ticket and order numbers already set are kept by insertTicket.
        if (update) {
            deleteLines(ticket.getId());
            s.exec("DELETE FROM TICKETS WHERE ID = ?", ticket.getId());
        }
        insertTicket(ticket, user != null ? user.getId() : null, user != null ? user.getName() : null);
        insertLines(ticket);
        insertPayments(ticket, ticket.getPayments(), ticketsRestau);
        // Each call adds a TICKET header with the next NUMDOC, a saveTicket with update included.
        addEntete(ticket, "TICKET");
        return true;
    }

    /** Saves an order taken but not paid yet ("en attente"). */
    public boolean saveTicketAttente(TicketInfo ticket, String location, boolean serveur) throws BasicException {
        UserInfo user = ticket.getUser();
        // A status set by the caller is kept; only a null status becomes 'pending'. No payments
        // and no header are written for an order that is waiting.
        if (ticket.getStatus() == null) {
            ticket.setStatus("pending");
        }
        ticket.setPaid(false);
        ticket.setTotal(ticket.getTotalOrder());
        insertTicket(ticket, user != null ? user.getId() : null, user != null ? user.getName() : null);
        insertLines(ticket);
        return true;
    }

    public void updateTicket(TicketInfo ticket, String location, String idLivreur, AppUser user) throws BasicException {
        updateTicket(ticket, location, idLivreur, user, false);
    }

    /** Rewrites an order and its lines; with add_log, the lines removed are written to the basket log. */
    public void updateTicket(TicketInfo ticket, String location, String idLivreur, AppUser user, boolean add_log) throws BasicException {
        if (add_log) {
            // The stored lines are read before deleteLines below removes them. The comparison
            // needs the old state.
            List<TicketLineInfo> before = loadLines(ticket.getId());
            for (TicketLineInfo old : before) {
                boolean kept = false;
                for (TicketLineInfo line : ticket.getLines()) {
                    // A stored line counts as kept when a line of the ticket has the same id and
                    // at least as many units. A reduced quantity logs the whole old line, not the
                    // difference: 3 units cut to 2 logs 3 units.
                    kept |= line.getID() == old.getID() && line.getMultiply() >= old.getMultiply();
                }
                // Lines with NEXT_LINE set are never logged.
                if (!kept && !old.isNext()) {
                    addLog(new LogPanier(user != null ? user.getId() : null, ticket.getNumero_order(), old.getMultiply(), old.getPrice(),
                            old.getNameProduct(), old.getDiscount(), old.getLabelDiscount()));
                }
            }
        }
        ticket.setTotal(ticket.getTotalOrder());
        // ID_USER and NAME_USER are filled only while still null, so the first user of the order
        // stays on it. An idLivreur passed in wins over the ticket's own livreur.
        s.exec("UPDATE TICKETS SET TOTAL = ?, DISCOUNT = ?, TYPEDISCOUNT = ?, LABEL_DISCOUNT = ?, TYPE = ?, STATUS = ?, LIVREUR = ?, "
                + "ID_TABLE = ?, NUM_TABLE = ?, BIPPER = ?, COUVERTS = ?, EASEL_NUMBER = ?, COMMENT = ?, CUSTOMER = ?, NAME_CUSTOMER = ?, "
                + "ADDRESS = ?, LAST_UPDATE = ?, ID_USER = COALESCE(ID_USER, ?), NAME_USER = COALESCE(NAME_USER, ?) WHERE ID = ?",
                ticket.getTotal(), ticket.getDiscount(), ticket.getTypeDiscount(), ticket.getLabel_discount(), ticket.getType(),
                ticket.getStatus(), idLivreur != null ? idLivreur : ticket.getLivreur() != null ? ticket.getLivreur().getId() : null,
                ticket.getIdTable(), ticket.getNumTable(), ticket.getBipper(), ticket.getCouverts(), ticket.getEasel_number(),
                ticket.getComment(), ticket.getCustomer() != null ? ticket.getCustomer().getId() : ticket.getCustomerId(),
                ticket.getName_customer(), ticket.getAddress(), ticket.getLastUpdate() != null ? ticket.getLastUpdate() : new Date(),
                user != null ? user.getId() : null, user != null ? user.getName() : null, ticket.getId());
        // The lines are replaced as a whole and get new ids. Ids read earlier, for example through
        // loadLines, no longer match any row.
        deleteLines(ticket.getId());
        insertLines(ticket);
    }

    /** Payment of an order that was waiting: status paid, date of payment, NF525 header of the ticket. */
    public void paidTicketAttente(TicketInfo ticket, String location, String idUser) throws BasicException {
        ticket.setPaid(true);
        ticket.setStatus("paid");
        ticket.setDatePaid(new Date());
        // A stored 'livre' status is kept and anything else becomes 'paid'. The ticket in memory
        // is set to 'paid' in both cases.
        s.exec("UPDATE TICKETS SET PAID = TRUE, STATUS = CASE WHEN STATUS = 'livre' THEN STATUS ELSE 'paid' END, DATEPAID = ?, TOTAL = ?, "
                + "MODE_PAYMENT = ? WHERE ID = ?", ticket.getDatePaid(), ticket.getTotalOrder(), ticket.getModePayment(), ticket.getId());
        // The TICKET header is added only once, so paying an order again does not number a new
        // document.
        if (s.findInt("SELECT COUNT(*) FROM ENTETE WHERE TICKET = ? AND TYPEOPERATION = 'TICKET'", ticket.getId()) == 0) {
            addEntete(ticket, "TICKET");
        }
    }

    public void paidLines(List<TicketLineInfo> lines) throws BasicException {
        for (TicketLineInfo line : lines) {
            // Lines not stored yet (id 0 or less) are updated only in memory. A line is always
            // paid in full: UNITS_PAID takes all its units.
            if (line.getID() > 0) {
                s.exec("UPDATE TICKETLINES SET PAID = TRUE, UNITS_PAID = UNITS WHERE ID = ?", line.getID());
            }
            line.setPaid(true);
            line.setUnits_paid(line.getMultiply());
        }
    }

    public void addPaymentTicket(TicketInfo ticket, List<PaymentInfo> payments, HashMap<Integer, TicketResto> ticketsRestau) throws BasicException {
        insertPayments(ticket, payments, ticketsRestau);
    }

    public void updatePayment(TicketInfo ticket, List<PaymentInfo> payments, HashMap<Integer, TicketResto> ticketsRestau) throws BasicException {
        // Only the PAYMENTS rows are removed before the new ones are written.
        s.exec("DELETE FROM PAYMENTS WHERE TICKET = ?", ticket.getId());
        insertPayments(ticket, payments, ticketsRestau);
    }

    public List<PaymentInfo> findPaymetsByIdTicket(String idTicket) throws BasicException {
        // ORDER BY ID returns the payments in the order they were inserted.
        return s.list("SELECT PAYMENT, TOTAL, TENDERED FROM PAYMENTS WHERE TICKET = ? ORDER BY ID",
                dr -> new PaymentInfo(dr.getString(1), nz(dr.getDouble(2)), nz(dr.getDouble(3))), idTicket);
    }

    /** A meal voucher already used, or null. */
    public TicketResto getTicketResto(String num) throws BasicException {
        return (TicketResto) s.find("SELECT NUM, AMOUNT FROM TICKETS_RESTO WHERE NUM = ?", dr -> new TicketResto(dr.getString(1), nz(dr.getDouble(2))), num);
    }

    /** Delivery order handed to the driver: its payments are marked as collected. */
    public void disburseTicket(TicketInfo ticket) throws BasicException {
        s.exec("UPDATE TICKETS SET DISBURSED = TRUE WHERE ID = ?", ticket.getId());
    }

    public void setNumOrderKitchen(TicketInfo ticket) throws BasicException {
        s.exec("UPDATE TICKETS SET NUM_ORDER_KITCHEN = ? WHERE ID = ?", ticket.getNum_order_kitchen(), ticket.getId());
    }

    /** Pending order on the table, or null. */
    public TicketInfo checktable(int idTable) throws BasicException {
        // DATENEW DESC puts the latest pending order of the table first.
        return (TicketInfo) s.find(TICKET_SELECT + " WHERE ID_TABLE = ? AND PAID = FALSE AND STATUS = 'pending' ORDER BY DATENEW DESC", TICKET, idTable);
    }

    public TicketInfo getTicketById(String id) throws BasicException {
        return (TicketInfo) s.find(TICKET_SELECT + " WHERE ID = ?", TICKET, id);
    }

    /** An order received from another register (shared order): source register and its number there. */
    public TicketInfo getTicketById(String idSource, int idSharedOrder) throws BasicException {
        return (TicketInfo) s.find(TICKET_SELECT + " WHERE ID_SOURCE_SHARED = ? AND ID_SHARED_ORDER = ?", TICKET, idSource, idSharedOrder);
    }

    public TicketInfo getTicketByIdShared(int idSharedOrder) throws BasicException {
        return (TicketInfo) s.find(TICKET_SELECT + " WHERE ID_SHARED_ORDER = ?", TICKET, idSharedOrder);
    }

    /** Id of the order already received from a platform (Uber Eats, Deliveroo...) under this number, or null. */
    public String getTicketByIdPlatform(String idOrderPlatform) throws BasicException {
        return s.findString("SELECT ID FROM TICKETS WHERE NUMERO_PLATFORM_ORDER = ?", idOrderPlatform);
    }

    public TicketInfo getTicketByOnlineId(String idOrder) throws BasicException {
        // Matches either the online order number or the numeric online id written as text. The
        // same string is bound twice.
        return (TicketInfo) s.find(TICKET_SELECT + " WHERE NUMERO_ONLINE_ORDER = ? OR CAST(ID_ONLINE_ORDER AS CHAR(20)) = ?", TICKET, idOrder, idOrder);
    }

    /** The last paid order under the number printed on its receipt, or null. */
    public TicketInfo getTicketPaidByNumero(int numero) throws BasicException {
        // NUMERO starts again after resetNumber, so one number can exist on many days. The most
        // recently paid one comes first.
        return (TicketInfo) s.find(TICKET_SELECT + " WHERE NUMERO = ? AND PAID = TRUE AND STATUS IN ('paid', 'livre') ORDER BY DATEPAID DESC", TICKET, numero);
    }

    /** The refund ticket of a cancelled paid order. */
    public TicketInfo getTicketByOrigin(String idTicket) throws BasicException {
        return (TicketInfo) s.find(TICKET_SELECT + " WHERE ORIGINE = ?", TICKET, idTicket);
    }

    public CustomerInfo loadCustomerExt(Integer idCustomer) throws BasicException {
        // A null, zero or negative id gives null without opening a Hibernate session.
        if (idCustomer == null || idCustomer <= 0) {
            return null;
        }
        // The Hibernate session is closed by try-with-resources. Any failure, including one while
        // building the factory, is rethrown as BasicException.
        try (org.hibernate.Session session = DaoConfig.buildSessionFactory().openSession()) {
            return session.get(CustomerInfo.class, idCustomer);
        } catch (Exception ex) {
            throw new BasicException(ex);
        }
    }

    private static final String LINE_PRODUCTS = "SELECT ID, ID_CARTE, NAME_CARTE, ID_PRODUCT, NAME_PRODUCT, NUMBER_PRODUCT, PRICE_PRODUCT, PRINTER_ID, "
            + "INDEX_CARTE, PRINTER_LABEL, ID_ITEM_KITCHEN, SIZE_PRODUCT, COMMENT FROM TICKETLINE_PRODUCTS WHERE LINE = ? ORDER BY ID";

    public List<ProductTicket> getProductsTicket(int idLine) throws BasicException {
        return s.list(LINE_PRODUCTS, ProductTicket.getSerializerRead(), idLine);
    }

    public List<ItemOrderInfo> getIngredientsTicket(int idLine) throws BasicException {
        return s.list("SELECT ID_CARTE, ID_PRODUCT, SUPPLEMENT, NAME_SUPPLEMENT, NAME_PRODUCT, NAME_CARTE, INDEX_CARTE, REF_WEB, ALIAS_KITCHEN, PATH "
                + "FROM TICKETLINE_INGREDIENTS WHERE LINE = ? ORDER BY ID",
                dr -> new ItemOrderInfo(nz(dr.getInt(1)), nz(dr.getInt(2)), nz(dr.getInt(3)), dr.getString(4), dr.getString(5), dr.getString(6),
                        nz(dr.getInt(7)), dr.getString(8), dr.getString(9), dr.getString(10), null, null), idLine);
    }

    public List<OptionItemOrder> getOptionTicket(int idLine) throws BasicException {
        return s.list("SELECT ID_CARTE, ID_PRODUCT, SUPPLEMENT, NAME_SUPPLEMENT, NAME_PRODUCT, NAME_CARTE, NUMBER_OPTION, PRICE, INDEX_CARTE, "
                + "NUMBER_FREE, ID_GROUPE_OPTION, NAME_GROUPE_OPTION, PRINTER FROM TICKETLINE_OPTIONS WHERE LINE = ? ORDER BY ID",
                dr -> new OptionItemOrder(nz(dr.getInt(1)), nz(dr.getInt(2)), nz(dr.getInt(3)), dr.getString(4), dr.getString(5), dr.getString(6),
                        nz(dr.getInt(7)), false, nz(dr.getDouble(8)), nz(dr.getInt(9)), nz(dr.getInt(10)), false, null, false, false,
                        nz(dr.getInt(11)), false, dr.getInt(13) == null ? -1 : dr.getInt(13), 0, false, null, null, false, dr.getString(12), false),
                idLine);
    }

    // ---- cancellation

    /** Cancels an order not paid yet. */
    public void cancelOrderPending(TicketInfo ticket, String reason, String idUser) throws BasicException {
        cancelOrderPending(ticket, reason, idUser, false);
    }

    public void cancelOrderPending(TicketInfo ticket, String reason, String idUser, boolean closing) throws BasicException {
        // Only STATUS, the reason, the cancelling user and the date change. PAID, payments and
        // lines stay as they are. cancelOrder uses this as its first step for paid orders.
        ticket.setStatus("cancel");
        ticket.setReason_cancel(reason);
        s.exec("UPDATE TICKETS SET STATUS = 'cancel', REASON_CANCEL = ?, USER_CANCEL = ?, DATE_CANCEL = ? WHERE ID = ?",
                reason, idUser, new Date(), ticket.getId());
    }

    public TicketInfo cancelOrder(TicketInfo ticket, String reason, String idUser) throws BasicException {
        // The refund mode defaults to "Espece".
        return cancelOrder(ticket, reason, idUser, "Espece");
    }

    /**
     * Cancels a paid order: the order becomes "cancel" and a refund ticket ("Refund") with the opposite lines and
     * payment (in modeRefund) is saved with its own NF525 header. Returns the refund ticket.
     */
    public TicketInfo cancelOrder(TicketInfo ticket, String reason, String idUser, String modeRefund) throws BasicException {
        // The original is marked 'cancel' first. From then on getTurnoverCanceled counts its
        // TOTAL, and SOLD no longer does.
        cancelOrderPending(ticket, reason, idUser);
        TicketInfo refund = new TicketInfo();
        refund.setType(ticket.getType());
        refund.setStatus("Refund");
        refund.setPaid(true);
        refund.setDatePaid(new Date());
        refund.setReason_cancel(reason);
        refund.setOrigineCanceledTicketString(ticket.getId());
        // The refund keeps the original order number and draws no new NUMERO_ORDER. Its TICKETID
        // is 0, so it takes the next one.
        refund.setNumero_order(ticket.getNumero_order());
        refund.setCustomerId(ticket.getCustomerId());
        refund.setAddress(ticket.getAddress());
        refund.setModePayment(modeRefund);
        // Both menu lines and lines sold outside the menu are copied. They are fresh objects from
        // the database, so negating them does not touch the caller's ticket.
        List<TicketLineInfo> lines = new ArrayList<>(loadLines(ticket.getId()));
        lines.addAll(getTicketLineExterne(ticket.getId()));
        for (TicketLineInfo line : lines) {
            // Units, HT and tax change sign while the unit price stays positive. For example, 2
            // units, HT 8.18 and tax 0.82 become -2, -8.18 and -0.82.
            line.setMultiply(-line.getMultiply());
            line.setHtAmount(-line.getHtAmount());
            line.setTaxAmount(-line.getTaxAmount());
            // The sub-rows are dropped, so the refund lines are stored without products,
            // ingredients or options.
            line.setListProducts(null);
            line.setListIngredients(null);
            line.setListSupplements(null);
            refund.addLine(line);
        }
        // The refund total is the stored TOTAL negated, not a sum of the negated lines, so it
        // equals the amount recorded for the original.
        Double total = s.findDouble("SELECT TOTAL FROM TICKETS WHERE ID = ?", ticket.getId());
        refund.setTotal(-total);
        String userName = s.findString("SELECT NAME FROM PEOPLE WHERE ID = ?", idUser);
        insertTicket(refund, idUser, userName);
        s.exec("UPDATE TICKETS SET TOTAL = ? WHERE ID = ?", -total, refund.getId());
        insertLines(refund);
        // One payment carries the whole negative amount in modeRefund, whatever modes paid the
        // original.
        s.exec("INSERT INTO PAYMENTS (TICKET, PAYMENT, TOTAL, TENDERED, DATENEW) VALUES (?, ?, ?, ?, ?)",
                refund.getId(), modeRefund, -total, -total, new Date());
        if (userName != null) {
            refund.setUser(new UserInfo(idUser, userName));
        }
        // The header gets status 'Annulation' because the refund's status is 'Refund'.
        addEntete(refund, "TICKET");
        return refund;
    }

    // ---- lists of orders

    public List<TicketInfo> loadOrdersPending() throws BasicException {
        return s.list(TICKET_SELECT + " WHERE PAID = FALSE AND STATUS = 'pending' ORDER BY DATENEW", TICKET);
    }

    public List<TicketInfo> loadAllOrders(Date start, Date end) throws BasicException {
        return s.list(TICKET_SELECT + " WHERE DATENEW BETWEEN ? AND ? ORDER BY DATENEW", TICKET, start, end);
    }

    public List<TicketInfo> loadAllTicket(Date start, Date end) throws BasicException {
        return loadAllOrders(start, end);
    }

    /** Orders of the period for the journal: sales, cancelled and/or refunds; withPayments loads their payments. */
    public List<TicketInfo> loadAllTicket(Date start, Date end, boolean sales, boolean canceled, boolean refund, boolean withPayments)
            throws BasicException {
        List<String> status = new ArrayList<>();
        // The statuses are fixed literals written in this method, so they are joined into the SQL
        // text rather than bound. Sales covers both 'paid' and 'livre'.
        if (sales) {
            status.add("'paid'");
            status.add("'livre'");
        }
        if (canceled) {
            status.add("'cancel'");
        }
        if (refund) {
            status.add("'Refund'");
        }
        // When no kind is asked for, an empty list is returned without a query.
        if (status.isEmpty()) {
            return new ArrayList<>();
        }
        List<TicketInfo> tickets = s.list(TICKET_SELECT + " WHERE DATENEW BETWEEN ? AND ? AND STATUS IN (" + String.join(", ", status)
                + ") ORDER BY DATENEW", TICKET, start, end);
        if (withPayments) {
            for (TicketInfo t : tickets) {
                t.setPayments(findPaymetsByIdTicket(t.getId()));
            }
        }
        return tickets;
    }

    public List<TicketInfo> loadAllTicketByuser(Date start, Date end, String idUser) throws BasicException {
        return s.list(TICKET_SELECT + " WHERE DATENEW BETWEEN ? AND ? AND ID_USER = ? ORDER BY DATENEW DESC", TICKET, start, end, idUser);
    }

    /** Orders of the period that can be printed again (not cancelled). */
    public List<TicketInfo> loadTicketToPrint(Date start, Date end) throws BasicException {
        return s.list(TICKET_SELECT + " WHERE DATENEW BETWEEN ? AND ? AND STATUS <> 'cancel' ORDER BY DATENEW DESC", TICKET, start, end);
    }

    /** Orders of the register session still open. */
    public List<TicketInfo> loadBydateOpen() throws BasicException {
        // Counts from the opening of the latest session, open or closed, or from the epoch when
        // there is none.
        List<TicketInfo> tickets = s.list(TICKET_SELECT + " WHERE DATENEW >= ? ORDER BY DATENEW DESC", TICKET, currentDateOpen());
        for (TicketInfo t : tickets) {
            t.setPayments(findPaymetsByIdTicket(t.getId()));
        }
        return tickets;
    }

    public List<TicketInfo> loadTicketCanceled(Date start, Date end) throws BasicException {
        return s.list(TICKET_SELECT + " WHERE DATENEW BETWEEN ? AND ? AND STATUS = 'cancel' ORDER BY DATENEW", TICKET, start, end);
    }

    public List<TicketInfo> loadTicketcanceled(Date start, Date end) throws BasicException {
        return loadTicketCanceled(start, end);
    }

    public List<TicketInfo> discountOrders(Date start, Date end) throws BasicException {
        // Orders with a discount, sold ones only (see SOLD).
        return s.list(TICKET_SELECT + " WHERE DATENEW BETWEEN ? AND ? AND DISCOUNT > 0 AND " + SOLD + " ORDER BY DATENEW", TICKET, start, end);
    }

    /** Deletes the orders (and everything attached) older than the date. */
    public void purgeOrdersBefore(Date date) throws BasicException {
        // Children are deleted before parents, as in deleteLines. TICKETS goes last because every
        // other delete finds its rows through the TICKETS subquery. ENTETE, FACTURES and DUPLICATA
        // rows are not touched.
        String sub = "(SELECT ID FROM TICKETS WHERE DATENEW < ?)";
        String lines = "(SELECT ID FROM TICKETLINES WHERE TICKET IN " + sub + ")";
        s.exec("DELETE FROM TICKETLINE_PRODUCTS WHERE LINE IN " + lines, date);
        s.exec("DELETE FROM TICKETLINE_INGREDIENTS WHERE LINE IN " + lines, date);
        s.exec("DELETE FROM TICKETLINE_OPTIONS WHERE LINE IN " + lines, date);
        s.exec("DELETE FROM TICKETLINES WHERE TICKET IN " + sub, date);
        s.exec("DELETE FROM PAYMENTS WHERE TICKET IN " + sub, date);
        s.exec("DELETE FROM TICKETS_RESTO WHERE TICKET IN " + sub, date);
        s.exec("DELETE FROM TICKETS WHERE DATENEW < ?", date);
    }

    /** The clock must not be earlier than the last order (NF525). */
    public boolean isValidPeriod() {
        try {
            Date last = (Date) s.find("SELECT MAX(DATENEW) FROM TICKETS", dr -> dr.getTimestamp(1));
            // True when there is no order yet, or when now is equal to or later than the latest
            // DATENEW.
            return last == null || !new Date().before(last);
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            return true;
        }
    }

    /** Daily order numbers start again at 1 after a closing. */
    public void resetNumber() throws BasicException {
        // Deleting the row makes nextCounter start again at 1. TICKETID keeps counting.
        s.exec("DELETE FROM COUNTERS WHERE NAME = 'NUMERO_ORDER'");
    }

    // ---- register sessions (CAISSE) and closings (Z)

    private static final String CAISSE_SELECT = "SELECT C.ID, C.DATEOPEN, C.DATECLOSE, C.FOND_OPEN, C.FOND_CLOSE, C.USER_OPEN, UO.NAME, "
            + "C.USER_CLOSE, UC.NAME, C.OUVERTE FROM CAISSE C LEFT JOIN PEOPLE UO ON UO.ID = C.USER_OPEN LEFT JOIN PEOPLE UC ON UC.ID = C.USER_CLOSE";
    /**
     * Columns 7 and 9 are the names from the two PEOPLE joins. A user is built only when its id
     * column is set.
     */
    private static final SerializerRead CAISSE = dr -> new CaisseInfo(dr.getString(1), dr.getTimestamp(2), dr.getTimestamp(3),
            nz(dr.getDouble(4)), nz(dr.getDouble(5)), dr.getString(6),
            dr.getString(6) == null ? null : new UserInfo(dr.getString(6), dr.getString(7)),
            dr.getString(8) == null ? null : new UserInfo(dr.getString(8), dr.getString(9)), Boolean.TRUE.equals(dr.getBoolean(10)));

    /** The last register session of this machine; a closed one without id when the register was never opened. */
    public CaisseInfo getCaisse(String token) throws BasicException {
        // Returns the latest session of this token by id. When there is none, it returns an empty
        // closed session (id null, funds 0), so the result is never null.
        CaisseInfo c = (CaisseInfo) s.find(CAISSE_SELECT + " WHERE C.TOKEN = ? ORDER BY C.ID DESC", CAISSE, token);
        return c != null ? c : new CaisseInfo(null, null, null, 0.0, 0.0, null, null, null, false);
    }

    public CaisseInfo getCaisseById(String id) throws BasicException {
        // Integer.valueOf throws NumberFormatException on a non-numeric id.
        return (CaisseInfo) s.find(CAISSE_SELECT + " WHERE C.ID = ?", CAISSE, Integer.valueOf(id));
    }

    public void openCaisse(CaisseInfo caisse) throws BasicException {
        // The session is tied to this machine through AppLocal.token, which getCaisse filters on.
        // The generated key is not kept.
        s.insertAndGetKey("INSERT INTO CAISSE (TOKEN, DATEOPEN, FOND_OPEN, USER_OPEN, OUVERTE) VALUES (?, ?, ?, ?, TRUE)",
                AppLocal.token, caisse.getDateOpen() != null ? caisse.getDateOpen() : new Date(), caisse.getFondCaisse(),
                caisse.getUser_open() != null ? caisse.getUser_open().getId() : caisse.getUser_open_id());
    }

    private String currentCaisseId() throws BasicException {
        // Takes the highest open session of any token, not only this machine's. When none is open,
        // the result is null and tickets are stored with a null CAISSE.
        Integer id = s.findInt("SELECT MAX(ID) FROM CAISSE WHERE OUVERTE = TRUE");
        return id == null ? null : String.valueOf(id);
    }

    /** Opening date of the register session open (or last opened). */
    private Date currentDateOpen() throws BasicException {
        // Takes the latest session by id, open or closed; the epoch when the table is empty.
        Date d = (Date) s.find("SELECT DATEOPEN FROM CAISSE WHERE ID = (SELECT MAX(ID) FROM CAISSE)", dr -> dr.getTimestamp(1));
        return d != null ? d : new Date(0);
    }

    private int insertZ(CaisseInfo caisse, CaisseZ z, String type, List<TaxeLine> taxes, String idUser) throws BasicException {
        // A fund of 0 in z falls back to the session's value. DATECLOSE defaults to now.
        int id = s.insertAndGetKey("INSERT INTO CAISSE_Z (CAISSE, TYPE, DATEOPEN, DATECLOSE, USER_OPEN, USER_CLOSE, FUND_OPEN, FUND_CLOSE, "
                + "HT_AMOUNT, TAX_AMOUNT, TTC_AMOUNT) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                caisse.getId(), type, z.getDateOpen(), z.getDateClose() != null ? z.getDateClose() : new Date(),
                z.getUser_open_id() != null ? z.getUser_open_id() : caisse.getUser_open_id(), idUser,
                z.getFund_open() != 0 ? z.getFund_open() : caisse.getFondCaisse(), z.getFund_close() != 0 ? z.getFund_close() : caisse.getFondClose(),
                z.getHtAmount(), z.getTaxAmount(), z.getTtcAmount());
        z.setId(id);
        for (TaxeLine t : taxes) {
            s.exec("INSERT INTO CAISSE_Z_TAXES (ID_Z, TAXID, NAME, RATE, TOTAL, HT, TAX) VALUES (?, ?, ?, ?, ?, ?, ?)",
                    id, t.getId(), t.getName(), t.getRate(), t.getTotal(), t.getHt(), t.getTax());
        }
        // The session is closed in the same call as its Z. OUVERTE = FALSE means currentCaisseId
        // no longer returns it.
        s.exec("UPDATE CAISSE SET DATECLOSE = ?, FOND_CLOSE = ?, USER_CLOSE = ?, OUVERTE = FALSE WHERE ID = ?",
                caisse.getDateClose() != null ? caisse.getDateClose() : new Date(), caisse.getFondClose(), idUser,
                caisse.getId() == null ? null : Integer.valueOf(caisse.getId()));
        return id;
    }

    /** Closes the register session, saves its Z and adds it to the NF525 grand total of the period (type j, m or a). */
    public void closeCaisse(CaisseInfo caisse, CaisseZ z, String type, List<TaxeLine> taxes, String idUser, Date datePeriode) throws BasicException {
        // The Z is saved first, then its total is added to the grand total of the period.
        insertZ(caisse, z, type, taxes, idUser);
        Calendar cal = Calendar.getInstance();
        cal.setTime(datePeriode);
        // The period id comes from datePeriode: yyyy for 'a', yyyyMM for 'm', and yyyyMMdd for any
        // other type.
        String id = new SimpleDateFormat("a".equals(type) ? "yyyy" : "m".equals(type) ? "yyyyMM" : "yyyyMMdd").format(datePeriode);
        double[] tva = new double[11];
        // tva[i] goes to the i-th TVA column of the statements below (TVA0, TVA5, TVA10, TVA20,
        // TVA_7_7 and on). This array, tva and those columns must keep the same order and length.
        double[] rates = {0.0, 0.055, 0.10, 0.20, 0.077, 0.025, 0.021, 0.085, 0.06, 0.12, 0.21};
        for (TaxeLine t : taxes) {
            for (int i = 0; i < rates.length; i++) {
                // A rate matches whether it is stored as a fraction or as a percent: 20 / 100 =
                // 0.20 falls in slot 3. A rate matching no slot is left out of the TVA columns.
                if (Math.abs(t.getRate() - rates[i]) < 0.0001 || Math.abs(t.getRate() / 100 - rates[i]) < 0.0001) {
                    tva[i] += t.getTax();
                }
            }
        }
        Date from = z.getDateOpen() != null ? z.getDateOpen() : new Date(0);
        Date to = z.getDateClose() != null ? z.getDateClose() : new Date();
        // Orders and cancelled turnover are counted over the Z's own span, from opening to
        // closing.
        int nbOrders = getNbOrder(from, to);
        double canceled = getTurnoverCanceled(from, to);
        // The perpetual total carries on from the highest value already stored for this type.
        Double perpetual = s.findDouble("SELECT MAX(CUMULPERPETUAL) FROM GRANDTOTALPERIODE WHERE TYPEPERIODE = ?", type);
        // Signatures are chained per period type. The previous one is the latest of the same type
        // by TIMESTAMPGDH.
        String previous = s.findString("SELECT SIGNATURE FROM GRANDTOTALPERIODE WHERE TYPEPERIODE = ? ORDER BY TIMESTAMPGDH DESC FETCH FIRST ROW ONLY", type);
        double cumul = z.getTtcAmount();
        // A second closing in the same period adds to the existing row instead of creating
        // another. The row is then flagged for sending again.
        if (s.findInt("SELECT COUNT(*) FROM GRANDTOTALPERIODE WHERE ID = ? AND TYPEPERIODE = ?", id, type) > 0) {
            s.exec("UPDATE GRANDTOTALPERIODE SET CUMUL = CUMUL + ?, CUMULPERPETUAL = CUMULPERPETUAL + ?, TIMESTAMPGDH = ?, TVA0 = TVA0 + ?, "
                    + "TVA5 = TVA5 + ?, TVA10 = TVA10 + ?, TVA20 = TVA20 + ?, TVA_7_7 = TVA_7_7 + ?, TVA_2_5 = TVA_2_5 + ?, TVA_2_1 = TVA_2_1 + ?, "
                    + "TVA_8_5 = TVA_8_5 + ?, TVA_6 = TVA_6 + ?, TVA_12 = TVA_12 + ?, TVA_21 = TVA_21 + ?, NUMBER_ORDERS = NUMBER_ORDERS + ?, "
                    + "TURNOVER_CANCELED = TURNOVER_CANCELED + ?, SIGNATURE = ?, SYNCHRONIZED = FALSE, Z_UPDATED = FALSE WHERE ID = ? AND TYPEPERIODE = ?",
                    cumul, cumul, new Date(), tva[0], tva[1], tva[2], tva[3], tva[4], tva[5], tva[6], tva[7], tva[8], tva[9], tva[10],
                    nbOrders, canceled, sign(id + "," + type + "," + cumul, previous), id, type);
        } else {
            // MONTH_P is 0 for a year period, and DAY_P is set only for a day. Calendar.MONTH is
            // 0-based, hence the + 1.
            s.exec("INSERT INTO GRANDTOTALPERIODE (ID, TYPEPERIODE, TIMESTAMPGDH, CUMUL, CUMULPERPETUAL, SIGNATURE, TVA0, TVA5, TVA10, TVA20, "
                    + "TVA_7_7, TVA_2_5, TVA_2_1, TVA_8_5, TVA_6, TVA_12, TVA_21, YEAR_P, MONTH_P, DAY_P, INSERT_FICANCIAL_INFOS, NUMBER_ORDERS, "
                    + "TURNOVER_CANCELED) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, TRUE, ?, ?)",
                    id, type, new Date(), cumul, perpetual + cumul, sign(id + "," + type + "," + cumul, previous), tva[0], tva[1], tva[2],
                    tva[3], tva[4], tva[5], tva[6], tva[7], tva[8], tva[9], tva[10], cal.get(Calendar.YEAR),
                    "a".equals(type) ? 0 : cal.get(Calendar.MONTH) + 1, "j".equals(type) ? cal.get(Calendar.DAY_OF_MONTH) : 0, nbOrders, canceled);
        }
    }

    /** Closes the register session and saves its Z, without a closing of period. */
    public void closeCaisseWithoutCloture(CaisseInfo caisse, CaisseZ z, String type, List<TaxeLine> taxes, String idUser) throws BasicException {
        insertZ(caisse, z, type, taxes, idUser);
    }

    /**
     * Columns 12 and 13 are the opening and closing user names from the PEOPLE joins.
     */
    private static final SerializerRead CAISSE_Z = dr -> {
        CaisseZ z = new CaisseZ();
        z.setId(dr.getInt(1));
        z.setCaisse(dr.getString(2));
        z.setDateOpen(dr.getTimestamp(3));
        z.setDateClose(dr.getTimestamp(4));
        z.setUser_open_id(dr.getString(5));
        z.setUser_close_id(dr.getString(6));
        z.setFund_open(nz(dr.getDouble(7)));
        z.setFund_close(nz(dr.getDouble(8)));
        z.setHtAmount(nz(dr.getDouble(9)));
        z.setTaxAmount(nz(dr.getDouble(10)));
        z.setTtcAmount(nz(dr.getDouble(11)));
        if (dr.getString(5) != null) {
            z.setUser_open(new UserInfo(dr.getString(5), dr.getString(12)));
        }
        if (dr.getString(6) != null) {
            z.setUser_close(new UserInfo(dr.getString(6), dr.getString(13)));
        }
        return z;
    };

    /** The Z of a month. */
    public List<CaisseZ> getCaisseZ(int year, int month) throws BasicException {
        // Filters on the close date, so a Z that closes in the month after its opening counts in
        // the month it closed.
        return s.list("SELECT Z.ID, Z.CAISSE, Z.DATEOPEN, Z.DATECLOSE, Z.USER_OPEN, Z.USER_CLOSE, Z.FUND_OPEN, Z.FUND_CLOSE, Z.HT_AMOUNT, "
                + "Z.TAX_AMOUNT, Z.TTC_AMOUNT, UO.NAME, UC.NAME FROM CAISSE_Z Z LEFT JOIN PEOPLE UO ON UO.ID = Z.USER_OPEN "
                + "LEFT JOIN PEOPLE UC ON UC.ID = Z.USER_CLOSE WHERE YEAR(Z.DATECLOSE) = ? AND MONTH(Z.DATECLOSE) = ? ORDER BY Z.DATECLOSE",
                CAISSE_Z, year, month);
    }

    /** The daily grand totals of a closed month (id yyyyMM). */
    public List<GrandTotalPeriode> getGrandTotauxJournalier(String idMonth) throws BasicException {
        // idMonth is yyyyMM, and the appended % matches every day id yyyyMMdd of that month.
        return s.list("SELECT ID, TYPEPERIODE, TIMESTAMPGDH, CUMUL, CUMULPERPETUAL, SIGNATURE, TVA0, TVA5, TVA10, TVA20, TVA_7_7, TVA_2_5, TVA_2_1, "
                + "TVA_8_5, TVA_6, TVA_12, TVA_21, YEAR_P, MONTH_P, DAY_P, INSERT_FICANCIAL_INFOS, NUMBER_ORDERS, NUMBER_PRODUCTS_SOLD, "
                + "TURNOVER_CANCELED, TOTAL_DISCOUNT, TOTAL_DISCOUNT_LINES, NUMBER_CB, NUMBER_TR, TOTAL_ORDERS_DELIVEROO, CASH_TOTAL, CB_TOTAL, "
                + "TR_TOTAL, DEBIT_TOTAL, CREDIT_EMPLOYEE_TOTAL, LOYALTY_CARD, CASHDRO_TOTAL, CASH_GLORY_TOTAL, VIREMENT_TOTAL, CHEQUE_TOTAL, "
                + "AVOIR_TOTAL, TWINT_TOTAL, CHEQUE_VACANCES_TOTAL, TOTAL_ORDERS_AT_SPOT, TOTAL_ORDERS_TAKE_AWAY, TOTAL_ORDERS_DELIVERY, "
                + "TOTAL_ORDERS_UBER, TOTAL_ORDERS_JUST_EAT, TOTAL_ORDERS_DRIVE, TOTAL_ORDERS_SMOOD FROM GRANDTOTALPERIODE "
                + "WHERE TYPEPERIODE = 'j' AND ID LIKE ? ORDER BY ID", GrandTotalPeriode.getSerializerRead(), idMonth + "%");
    }

    /** Number of orders paid by transfer (platforms) of a closed day, sent again to the statistics. */
    public void updateGTP(int numberOrderPlatform, String id) throws BasicException {
        s.exec("UPDATE GRANDTOTALPERIODE SET NUMBER_ORDERS_PLATFORM = ?, NB_PLATFORM_UPDATED = FALSE WHERE ID = ? AND TYPEPERIODE = 'j'",
                numberOrderPlatform, id);
    }

    /** "Initialisation Stats": everything is sent again to the statistics server. */
    public void setSynchronizedCloture() throws BasicException {
        // Clears all three flags on every row, so the next synchronization sends every closing
        // again.
        s.exec("UPDATE GRANDTOTALPERIODE SET SYNCHRONIZED = FALSE, Z_UPDATED = FALSE, NB_PLATFORM_UPDATED = FALSE");
    }

    public void setSynchronized() throws BasicException {
        // Every ticket is flagged to be sent again and restarts at 'Started'.
        s.exec("UPDATE TICKETS SET SYNCHRONIZED = FALSE, CANCEL_SYNCHRONIZED = FALSE, PROGRESS = 'Started'");
    }

    /** Removes the closings (Z and grand totals) recorded since the start of today. */
    public void deleteClotureAfterToday() throws BasicException {
        // The cut is midnight of today on the default time zone.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // The tax rows go first because they find their Z through this subquery on CAISSE_Z.
        s.exec("DELETE FROM CAISSE_Z_TAXES WHERE ID_Z IN (SELECT ID FROM CAISSE_Z WHERE DATECLOSE >= ?)", cal.getTime());
        s.exec("DELETE FROM CAISSE_Z WHERE DATECLOSE >= ?", cal.getTime());
        s.exec("DELETE FROM GRANDTOTALPERIODE WHERE TIMESTAMPGDH >= ?", cal.getTime());
    }

    /** Forgets the grand totals; they are computed again at the next start. */
    public void resetZglobal() throws BasicException {
        s.exec("DELETE FROM GRANDTOTALPERIODE");
    }

    /** Removes the whole carte (products, categories, options, menus, printers but the principal one). */
    public void resetCarte() throws BasicException {
        // Link tables are emptied before the items they join.
        for (String table : new String[]{"PRODUCT_INGREDIENTS", "PRODUCT_SUPPLEMENTS", "CARTE_ITEMS", "CARTE_MENUS", "CARTES",
            "SUPPLEMENT_ITEMS", "SUPPLEMENTS", "PRODUCTS", "CATEGORIES", "ADDITIONAL_SALES", "CATEGORY_TAGS"}) {
            s.exec("DELETE FROM " + table);
        }
        s.exec("DELETE FROM PRINTERS WHERE ID <> 1");
    }

    // ---- figures of a period (sales = paid orders, not cancelled and not refunds)

    private static final String SOLD = "PAID = TRUE AND STATUS NOT IN ('cancel', 'Refund')";
    /**
     * A Z's span runs from its own DATEOPEN to its DATECLOSE. The id is bound twice, once per
     * subquery.
     */
    private static final String BY_Z = "DATENEW BETWEEN (SELECT DATEOPEN FROM CAISSE_Z WHERE ID = ?) AND (SELECT DATECLOSE FROM CAISSE_Z WHERE ID = ?)";
    /**
     * A month of 0 counts the whole year, and the month is bound twice. (year, 0, 0) takes the
     * year; (year, 3, 3) takes only March.
     */
    private static final String BY_MONTH = "YEAR(DATENEW) = ? AND (? = 0 OR MONTH(DATENEW) = ?)";
    private static final String BY_DAY = "YEAR(DATENEW) = ? AND MONTH(DATENEW) = ? AND DAY(DATENEW) = ?";

    public double getCA() throws BasicException {
        return getCA(currentDateOpen());
    }

    public double getCA(Date start) throws BasicException {
        return getCA(start, new Date());
    }

    public double getCA(Date start, Date end) throws BasicException {
        // SOLD leaves out cancelled originals and refunds, so a refund does not lower this total.
        return s.findDouble("SELECT SUM(TOTAL) FROM TICKETS WHERE " + SOLD + " AND DATENEW BETWEEN ? AND ?", start, end);
    }

    public Double getTurnover(Date start, Date end) throws BasicException {
        return getCA(start, end);
    }

    public double getCACanceled() throws BasicException {
        return getTurnoverCanceled(currentDateOpen(), new Date());
    }

    public Double getTurnoverCanceled(Date start, Date end) throws BasicException {
        // cancelOrder keeps the original TOTAL on the cancelled order, so this sum is the amount
        // cancelled.
        return s.findDouble("SELECT SUM(TOTAL) FROM TICKETS WHERE STATUS = 'cancel' AND DATENEW BETWEEN ? AND ?", start, end);
    }

    public double getCACanceledByCaisseId(int idZ) throws BasicException {
        return s.findDouble("SELECT SUM(TOTAL) FROM TICKETS WHERE STATUS = 'cancel' AND " + BY_Z, idZ, idZ);
    }

    public double getCACanceledByYearAndOrMonth(int year, int month) throws BasicException {
        return s.findDouble("SELECT SUM(TOTAL) FROM TICKETS WHERE STATUS = 'cancel' AND " + BY_MONTH, year, month, month);
    }

    public double getCACanceledXDay(int year, int month, int day) throws BasicException {
        return s.findDouble("SELECT SUM(TOTAL) FROM TICKETS WHERE STATUS = 'cancel' AND " + BY_DAY, year, month, day);
    }

    public Integer getNbOrder() throws BasicException {
        return getNbOrder(currentDateOpen(), new Date());
    }

    public Integer getNbOrder(Date start, Date end) throws BasicException {
        return s.findInt("SELECT COUNT(*) FROM TICKETS WHERE " + SOLD + " AND DATENEW BETWEEN ? AND ?", start, end);
    }

    public Integer getNbOrderByIdCaisse(int idZ) throws BasicException {
        return s.findInt("SELECT COUNT(*) FROM TICKETS WHERE " + SOLD + " AND " + BY_Z, idZ, idZ);
    }

    public Integer getNbOrderByYearAndOrMonth(int year, int month) throws BasicException {
        return s.findInt("SELECT COUNT(*) FROM TICKETS WHERE " + SOLD + " AND " + BY_MONTH, year, month, month);
    }

    public Integer getNbOrderXDay(int year, int month, int day) throws BasicException {
        return s.findInt("SELECT COUNT(*) FROM TICKETS WHERE " + SOLD + " AND " + BY_DAY, year, month, day);
    }

    /** Orders of the period with this status ("paid", "cancel", "Refund"). */
    public int getNbOrderByStatus(Date start, Date end, String status) throws BasicException {
        // The comparison ignores case, so 'refund' matches 'Refund'.
        return s.findInt("SELECT COUNT(*) FROM TICKETS WHERE UPPER(STATUS) = UPPER(?) AND DATENEW BETWEEN ? AND ?", status, start, end);
    }

    public int getNbOrderPending() throws BasicException {
        return getNbOrderPending(currentDateOpen());
    }

    public int getNbOrderPending(Date dateOpen) throws BasicException {
        // A null date counts from the epoch.
        return s.findInt("SELECT COUNT(*) FROM TICKETS WHERE PAID = FALSE AND STATUS = 'pending' AND DATENEW >= ?", dateOpen == null ? new Date(0) : dateOpen);
    }

    /**
     * The text ends with "L.DIVER = " so each caller appends TRUE or FALSE. NEXT_LINE lines are
     * not counted.
     */
    private static final String UNITS = "SELECT SUM(L.UNITS) FROM TICKETLINES L JOIN TICKETS T ON T.ID = L.TICKET WHERE L.NEXT_LINE = FALSE AND T.PAID = TRUE "
            + "AND T.STATUS NOT IN ('cancel', 'Refund') AND L.DIVER = ";

    public double getNbProduit() throws BasicException {
        return s.findDouble(UNITS + "FALSE AND T.DATENEW >= ?", currentDateOpen());
    }

    public double getNbProduitDivers() throws BasicException {
        return s.findDouble(UNITS + "TRUE AND T.DATENEW >= ?", currentDateOpen());
    }

    public double getNbProduitByCaisseId(int idZ) throws BasicException {
        // The T. prefix makes BY_Z's DATENEW refer to TICKETS.
        return s.findDouble(UNITS + "FALSE AND T." + BY_Z, idZ, idZ);
    }

    public double getNbProduitDiversByCaisseId(int idZ) throws BasicException {
        return s.findDouble(UNITS + "TRUE AND T." + BY_Z, idZ, idZ);
    }

    public double getNbProduitByYearAndOrMonth(int year, int month) throws BasicException {
        // replace qualifies both DATENEW of BY_MONTH, so they read T.DATENEW.
        return s.findDouble(UNITS + "FALSE AND " + BY_MONTH.replace("DATENEW", "T.DATENEW"), year, month, month);
    }

    public double getNbProduitDiversByYearAndOrMonth(int year, int month) throws BasicException {
        return s.findDouble(UNITS + "TRUE AND " + BY_MONTH.replace("DATENEW", "T.DATENEW"), year, month, month);
    }

    /**
     * The text ends with "AND " for the date filter that callers append. TTC is HT plus tax,
     * summed per rate. Lines without a tax are dropped by the inner join with TAXES.
     */
    private static final String TAXES_SELECT = "SELECT X.ID, X.NAME, X.RATE, SUM(L.HT_AMOUNT + L.TAX_AMOUNT), SUM(L.HT_AMOUNT), SUM(L.TAX_AMOUNT) "
            + "FROM TICKETLINES L JOIN TICKETS T ON T.ID = L.TICKET JOIN TAXES X ON X.ID = L.TAXID WHERE T.PAID = TRUE "
            + "AND T.STATUS NOT IN ('cancel', 'Refund') AND L.NEXT_LINE = FALSE AND ";
    private static final String TAXES_GROUP = " GROUP BY X.ID, X.NAME, X.RATE ORDER BY X.RATE";
    private static final SerializerRead TAXE_LINE = dr -> new TaxeLine(dr.getString(1), dr.getString(2), nz(dr.getDouble(3)),
            nz(dr.getDouble(4)), nz(dr.getDouble(5)), nz(dr.getDouble(6)));

    public List<TaxeLine> getTaxeByDate() throws BasicException {
        return s.list(TAXES_SELECT + "T.DATENEW >= ?" + TAXES_GROUP, TAXE_LINE, currentDateOpen());
    }

    public List<TaxeLine> getTaxesBetwen(Date start, Date end) throws BasicException {
        return s.list(TAXES_SELECT + "T.DATENEW BETWEEN ? AND ?" + TAXES_GROUP, TAXE_LINE, start, end);
    }

    public List<TaxeLine> getTaxeByDateByIdCaisse(int idZ) throws BasicException {
        return s.list(TAXES_SELECT + "T." + BY_Z + TAXES_GROUP, TAXE_LINE, idZ, idZ);
    }

    public List<TaxeLine> getTaxesByYearAndOrMonth(int year, int month) throws BasicException {
        return s.list(TAXES_SELECT + BY_MONTH.replace("DATENEW", "T.DATENEW") + TAXES_GROUP, TAXE_LINE, year, month, month);
    }

    public List<TaxeLine> getTaxeXDay(int year, int month, int day) throws BasicException {
        return s.list(TAXES_SELECT + BY_DAY.replace("DATENEW", "T.DATENEW") + TAXES_GROUP, TAXE_LINE, year, month, day);
    }

    /** The rates of the taxes. */
    public List<TaxInfo> getTax() throws BasicException {
        return s.list("SELECT ID, NAME, RATE, ENABLED FROM TAXES ORDER BY RATE", dr -> new TaxInfo(dr.getString(1), dr.getString(2), nz(dr.getDouble(3)), dr.getBoolean(4)));
    }

    /** Switches a rate on or off: the Z history shows only the enabled rates. */
    public void setTaxEnabled(String id, boolean enabled) throws BasicException {
        s.exec("UPDATE TAXES SET ENABLED = ? WHERE ID = ?", enabled, id);
    }

    /**
     * MAX(NAME_USER) picks one name per user id when its orders carry different names.
     */
    private static final String USERS_SELECT = "SELECT ID_USER, MAX(NAME_USER), SUM(TOTAL) FROM TICKETS WHERE " + SOLD + " AND ";
    private static final SerializerRead USER_CA = dr -> {
        UserCaisseInfo u = new UserCaisseInfo();
        u.setM_sId(dr.getString(1));
        u.setM_sName(dr.getString(2));
        u.setTotal(nz(dr.getDouble(3)));
        return u;
    };

    public List<UserCaisseInfo> getCAbyUser() throws BasicException {
        return s.list(USERS_SELECT + "DATENEW >= ? GROUP BY ID_USER", USER_CA, currentDateOpen());
    }

    public List<UserCaisseInfo> getCAbyUser(Date start, Date end) throws BasicException {
        return s.list(USERS_SELECT + "DATENEW BETWEEN ? AND ? GROUP BY ID_USER", USER_CA, start, end);
    }

    public List<UserCaisseInfo> getCAbyUserByYearAndOrMonth(int year, int month) throws BasicException {
        return s.list(USERS_SELECT + BY_MONTH + " GROUP BY ID_USER", USER_CA, year, month, month);
    }

    public List<UserCaisseInfo> getCAbyUserXDay(int year, int month, int day) throws BasicException {
        return s.list(USERS_SELECT + BY_DAY + " GROUP BY ID_USER", USER_CA, year, month, day);
    }

    /**
     * Only orders with status 'cancel' are left out. Unlike SOLD, refund tickets are kept, and so
     * are unpaid orders.
     */
    private static final String PAYMENTS_SELECT = "SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(*) FROM PAYMENTS P JOIN TICKETS T ON T.ID = P.TICKET "
            + "WHERE T.STATUS <> 'cancel' AND ";
    private static final SerializerRead PAYMENT_LINE = dr -> new PaymentLine(dr.getString(1), nz(dr.getDouble(2)), nz(dr.getInt(3)));

    public List<PaymentLine> loadPayment(Date start, Date end) throws BasicException {
        return s.list(PAYMENTS_SELECT + "T.DATENEW BETWEEN ? AND ? GROUP BY P.PAYMENT", PAYMENT_LINE, start, end);
    }

    public List<PaymentLine> loadPaymentByCaisseId(int idZ) throws BasicException {
        return s.list(PAYMENTS_SELECT + "T." + BY_Z + " GROUP BY P.PAYMENT", PAYMENT_LINE, idZ, idZ);
    }

    public List<PaymentLine> loadPaymentByYearAndOrMonth(int year, int month) throws BasicException {
        return s.list(PAYMENTS_SELECT + BY_MONTH.replace("DATENEW", "T.DATENEW") + " GROUP BY P.PAYMENT", PAYMENT_LINE, year, month, month);
    }

    public List<PaymentLine> loadPaymentXDay(int year, int month, int day) throws BasicException {
        return s.list(PAYMENTS_SELECT + BY_DAY.replace("DATENEW", "T.DATENEW") + " GROUP BY P.PAYMENT", PAYMENT_LINE, year, month, day);
    }

    /** Purchases paid from the cash drawer during the register session (taken out of the cash fund). */
    public double getTotalCourses() throws BasicException {
        // Sums PRICE times UNITS per purchase since the latest session opened.
        return s.findDouble("SELECT SUM(PRICE * UNITS) FROM COURSES WHERE CREATED >= ?", currentDateOpen());
    }

    // ---- basket log (lines removed before payment)

    public void addLog(LogPanier log) throws BasicException {
        // DATE_SUPPRESSION is the time of the insert, not a date from the log.
        s.exec("INSERT INTO LOG_PANIER (USER_ID, NUMERO_ORDER, UNITS, PRICE, NAME_PRODUCT, DISCOUNT, LABEL_DISCOUNT, DATE_SUPPRESSION) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?)", log.getUser_id(), log.getNumero_order(), log.getMultiply(), log.getPrice(),
                log.getNameProduct(), log.getDiscount(), log.getLabelDiscount(), new Date());
    }

    public List<LogPanier> loadLogPanier(Date start, Date end) throws BasicException {
        return s.list("SELECT USER_ID, NUMERO_ORDER, UNITS, PRICE, NAME_PRODUCT, DISCOUNT, LABEL_DISCOUNT, DATE_SUPPRESSION FROM LOG_PANIER "
                + "WHERE DATE_SUPPRESSION BETWEEN ? AND ? ORDER BY DATE_SUPPRESSION", dr -> {
                    LogPanier l = new LogPanier(dr.getString(1), nz(dr.getInt(2)), nz(dr.getDouble(3)), nz(dr.getDouble(4)), dr.getString(5),
                            nz(dr.getDouble(6)), dr.getString(7));
                    l.setDateSuppression(dr.getTimestamp(8));
                    return l;
                }, start, end);
    }

    // ---- NF525: headers of printed documents, invoices, duplicates, payment receipts

    /** Chained signature: hash of the data and of the previous signature of the same table. */
    private static String sign(String data, String previous) {
        // Hashes data, a comma and the previous signature with SHA-256. The first entry of a chain
        // uses an empty previous. The 32-byte hash becomes 43 characters of URL-safe Base64
        // without padding.
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] h = md.digest((data + "," + (previous == null ? "" : previous)).getBytes(StandardCharsets.UTF_8));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(h);
        } catch (Exception ex) {
            return "";
        }
    }

    private static final String ENTETE_SELECT = "SELECT ID, NUMDOC, VERSIONSOFT, NBPRINT, COMPANY, ADDRESS, ZIPCODE, CITY, COUNTRY, SIRET, CODENAF, "
            + "TVAINTRA, TIMESTAMPGDH, TYPEOPERATION, NB_LINES, TICKET, HEADER, FOOTER, STATUTTICKET, SIGNATURE, CODE_CAISSE, NAME_SOFT, "
            + "ID_USER, USE_ID_IN_SIGNATURE, ROUND_AMOUNT FROM ENTETE";

    /** Header (company identity, document number, signature) of a ticket ("TICKET") or of a note printed before payment ("NOTE"). */
    private void addEntete(TicketInfo ticket, String type) throws BasicException {
        MarqueNFC m = getMarqueNF();
        // NUMDOC counts separately for each TYPEOPERATION, so TICKET and NOTE have their own
        // sequences. The first one gets 1.
        Integer numDoc = s.findInt("SELECT MAX(NUMDOC) FROM ENTETE WHERE TYPEOPERATION = ?", type);
        int num = numDoc == null ? 1 : numDoc + 1;
        String previous = s.findString("SELECT SIGNATURE FROM ENTETE WHERE TYPEOPERATION = ? ORDER BY ID DESC FETCH FIRST ROW ONLY", type);
        Date now = new Date();
        // A refund ticket is recorded as 'Annulation'; everything else as 'Vente'.
        String status = "Refund".equals(ticket.getStatus()) ? "Annulation" : "Vente";
        // Signed fields: number, ticket id, total, time in ms and type. The same now is stored in
        // TIMESTAMPGDH and the same total in TOTAL.
        String data = num + "," + ticket.getId() + "," + ticket.getTotalOrder() + "," + now.getTime() + "," + type;
        // NBPRINT starts at 0. A ticket without a user is stored with ID_USER "0".
        s.exec("INSERT INTO ENTETE (NUMDOC, VERSIONSOFT, NBPRINT, COMPANY, ADDRESS, ZIPCODE, CITY, COUNTRY, SIRET, CODENAF, TVAINTRA, TIMESTAMPGDH, "
                + "TYPEOPERATION, NB_LINES, TICKET, HEADER, FOOTER, STATUTTICKET, SIGNATURE, CODE_CAISSE, NAME_SOFT, ID_USER, USE_ID_IN_SIGNATURE, "
                + "ROUND_AMOUNT, TOTAL) VALUES (?, '9.0.0', 0, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, NULL, NULL, ?, ?, ?, 'Dorreria', ?, FALSE, FALSE, ?)",
                num, m == null ? null : m.getCompany(), m == null ? null : m.getAdresse1(), m == null ? null : m.getZipCode(),
                m == null ? null : m.getCity(), m == null ? null : m.getCountry(), m == null ? null : m.getSiret(),
                m == null ? null : m.getCodeNAF(), m == null ? null : m.getIntraTVA(), now, type, ticket.getLines().size(), ticket.getId(),
                status, sign(data, previous), AppLocal.token, ticket.getUser() != null ? ticket.getUser().getId() : "0", ticket.getTotalOrder());
    }

    /** A note (order printed before payment) gets its numbered header once; reprints count on it. */
    public void addEnteteNoteAfterPrint(TicketInfo ticket) throws BasicException {
        if (s.findInt("SELECT COUNT(*) FROM ENTETE WHERE TICKET = ? AND TYPEOPERATION = 'NOTE'", ticket.getId()) == 0) {
            addEntete(ticket, "NOTE");
        } else {
            // A reprint of a note keeps its document number and only raises NBPRINT.
            s.exec("UPDATE ENTETE SET NBPRINT = NBPRINT + 1 WHERE TICKET = ? AND TYPEOPERATION = 'NOTE'", ticket.getId());
        }
    }

    public EnteteInfo getEnteteByTicket(String idTicket, boolean paid) throws BasicException {
        return (EnteteInfo) s.find(ENTETE_SELECT + " WHERE TICKET = ? AND TYPEOPERATION = ? ORDER BY ID DESC", EnteteInfo.getSerializerRead(),
                idTicket, paid ? "TICKET" : "NOTE");
    }

    public EnteteInfo getLastEntete() throws BasicException {
        return (EnteteInfo) s.find(ENTETE_SELECT + " ORDER BY ID DESC", EnteteInfo.getSerializerRead());
    }

    public Facture addFacture(Facture f, String codeOperator) throws BasicException {
        // One NUMDOC sequence covers all invoice types; the first invoice gets 1.
        Integer numDoc = s.findInt("SELECT MAX(NUMDOC) FROM FACTURES");
        f.setNumDoc(numDoc == null ? 1 : numDoc + 1);
        if (f.getDateFacture() == null) {
            f.setDateFacture(new Date());
        }
        if (f.getType_operation() == null) {
            f.setType_operation("FACTURE");
        }
        f.setCode_operator(codeOperator);
        String previous = s.findString("SELECT SIGNATURE FROM FACTURES ORDER BY ID DESC FETCH FIRST ROW ONLY");
        // The signature uses the invoice's number, ticket, total and date in ms, chained to the
        // previous invoice by ID.
        f.setSignature(sign(f.getNumDoc() + "," + f.getTicket() + "," + f.getTotal() + "," + f.getDateFacture().getTime(), previous));
        f.setId(s.insertAndGetKey("INSERT INTO FACTURES (COMPANY, NAME_CONTACT, ADDRESS, ZIP_CODE, CITY, COUNTRY, SIRET, CODE_NAF, NUM_TVA, TICKET, "
                + "PHYSICAL_PERSON, CANCEL, NB_PRINT, SIGNATURE, DATEFACTURE, NUMDOC, TOTAL, TYPE_OPERATION, VERSION_SOFT, NAME_SOFT, ID_CUSTOMER, "
                + "COMPANY_SENDER, ADDRESS_SENDER, ZIP_CODE_SENDER, CITY_SENDER, COUNTRY_SENDER, SIRET_SENDER, CODE_NAF_SENDER, NUM_TVA_SENDER, "
                + "FORME_JURIDIQUE_SENDER, CAPITAL_SOCIAL_SENDER, RCS_SENDER, GREFFE_SENDER, METIER_SENDER, CODE_OPERATOR, NAME_OPERATOR, "
                + "CODE_CAISSE, REF_TICKET) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                + "?, ?, ?, ?, ?)",
                f.getCompany(), f.getName_contact(), f.getAddress(), f.getZip_code(), f.getCity(), f.getCountry(), f.getSiret(), f.getCode_NAF(),
                f.getNum_tva(), f.getTicket(), f.isPhysical_person(), f.isCancel(), f.getNb_print(), f.getSignature(), f.getDateFacture(),
                f.getNumDoc(), f.getTotal(), f.getType_operation(), f.getVersion_soft(), f.getName_soft(), f.getId_customer(),
                f.getCompany_sender(), f.getAddress_sender(), f.getZip_code_sender(), f.getCity_sender(), f.getCountry_sender(),
                f.getSiret_sender(), f.getCode_NAF_sender(), f.getNum_tva_sender(), f.getForme_juridique_sender(), f.getCapital_social_sender(),
                f.getRCS_sender(), f.getGreffe_sender(), f.getMetier_sender(), f.getCode_operator(), f.getName_operator(),
                f.getCode_caisse() != null ? f.getCode_caisse() : AppLocal.token, f.getRef_ticket()));
        return f;
    }

    public List<Facture> getFactures() throws BasicException {
        return s.list("SELECT ID, COMPANY, NAME_CONTACT, ADDRESS, ZIP_CODE, CITY, COUNTRY, SIRET, CODE_NAF, NUM_TVA, TICKET, PHYSICAL_PERSON, "
                + "CANCEL, NB_PRINT, SIGNATURE, DATEFACTURE, NUMDOC, TOTAL FROM FACTURES ORDER BY ID DESC", Facture.getSerializerRead());
    }

    /** The original of the invoice is printed: the next prints are duplicates. */
    public void setFacturePrinted(long idFacture) throws BasicException {
        // The id is cast to int, so a value above Integer.MAX_VALUE wraps. Only the first print
        // moves NB_PRINT from 0 to 1.
        s.exec("UPDATE FACTURES SET NB_PRINT = 1 WHERE ID = ? AND NB_PRINT = 0", (int) idFacture);
    }

    /** Next reprint number of a document ("Ticket" or "Facture") of the order. */
    public long getNumberPrintDuplicata(String idTicket, String typeDocument) throws BasicException {
        // COUNT + 1: with 2 reprints stored, the next one is number 3.
        return s.findInt("SELECT COUNT(*) FROM DUPLICATA WHERE ID_TICKET = ? AND TYPE_DOCUMENT = ?", idTicket, typeDocument) + 1;
    }

    public Duplicata addDuplicataAndReturnNumberPrint(Duplicata d) throws BasicException {
        String previous = s.findString("SELECT SIGNATURE FROM DUPLICATA ORDER BY ID DESC FETCH FIRST ROW ONLY");
        Date date = d.getDate_impression() != null ? d.getDate_impression() : new Date();
        // The date that is signed is the one stored in DATE_IMPRESSION.
        String signature = sign(d.getId_ticket() + "," + d.getType_document() + "," + d.getImpression_Number() + "," + date.getTime(), previous);
        int id = s.insertAndGetKey("INSERT INTO DUPLICATA (NUM_TICKET, ID_TICKET, TYPE_DOCUMENT, USER_ID, NUM_DOC, MOTIF, IMPRESSION_NUMBER, "
                + "ID_ENTETE, DATE_IMPRESSION, SIGNATURE) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", d.getNum_ticket(), d.getId_ticket(),
                d.getType_document(), d.getUser_id(), d.getNum_doc(), d.getMotif(), d.getImpression_Number(), d.getId_entete(), date, signature);
        // A ticket reprint counts on its header row, found by id. An invoice reprint counts on
        // every invoice of the ticket.
        if ("Ticket".equals(d.getType_document())) {
            s.exec("UPDATE ENTETE SET NBPRINT = NBPRINT + 1 WHERE ID = ?", d.getId_entete());
        } else if ("Facture".equals(d.getType_document())) {
            s.exec("UPDATE FACTURES SET NB_PRINT = NB_PRINT + 1 WHERE TICKET = ?", d.getId_ticket());
        }
        return (Duplicata) s.find("SELECT ID, NUM_TICKET, ID_TICKET, TYPE_DOCUMENT, USER_ID, NUM_DOC, MOTIF, IMPRESSION_NUMBER, ID_ENTETE, "
                + "DATE_IMPRESSION, SIGNATURE FROM DUPLICATA WHERE ID = ?", Duplicata.getSerializerRead(), id);
    }

    public JustificatifPayment addJustificatifPayment(JustificatifPayment j) throws BasicException {
        String previous = s.findString("SELECT SIGNATURE FROM JUSTIFICATIF_PAYMENT ORDER BY ID DESC FETCH FIRST ROW ONLY");
        Date date = j.getTimestampGDH() != null ? j.getTimestampGDH() : new Date();
        // The signed time is the one stored in TIMESTAMPGDH, chained to the previous receipt by
        // ID.
        int id = s.insertAndGetKey("INSERT INTO JUSTIFICATIF_PAYMENT (TICKET, TIMESTAMPGDH, SIGNATURE) VALUES (?, ?, ?)", j.getTicket(), date,
                sign(j.getTicket() + "," + date.getTime(), previous));
        return (JustificatifPayment) s.find("SELECT ID, TICKET, TIMESTAMPGDH, SIGNATURE FROM JUSTIFICATIF_PAYMENT WHERE ID = ?",
                JustificatifPayment.getSerializerRead(), id);
    }

    public JustificatifPayment getJustificatifPaymentByTicket(String idTicket) throws BasicException {
        return (JustificatifPayment) s.find("SELECT ID, TICKET, TIMESTAMPGDH, SIGNATURE FROM JUSTIFICATIF_PAYMENT WHERE TICKET = ? ORDER BY ID DESC",
                JustificatifPayment.getSerializerRead(), idTicket);
    }

    private static final String DUPLICATA_JP_SELECT = "SELECT ID, NUM_JUSTIFICATIF_PAYMENT, USER_ID, MOTIF, IMPRESSION_NUMBER, DATE_IMPRESSION, "
            + "SIGNATURE FROM DUPLICATA_JUSTIFICATIF_PAYMENT";

    /** Last reprint of the payment receipt. */
    public DuplicataJustificatifPayment getDuplicataJustificatifPaymentById(int idJustificatif, String typeDocument) throws BasicException {
        // The highest impression number comes first.
        return (DuplicataJustificatifPayment) s.find(DUPLICATA_JP_SELECT + " WHERE NUM_JUSTIFICATIF_PAYMENT = ? ORDER BY IMPRESSION_NUMBER DESC",
                DuplicataJustificatifPayment.getSerializerRead(), idJustificatif);
    }

    public DuplicataJustificatifPayment addDuplicataJustificatidPayment(DuplicataJustificatifPayment d) throws BasicException {
        String previous = s.findString("SELECT SIGNATURE FROM DUPLICATA_JUSTIFICATIF_PAYMENT ORDER BY ID DESC FETCH FIRST ROW ONLY");
        Date date = d.getDate_impression() != null ? d.getDate_impression() : new Date();
        int id = s.insertAndGetKey("INSERT INTO DUPLICATA_JUSTIFICATIF_PAYMENT (NUM_JUSTIFICATIF_PAYMENT, USER_ID, MOTIF, IMPRESSION_NUMBER, "
                + "DATE_IMPRESSION, SIGNATURE) VALUES (?, ?, ?, ?, ?, ?)", d.getNum_justificatif_payment(), d.getUser_id(), d.getMotif(),
                d.getImpression_number(), date, sign(d.getNum_justificatif_payment() + "," + d.getImpression_number() + "," + date.getTime(), previous));
        return (DuplicataJustificatifPayment) s.find(DUPLICATA_JP_SELECT + " WHERE ID = ?", DuplicataJustificatifPayment.getSerializerRead(), id);
    }

    /** Identity of the company (one row of MARQUENF), or null when not set. */
    public MarqueNFC getMarqueNF() throws BasicException {
        // Only the first row of MARQUENF is read.
        return (MarqueNFC) s.find("SELECT COMPANY, ADRESSE1, ZIPCODE, CITY, COUNTRY, TEL, EMAIL, SIRET, CODENAF, INTRATVA, RCS, GREFFE, "
                + "CAPITAL_SOCIAL, FORME_JURIDIQUE, METIER FROM MARQUENF FETCH FIRST ROW ONLY", dr -> {
                    MarqueNFC m = new MarqueNFC();
                    m.setCompany(dr.getString(1));
                    m.setAdresse1(dr.getString(2));
                    m.setZipCode(dr.getString(3));
                    m.setCity(dr.getString(4));
                    m.setCountry(dr.getString(5));
                    m.setTel(dr.getString(6));
                    m.setEmail(dr.getString(7));
                    m.setSiret(dr.getString(8));
                    m.setCodeNAF(dr.getString(9));
                    m.setIntraTVA(dr.getString(10));
                    m.setRcs(dr.getString(11));
                    m.setGreffe(dr.getString(12));
                    m.setCapital_social(dr.getString(13));
                    m.setForme_juridique(dr.getString(14));
                    m.setMetier(dr.getString(15));
                    return m;
                });
    }

    // ---- maintenance operations

    public void addMaintenanceOperation(String name, Date dateStart, Date dateEnd, boolean finished) throws BasicException {
        s.exec("INSERT INTO MAINTENANCE_OPERATIONS (NAME, DATE_START, DATE_END, FINISHED) VALUES (?, ?, ?, ?)", name, dateStart, dateEnd, finished);
    }

    public MaintenanceOperation getLastMaintenanceOperation() throws BasicException {
        return (MaintenanceOperation) s.find("SELECT DATE_END, FINISHED FROM MAINTENANCE_OPERATIONS ORDER BY ID DESC FETCH FIRST ROW ONLY", dr -> {
            MaintenanceOperation m = new MaintenanceOperation();
            m.setDateEndMaintenance(dr.getTimestamp(1));
            m.setFiniched(Boolean.TRUE.equals(dr.getBoolean(2)));
            return m;
        });
    }

    public void updateMaintenanceOperation(MaintenanceOperation m) throws BasicException {
        // Only the most recent operation, by ID, is updated.
        s.exec("UPDATE MAINTENANCE_OPERATIONS SET DATE_END = ?, FINISHED = ? WHERE ID = (SELECT MAX(ID) FROM MAINTENANCE_OPERATIONS)",
                m.getDateEndMaintenance(), m.isFiniched());
    }

    // ---- photos of the kiosk and of the customer screen

    private static final SerializerRead PHOTO = dr -> {
        PhotoDispaly p = new PhotoDispaly();
        p.setId(dr.getInt(1));
        p.setPath(dr.getString(2));
        p.setLast_update(dr.getTimestamp(3));
        return p;
    };

    private void addPhoto(PhotoDispaly p, String type) throws BasicException {
        p.setId(s.insertAndGetKey("INSERT INTO PHOTOS (TYPE, PATH, LAST_UPDATE) VALUES (?, ?, ?)", type, p.getPath(), p.getLast_update()));
    }

    public void addPubPhoto(PhotoDispaly p) throws BasicException {
        addPhoto(p, "pub");
    }

    public void addHomeBornePhoto(PhotoDispaly p) throws BasicException {
        addPhoto(p, "home");
    }

    public void deletePubBornePhoto() throws BasicException {
        s.exec("DELETE FROM PHOTOS WHERE TYPE = 'pub'");
    }

    public void deleteHomeBornePhoto() throws BasicException {
        s.exec("DELETE FROM PHOTOS WHERE TYPE = 'home'");
    }

    public List<PhotoDispaly> getPubPhoto() throws BasicException {
        return s.list("SELECT ID, PATH, LAST_UPDATE FROM PHOTOS WHERE TYPE = 'pub' ORDER BY ID", PHOTO);
    }

    public List<PhotoDispaly> getHomeBornePhoto() throws BasicException {
        return s.list("SELECT ID, PATH, LAST_UPDATE FROM PHOTOS WHERE TYPE = 'home' ORDER BY ID", PHOTO);
    }

    /** Home photos of the kiosk, the most recent first. */
    public List<PhotoDispaly> getSortHomeBornePhoto() throws BasicException {
        // Equal LAST_UPDATE values are ordered by ID.
        return s.list("SELECT ID, PATH, LAST_UPDATE FROM PHOTOS WHERE TYPE = 'home' ORDER BY LAST_UPDATE DESC, ID", PHOTO);
    }

    /** Photos shown on the customer screen. */
    public List<PhotoDispaly> getAllPhoto() throws BasicException {
        return s.list("SELECT ID, PATH, LAST_UPDATE FROM PHOTOS ORDER BY ID", PHOTO);
    }

    // ---- printers

    public PrinterInfo getPrinterByType(String type) throws BasicException {
        return (PrinterInfo) s.find("SELECT ID, LINE FROM PRINTERS WHERE TYPE = ? ORDER BY ID", PRINTER, type);
    }

    // TYPE holds how a printer is reached ("USB", "Réseau", "Serial"): label printers and kitchen screens are the
    // printers that the carte's products point at (ProductInfoExt.getPrinterLabel / getDisplayKitchen), as PrinterHelper
    // and TicketService match them by id.
    public List<PrinterInfo> getPrintersLabel() throws BasicException {
        // A printer used by several products appears once, because printersAmong filters the
        // printer list instead of looking up each id.
        List<Integer> ids = new ArrayList<>();
        for (ProductInfoExt p : getProducts()) {
            if (p.isHasLabel() && p.getPrinterLabel() > 0) {
                ids.add(p.getPrinterLabel());
            }
        }
        return printersAmong(ids);
    }

    public List<PrinterInfo> getDisplayKitchens() throws BasicException {
        List<Integer> ids = new ArrayList<>();
        for (ProductInfoExt p : getProducts()) {
            if (p.getDisplayKitchen() > 0) {
                ids.add(p.getDisplayKitchen());
            }
        }
        return printersAmong(ids);
    }

    private List<PrinterInfo> printersAmong(List<Integer> ids) throws BasicException {
        List<PrinterInfo> printers = s.list("SELECT ID, LINE FROM PRINTERS ORDER BY ID", PRINTER);
        // The printers keep their order by ID.
        printers.removeIf(p -> !ids.contains(p.getId()));
        return printers;
    }

    /** The printer of the kitchen summary, or null. */
    public PrinterInfo getPrinterSummaryKitchen() throws BasicException {
        return getPrinterByType("summaryKitchen");
    }

    // ---- carte

    private static final SerializerRead CARTE = dr -> {
        CarteInfo c = new CarteInfo(dr.getString(2));
        c.setId(dr.getInt(1));
        return c;
    };

    public List<CarteInfo> getCartesWithoutConstraints() throws BasicException {
        return s.list("SELECT ID, LINE FROM CARTES ORDER BY ID", CARTE);
    }

    public List<CarteItemInfo> getCarteItems() throws BasicException {
        return s.list("SELECT ID_CARTE, ID_ITEM FROM CARTE_ITEMS", dr -> new CarteItemInfo(dr.getInt(1), dr.getInt(2)));
    }

    public List<CarteMenu> getCarteMenus() throws BasicException {
        return s.list("SELECT ID_CARTE, ID_ITEM FROM CARTE_MENUS", dr -> new CarteMenu(dr.getInt(1), dr.getInt(2)));
    }

    public List<ProductSupplementsRelation> getProductsSupplementRelations() throws BasicException {
        return s.list("SELECT ID_PRODUCT, ID_SUPPLEMENT FROM PRODUCT_SUPPLEMENTS", dr -> new ProductSupplementsRelation(dr.getInt(1), dr.getInt(2)));
    }

    public List<ProdustIngredientRelation> getProductsIngredientRelations() throws BasicException {
        return s.list("SELECT ID_PRODUCT, ID_SUPPLEMENT_ITEM FROM PRODUCT_INGREDIENTS", dr -> new ProdustIngredientRelation(dr.getInt(1), dr.getInt(2)));
    }

    /** The cartes of a menu product, in their order. */
    public List<CarteOrderInfo> getCartesByItem(int idProduct) throws BasicException {
        List<CarteInfo> cartes = s.list("SELECT C.ID, C.LINE FROM CARTES C JOIN CARTE_MENUS M ON M.ID_CARTE = C.ID WHERE M.ID_ITEM = ? ORDER BY C.ID",
                CARTE, idProduct);
        List<CarteOrderInfo> result = new ArrayList<>();
        for (CarteInfo c : cartes) {
            result.add(new CarteOrderInfo(c.getId(), c.getName(), c.getSize_carte(), c.getOrder_carte(), c.getNumber_carte()));
        }
        // The SQL orders by id, then this sort orders by the carte's order. List.sort is stable,
        // so cartes with equal order keep their id order.
        result.sort((a, b) -> Integer.compare(a.getOrderCarte(), b.getOrderCarte()));
        return result;
    }

    /** The products that can be chosen in a carte; on the kiosk, the sold out ones are left out. */
    public List<ProductInfoExt> getProductsByPlat(int idCarte, boolean borne) throws BasicException {
        // The borne flag only adds fixed text to the SQL; no caller value is concatenated.
        return s.list("SELECT P.ID, P.LINE, P.CATEGORY, P.SOLD_OUT FROM PRODUCTS P JOIN CARTE_ITEMS I ON I.ID_ITEM = P.ID WHERE I.ID_CARTE = ?"
                + (borne ? " AND P.SOLD_OUT = FALSE" : "") + " ORDER BY P.ID", PRODUCT, idCarte);
    }

    public ProductInfoExt getProductInfoById(int id, boolean borne) throws BasicException {
        return getProductInfoById(id);
    }

    /** Products proposed with this product (additional sales). */
    public List<ProductInfoExt> getAdditionalSales(int idProduct, boolean borne) throws BasicException {
        return s.list("SELECT P.ID, P.LINE, P.CATEGORY, P.SOLD_OUT FROM PRODUCTS P JOIN ADDITIONAL_SALES A ON A.ID_ADDITIONAL = P.ID "
                + "WHERE A.ID_PRODUCT = ?" + (borne ? " AND P.SOLD_OUT = FALSE" : "") + " ORDER BY P.ID", PRODUCT, idProduct);
    }

    public List<SupplementItemInfo> getIngredientsByProductsPop(int idProduct) throws BasicException {
        return getIngredientsByProducts(idProduct, true);
    }

    /** The options of a group of options. */
    public List<SupplementItemInfo> getSuppelementsItem(int idGroup, boolean borne, boolean withSoldOut) throws BasicException {
        return s.list("SELECT ID, LINE, ID_SUPPLEMENT FROM SUPPLEMENT_ITEMS WHERE ID_SUPPLEMENT = ? ORDER BY ID", SUPPLEMENT_ITEM, idGroup);
    }

    private static final SerializerRead CATEGORY = dr -> {
        CategoryInfo c = new CategoryInfo(dr.getString(2));
        c.setID(dr.getInt(1));
        // A null PARENT_ID becomes -1, which marks a top category below.
        c.setParent_id(dr.getInt(3) == null ? -1 : dr.getInt(3));
        c.setSold_out(Boolean.TRUE.equals(dr.getBoolean(4)));
        return c;
    };

    /** Categories of the moment (tag of the time of day). */
    public List<CategoryInfo> getMomentCategories(TagInfo tag) throws BasicException {
        if (tag == null) {
            return new ArrayList<>();
        }
        return s.list("SELECT C.ID, C.LINE, C.PARENT_ID, C.SOLD_OUT FROM CATEGORIES C JOIN CATEGORY_TAGS T ON T.ID_CATEGORY = C.ID "
                + "WHERE T.ID_TAG = ? ORDER BY C.ID", CATEGORY, tag.getId());
    }

    /**
     * Top categories of the kiosk with their sub-categories; hidden ones (outside their display hours, when
     * withHours) are left out; with a tag, only the categories of the tag when it has some.
     */
    public List<CategoryInfo> getParentCategories(boolean borne, boolean soldOut, boolean withHours, TagInfo tag) throws BasicException {
        List<CategoryInfo> all = s.list("SELECT ID, LINE, PARENT_ID, SOLD_OUT FROM CATEGORIES ORDER BY ID", CATEGORY);
        List<CategoryInfo> tagged = getMomentCategories(tag);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        List<CategoryInfo> result = new ArrayList<>();
        for (CategoryInfo c : all) {
            // The local hour runs from 0 to 23. A category with display time shows from
            // first_period included to end_period excluded: 11 to 15 shows from 11:00 to 14:59.
            if (withHours && c.isHas_display_time() && (hour < c.getFirst_period() || hour >= c.getEnd_period())) {
                continue;
            }
            if (!soldOut && c.isSold_out()) {
                continue;
            }
            if (c.getParent_id() == -1) {
                // Only top categories are filtered by the tag, and an empty tag list keeps them
                // all.
                if (!tagged.isEmpty() && tagged.stream().noneMatch(t -> t.getID() == c.getID())) {
                    continue;
                }
                result.add(c);
            }
        }
        for (CategoryInfo parent : result) {
            // Sub-categories come from the full list, so one outside its hours or sold out is
            // still attached to its parent.
            for (CategoryInfo c : all) {
                if (c.getParent_id() == parent.getID()) {
                    c.setParentCategory(parent);
                    parent.getSub_categories().add(c);
                }
            }
        }
        return result;
    }
}
