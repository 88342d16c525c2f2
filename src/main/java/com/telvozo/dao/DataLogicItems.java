package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.CarteMenu;
import com.telvozo.beans.ProductSupplementsRelation;
import com.telvozo.beans.ProdustIngredientRelation;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.ticket.CarteInfo;
import com.telvozo.pos.ticket.CarteItemInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.PromotionInfo;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TableInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.util.LogToFile;
import fr.brivevio.norm.beans.GrandTotalPeriode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The carte (categories, products, option groups and items, cartes of menus, promotions, tables), the closed
 * periods (NF525 grand totals) and the marks of what was sent to the online (Postgre) back office.
 */
public class DataLogicItems {

    private final Session s;

    private static final SerializerRead CATEGORY = dr -> {
        CategoryInfo c = new CategoryInfo(dr.getString(2));
        c.setID(dr.getInt(1));
        c.setParent_id(dr.getInt(3));
        c.setSold_out(dr.getBoolean(4));
        return c;
    };
    static final SerializerRead PRODUCT = dr -> {
        ProductInfoExt p = new ProductInfoExt(dr.getString(2));
        p.setID(dr.getInt(1));
        p.setCategoryid(dr.getInt(3));
        p.setSold_out(dr.getBoolean(4));
        return p;
    };
    private static final SerializerRead GROUP = dr -> {
        SupplementInfo si = new SupplementInfo(dr.getString(2));
        si.setiD(dr.getInt(1));
        return si;
    };
    private static final SerializerRead ITEM = dr -> {
        SupplementItemInfo si = new SupplementItemInfo(dr.getString(2));
        si.setiD(dr.getInt(1));
        si.setId_supplement(dr.getInt(3));
        return si;
    };
    private static final SerializerRead PROMOTION = dr -> new PromotionInfo(dr.getInt(1), dr.getString(2), dr.getDouble(3),
            dr.getDouble(4), dr.getString(5), dr.getString(6));

    /**
     * The column positions are read by CATEGORY (ID, LINE, PARENT_ID, SOLD_OUT). PRODUCT_SELECT is
     * tied to PRODUCT in the same way.
     */
    private static final String CATEGORY_SELECT = "SELECT ID, LINE, PARENT_ID, SOLD_OUT FROM CATEGORIES";
    private static final String PRODUCT_SELECT = "SELECT ID, LINE, CATEGORY, SOLD_OUT FROM PRODUCTS";
    /**
     * The column order must match GrandTotalPeriode.getSerializerRead(). Adding or moving a column
     * here shifts every field after it.
     */
    private static final String GTP_SELECT = "SELECT ID, TYPEPERIODE, TIMESTAMPGDH, CUMUL, CUMULPERPETUAL, SIGNATURE, TVA0, TVA5, TVA10, TVA20, "
            + "TVA_7_7, TVA_2_5, TVA_2_1, TVA_8_5, TVA_6, TVA_12, TVA_21, YEAR_P, MONTH_P, DAY_P, INSERT_FICANCIAL_INFOS, NUMBER_ORDERS, "
            + "NUMBER_PRODUCTS_SOLD, TURNOVER_CANCELED, TOTAL_DISCOUNT, TOTAL_DISCOUNT_LINES, NUMBER_CB, NUMBER_TR, TOTAL_ORDERS_DELIVEROO, "
            + "CASH_TOTAL, CB_TOTAL, TR_TOTAL, DEBIT_TOTAL, CREDIT_EMPLOYEE_TOTAL, LOYALTY_CARD, CASHDRO_TOTAL, CASH_GLORY_TOTAL, VIREMENT_TOTAL, "
            + "CHEQUE_TOTAL, AVOIR_TOTAL, TWINT_TOTAL, CHEQUE_VACANCES_TOTAL, TOTAL_ORDERS_AT_SPOT, TOTAL_ORDERS_TAKE_AWAY, TOTAL_ORDERS_DELIVERY, "
            + "TOTAL_ORDERS_UBER, TOTAL_ORDERS_JUST_EAT, TOTAL_ORDERS_DRIVE, TOTAL_ORDERS_SMOOD FROM GRANDTOTALPERIODE";

    public DataLogicItems(Session s) {
        this.s = s;
    }

    // ---- carte import (CarteService): new local ids, or the bean's own id when keepId (copy from the master)

    public void addCategory(CategoryInfo ci, boolean keepId) throws BasicException {
        // With keepId the row takes the bean's id as it is. Otherwise the generated key is written
        // back into ci, so that children inserted later point at the new id.
        if (keepId) {
            s.exec("INSERT INTO CATEGORIES (ID, PARENT_ID, SOLD_OUT, LINE) VALUES (?, ?, ?, ?)", ci.getID(), ci.getParent_id(),
                    ci.isSold_out(), ci.getCategorieAsString());
        } else {
            ci.setID(s.insertAndGetKey("INSERT INTO CATEGORIES (PARENT_ID, SOLD_OUT, LINE) VALUES (?, ?, ?)", ci.getParent_id(),
                    ci.isSold_out(), ci.getCategorieAsString()));
        }
    }

    public CarteInfo addCarte(CarteInfo ci) throws BasicException {
        // The generated id is set on the object it was given, which is also the one returned.
        ci.setId(s.insertAndGetKey("INSERT INTO CARTES (LINE) VALUES (?)", ci.getCarteAsString()));
        return ci;
    }

    public void addCarteItem(CarteItemInfo ci) throws BasicException {
        s.exec("INSERT INTO CARTE_ITEMS (ID_CARTE, ID_ITEM) VALUES (?, ?)", ci.getId_carte(), ci.getId_item());
    }

    public void addCarteMenu(List<CarteMenu> carteMenus) throws BasicException {
        // One statement per row. An exception stops the loop at that row, and the rows before it
        // have already been executed.
        for (CarteMenu cm : carteMenus) {
            s.exec("INSERT INTO CARTE_MENUS (ID_CARTE, ID_ITEM) VALUES (?, ?)", cm.getIdCarte(), cm.getIdItem());
        }
    }

    public void addSupplementItem(SupplementItemInfo si) throws BasicException {
        si.setiD(s.insertAndGetKey("INSERT INTO SUPPLEMENT_ITEMS (ID_SUPPLEMENT, LINE) VALUES (?, ?)", si.getId_supplement(),
                si.getSupplementItemsAsString()));
    }

    public void addItemIngredientRelation(List<ProdustIngredientRelation> relations) throws BasicException {
        for (ProdustIngredientRelation r : relations) {
            s.exec("INSERT INTO PRODUCT_INGREDIENTS (ID_PRODUCT, ID_SUPPLEMENT_ITEM) VALUES (?, ?)", r.getProductId(), r.getSupplementId());
        }
    }

    public void addItemSupplements(List<ProductSupplementsRelation> relations) throws BasicException {
        for (ProductSupplementsRelation r : relations) {
            s.exec("INSERT INTO PRODUCT_SUPPLEMENTS (ID_PRODUCT, ID_SUPPLEMENT) VALUES (?, ?)", r.getProductId(), r.getSupplementId());
        }
    }

    // ---- carte export

    public List<CategoryInfo> getAllCategories() throws BasicException {
        return s.list(CATEGORY_SELECT + " ORDER BY ID", CATEGORY);
    }

    public List<ProductInfoExt> getAllProductsWithoutConstraints() throws BasicException {
        return s.list(PRODUCT_SELECT + " ORDER BY ID", PRODUCT);
    }

    public List<SupplementInfo> getAllIngredientsAndSupplements() throws BasicException {
        return s.list("SELECT ID, LINE FROM SUPPLEMENTS ORDER BY ID", GROUP);
    }

    // ---- carte reading

    /** Top categories with their sub-categories; withSoldOut keeps the categories marked sold out. */
    public List<CategoryInfo> getCategories(boolean withSoldOut) throws BasicException {
        List<CategoryInfo> all = getAllCategories();
        List<CategoryInfo> parents = new ArrayList<>();
        for (CategoryInfo c : all) {
            // A parent id of -1 marks a top category. Only two levels are built: categories below
            // a sub-category are never attached.
            if (c.getParent_id() == -1 && (withSoldOut || !c.isSold_out())) {
                parents.add(c);
            }
        }
        for (CategoryInfo parent : parents) {
            List<CategoryInfo> subs = new ArrayList<>();
            for (CategoryInfo c : all) {
                // A sub-category is kept only if its parent passed the filter, so a sold-out
                // parent hides its subs when withSoldOut is false. The same CategoryInfo objects
                // get their parent set here. This is a nested scan: parents times all categories.
                if (c.getParent_id() == parent.getID() && (withSoldOut || !c.isSold_out())) {
                    c.setParentCategory(parent);
                    subs.add(c);
                }
            }
            parent.setSub_categories(subs);
        }
        return parents;
    }

    public CategoryInfo getCategoryInfo(String id) throws BasicException {
        // The id must be numeric, otherwise Integer.parseInt throws NumberFormatException.
        return (CategoryInfo) s.find(CATEGORY_SELECT + " WHERE ID = ?", CATEGORY, Integer.parseInt(id));
    }

    /** Products of a category, in their place of the grid (line, column); each flag hides the products not shown there. */
    public List<ProductInfoExt> getProducts(int idCategory, boolean borne, boolean online, boolean platform, boolean withoutSoldOut)
            throws BasicException {
        List<ProductInfoExt> result = new ArrayList<>();
        for (Object o : s.list(PRODUCT_SELECT + " WHERE CATEGORY = ? ORDER BY ID", PRODUCT, idCategory)) {
            ProductInfoExt p = (ProductInfoExt) o;
            // The hidden flags are not in the SELECT, so they are filtered here rather than in
            // SQL.
            if ((borne && p.isHidden_borne()) || (online && p.isHidden_online()) || (platform && p.isHidden_platform())
                    || (withoutSoldOut && p.isSold_out())) {
                continue;
            }
            result.add(p);
        }
        // List.sort is stable, so two products at the same line and column keep their ID order.
        result.sort(Comparator.comparingInt(ProductInfoExt::getNumber_line).thenComparingInt(ProductInfoExt::getNumber_column));
        return result;
    }

    /** Writes the product back (its hidden and sold-out flags among the rest). */
    public void updateProduct(ProductInfoExt product) throws BasicException {
        // The product is rewritten in full from getProductAsString(), including its hidden flags,
        // alongside the CATEGORY and SOLD_OUT columns.
        s.exec("UPDATE PRODUCTS SET CATEGORY = ?, SOLD_OUT = ?, LINE = ? WHERE ID = ?",
                product.getCategoryid(), product.isSold_out(), product.getProductAsString(), product.getID());
    }

    public void updateStatusSoldOutProduct(Integer idProduct, boolean soldOut) throws BasicException {
        s.exec("UPDATE PRODUCTS SET SOLD_OUT = ? WHERE ID = ?", soldOut, idProduct);
    }

    /** Sold out by the daily stock: the product and the products that stand for it (sub-product). */
    public void updateStatusSoldOutProductById(Integer idProduct, boolean soldOut) throws BasicException {
        updateStatusSoldOutProduct(idProduct, soldOut);
    }

    /** Promotions; all = false keeps the active ones. */
    public List<PromotionInfo> getPromotions(boolean all) throws BasicException {
        // With all false, only rows with ACTIVE = TRUE are returned.
        return s.list("SELECT ID, NAME, QUANTITY, DISCOUNT, SIZE_PRODUCT, TYPE_ORDER FROM PROMOTIONS"
                + (all ? "" : " WHERE ACTIVE = TRUE") + " ORDER BY ID", PROMOTION);
    }

    /** The tables of the restaurant plan, by number. */
    public List<TableInfo> getTables() throws BasicException {
        return s.list("SELECT ID, NUM FROM RESTO_TABLES ORDER BY NUM", dr -> new TableInfo(dr.getInt(1), dr.getInt(2)));
    }

    public void addTable(int number) throws BasicException {
        s.exec("INSERT INTO RESTO_TABLES (NUM) VALUES (?)", number);
    }

    public void deleteTable(int id) throws BasicException {
        s.exec("DELETE FROM RESTO_TABLES WHERE ID = ?", id);
    }

    /**
     * Matches on the table number NUM, not on ID.
     */
    public TableInfo getTableByName(int number) throws BasicException {
        return (TableInfo) s.find("SELECT ID, NUM FROM RESTO_TABLES WHERE NUM = ?", dr -> new TableInfo(dr.getInt(1), dr.getInt(2)), number);
    }

    // ---- option groups and their items

    private static SupplementProduct toSupplementProduct(SupplementInfo si) {
        SupplementProduct sp = new SupplementProduct(si.getiD(), si.getName(), si.getMin_options(), si.getMax_options(),
                si.getNumber_click(), si.getOption_free());
        sp.setColor(si.getColor());
        return sp;
    }

    public SupplementProduct getSupplementProductById(int id) throws BasicException {
        SupplementInfo si = (SupplementInfo) s.find("SELECT ID, LINE FROM SUPPLEMENTS WHERE ID = ?", GROUP, id);
        // Null when no group has this id.
        return si == null ? null : toSupplementProduct(si);
    }

    /** Option groups of a product (not its ingredients); borne keeps only the groups that have items for the kiosk. */
    public List<SupplementProduct> getSupplementsByProduct(int idProduct, boolean borne, boolean caisse) throws BasicException {
        List<SupplementProduct> result = new ArrayList<>();
        for (Object o : s.list("SELECT S.ID, S.LINE FROM SUPPLEMENTS S JOIN PRODUCT_SUPPLEMENTS P ON P.ID_SUPPLEMENT = S.ID "
                + "WHERE P.ID_PRODUCT = ? ORDER BY S.ID", GROUP, idProduct)) {
            SupplementProduct sp = toSupplementProduct((SupplementInfo) o);
            // On the kiosk a group without any visible item (not hidden, not sold out) is dropped.
            // This costs one more query per group.
            if (borne && getSuppelementsItemBorne(sp.getiD(), false).isEmpty()) {
                continue;
            }
            result.add(sp);
        }
        return result;
    }

    /** Same, sorted by name when orderName. */
    public List<SupplementProduct> getSupplementsByProduct(int idProduct, boolean borne, boolean caisse, boolean orderName)
            throws BasicException {
        List<SupplementProduct> result = getSupplementsByProduct(idProduct, borne, caisse);
        if (orderName) {
            // Case is ignored. The sort is stable, so equal names stay in ID order.
            result.sort(Comparator.comparing(SupplementProduct::getName, String.CASE_INSENSITIVE_ORDER));
        }
        return result;
    }

    /** Items of a group, by id; withSoldOut keeps the items sold out (shown greyed at the register). */
    public List<SupplementItemInfo> getSuppelementsItem(int idGroup, boolean withSoldOut) throws BasicException {
        List<SupplementItemInfo> result = new ArrayList<>();
        for (Object o : s.list("SELECT ID, LINE, ID_SUPPLEMENT FROM SUPPLEMENT_ITEMS WHERE ID_SUPPLEMENT = ? ORDER BY ID", ITEM, idGroup)) {
            SupplementItemInfo si = (SupplementItemInfo) o;
            if (withSoldOut || !si.isSold_out()) {
                result.add(si);
            }
        }
        return result;
    }

    public List<SupplementItemInfo> getSuppelementsItemOrderAlpha(int idGroup) throws BasicException {
        // Sold-out items are included.
        List<SupplementItemInfo> result = getSuppelementsItem(idGroup, true);
        result.sort(Comparator.comparing(SupplementItemInfo::getName, String.CASE_INSENSITIVE_ORDER));
        return result;
    }

    /** Items of a group shown on the kiosk (not hidden, not sold out), sorted by name when orderName. */
    public List<SupplementItemInfo> getSuppelementsItemBorne(int idGroup, boolean orderName) throws BasicException {
        List<SupplementItemInfo> result = new ArrayList<>();
        // Sold-out items are removed first through getSuppelementsItem(..., false), then the items
        // hidden on the kiosk.
        for (SupplementItemInfo si : getSuppelementsItem(idGroup, false)) {
            if (!si.isHidden_borne()) {
                result.add(si);
            }
        }
        if (orderName) {
            result.sort(Comparator.comparing(SupplementItemInfo::getName, String.CASE_INSENSITIVE_ORDER));
        }
        return result;
    }

    /** Id of this installation for the Keen IO statistics (resource "keen.io.user"). */
    public String getUserKeenIo() throws BasicException {
        return s.findString("SELECT CAST(CONTENT AS VARCHAR(255)) FROM RESOURCES WHERE NAME = 'keen.io.user'");
    }

    // ---- closed periods: type "j" (id yyyyMMdd), "m" (yyyyMM), "a" (yyyy)

    private static String periodId(String type, Date date) {
        // SimpleDateFormat is not thread-safe, so a new one is made on each call. Any type other
        // than "a" or "m" is formatted as a day (8 digits).
        return new SimpleDateFormat("a".equals(type) ? "yyyy" : "m".equals(type) ? "yyyyMM" : "yyyyMMdd").format(date);
    }

    /** On a database error, true: no closure is started. */
    public boolean isClotured(String type, Date date) {
        try {
            return s.findInt("SELECT COUNT(*) FROM GRANDTOTALPERIODE WHERE TYPEPERIODE = ? AND ID = ?", type, periodId(type, date)) > 0;
        } catch (BasicException ex) {
            LogToFile.log("severe", "isClotured " + type, ex);
            return true;
        }
    }

    /**
     * True when nothing was ever closed for this kind of period and no order is older than the current period
     * (then there is no previous period to close); true too on a database error.
     */
    private boolean isFirstPeriod(String type, Integer firstDayField) {
        // The bound is midnight of the first day of the current period. For "j" it is today's
        // midnight, for "m" the 1st of the month, for "a" the 1st of January.
        Calendar cal = Calendar.getInstance();
        if (firstDayField != null) {
            cal.set(firstDayField, 1);
        }
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        try {
            // The TICKETS count runs only when no period of this type has been closed. An order
            // before the bound means a previous period exists.
            return s.findInt("SELECT COUNT(*) FROM GRANDTOTALPERIODE WHERE TYPEPERIODE = ?", type) == 0
                    && s.findInt("SELECT COUNT(*) FROM TICKETS WHERE DATENEW < ?", cal.getTime()) == 0;
        } catch (BasicException ex) {
            LogToFile.log("severe", "isFirstPeriod " + type, ex);
            return true;
        }
    }

    public boolean isFirstDay() {
        return isFirstPeriod("j", null);
    }

    public boolean isFirstMonth() {
        return isFirstPeriod("m", Calendar.DAY_OF_MONTH);
    }

    public boolean isFirstYear() {
        return isFirstPeriod("a", Calendar.DAY_OF_YEAR);
    }

    public GrandTotalPeriode getLastGrandTotalPeriode(String type) throws BasicException {
        // Newest first. Ties on TIMESTAMPGDH go to the highest ID, and for one type the
        // fixed-width ids sort chronologically.
        return (GrandTotalPeriode) s.find(GTP_SELECT + " WHERE TYPEPERIODE = ? ORDER BY TIMESTAMPGDH DESC, ID DESC",
                GrandTotalPeriode.getSerializerRead(), type);
    }

    /** Closed periods of a type not yet sent to the back office. */
    public List<GrandTotalPeriode> loadGrandTotalPeriod(String type) throws BasicException {
        // Ordering by ID sends the periods of one type oldest first, since their ids are
        // fixed-width date strings.
        return s.list(GTP_SELECT + " WHERE TYPEPERIODE = ? AND SYNCHRONIZED = FALSE ORDER BY ID", GrandTotalPeriode.getSerializerRead(), type);
    }

    /** Closed periods of a type in a month (month 1-12, or 0 for the whole year). */
    public List<GrandTotalPeriode> loadGrandTotalPeriodByDate(int month, int year, String type) throws BasicException {
        // A month of 0 or below selects the whole year.
        return month > 0
                ? s.list(GTP_SELECT + " WHERE TYPEPERIODE = ? AND YEAR_P = ? AND MONTH_P = ? ORDER BY ID", GrandTotalPeriode.getSerializerRead(), type, year, month)
                : s.list(GTP_SELECT + " WHERE TYPEPERIODE = ? AND YEAR_P = ? ORDER BY ID", GrandTotalPeriode.getSerializerRead(), type, year);
    }

    /** Periods already sent whose Z was changed since. */
    public List<GrandTotalPeriode> loadGrandTotalPeriodToUpdate(String type) throws BasicException {
        return s.list(GTP_SELECT + " WHERE TYPEPERIODE = ? AND SYNCHRONIZED = TRUE AND Z_UPDATED = FALSE ORDER BY ID",
                GrandTotalPeriode.getSerializerRead(), type);
    }

    /** Periods already sent whose number of platform orders was changed since. */
    public List<GrandTotalPeriode> loadGrandTotalToUpdateNbPlatform(String type) throws BasicException {
        return s.list(GTP_SELECT + " WHERE TYPEPERIODE = ? AND SYNCHRONIZED = TRUE AND NB_PLATFORM_UPDATED = FALSE ORDER BY ID",
                GrandTotalPeriode.getSerializerRead(), type);
    }

    public void updateIsSynchronisedCloture(String id) throws BasicException {
        s.exec("UPDATE GRANDTOTALPERIODE SET SYNCHRONIZED = TRUE WHERE ID = ?", id);
    }

    public void setZUpdated(String id) throws BasicException {
        s.exec("UPDATE GRANDTOTALPERIODE SET Z_UPDATED = TRUE WHERE ID = ?", id);
    }

    public void setNbPlatformUpdated(String id) throws BasicException {
        s.exec("UPDATE GRANDTOTALPERIODE SET NB_PLATFORM_UPDATED = TRUE WHERE ID = ?", id);
    }

    // ---- orders sent to the back office: PROGRESS Started -> preSending -> Pending -> Finished, then SYNCHRONIZED

    /** Cancelled orders already sent whose cancellation is not sent yet. */
    public List<TicketInfo> CancledloadOrder() throws BasicException {
        // Only orders already sent are picked, so a cancellation never goes out before its order.
        return s.list(DataLogicOrder.TICKET_SELECT + " WHERE STATUS = 'cancel' AND SYNCHRONIZED = TRUE AND CANCEL_SYNCHRONIZED = FALSE ORDER BY DATENEW",
                DataLogicOrder.TICKET);
    }

    public void updateCancledPostgre(String idTicket) throws BasicException {
        s.exec("UPDATE TICKETS SET CANCEL_SYNCHRONIZED = TRUE WHERE ID = ?", idTicket);
    }

    /** Ids of the paid orders not sent yet, at most rows of them, oldest first. */
    public List<String> loadPostgreOrderIdsNotSynchronized(int rows) throws BasicException {
        // Only orders in PROGRESS 'Started' are taken, so orders already moved on to a later step
        // are not picked again.
        return s.list("SELECT ID FROM TICKETS WHERE SYNCHRONIZED = FALSE AND PAID = TRUE AND PROGRESS = 'Started' ORDER BY DATENEW "
                + "FETCH FIRST " + rows + " ROWS ONLY", dr -> dr.getString(1));
    }

    /** An order not sent yet (with its lines when withLines), or null. */
    public TicketInfo fetchPostgreTicketNotSynchronized(String idTicket, boolean withLines) throws BasicException {
        // Returns null once the order is marked SYNCHRONIZED, even though the row still exists.
        TicketInfo ticket = (TicketInfo) s.find(DataLogicOrder.TICKET_SELECT + " WHERE ID = ? AND SYNCHRONIZED = FALSE", DataLogicOrder.TICKET, idTicket);
        if (ticket != null && withLines) {
            // The lines are read through the same session.
            ticket.setLines(new DataLogicSales(s).loadLines(idTicket));
        }
        return ticket;
    }

    public void updateOrderProgress(String idTicket, String progress) {
        try {
            // A failure is only logged, never thrown. The list version below therefore goes on
            // past a failed id and never throws.
            s.exec("UPDATE TICKETS SET PROGRESS = ? WHERE ID = ?", progress, idTicket);
        } catch (BasicException ex) {
            LogToFile.log("severe", "updateOrderProgress " + idTicket, ex);
        }
    }

    public void updateOrderProgress(List ids, String progress) throws BasicException {
        for (Object id : ids) {
            // Each element must be a String id, otherwise a ClassCastException ends the loop.
            updateOrderProgress((String) id, progress);
        }
    }

    public void updateOrderSynchro(String idTicket, boolean synchronised) throws BasicException {
        s.exec("UPDATE TICKETS SET SYNCHRONIZED = ? WHERE ID = ?", synchronised, idTicket);
    }

    /** At start: orders left half sent by the last run go back to "Started". */
    public void updateProgress() throws BasicException {
        // After this reset these orders match loadPostgreOrderIdsNotSynchronized again and are
        // sent once more.
        s.exec("UPDATE TICKETS SET PROGRESS = 'Started' WHERE SYNCHRONIZED = FALSE AND PROGRESS <> 'Started'");
    }

    /** Customers and addresses are Hibernate entities (tables CustomerInfo, AddressInfo) of the same database. */
    public void updateIsSynchronisedClient(Integer id) throws BasicException {
        s.exec("UPDATE CustomerInfo SET synchronised = TRUE WHERE id = ?", id);
    }

    public void updateIsSynchronisedAddress(Integer id) throws BasicException {
        s.exec("UPDATE AddressInfo SET synchronised = TRUE WHERE id = ?", id);
    }
}
