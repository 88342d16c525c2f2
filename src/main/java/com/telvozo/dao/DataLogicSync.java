package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.CarteMenu;
import com.telvozo.beans.ProductSupplementsRelation;
import com.telvozo.beans.ProdustIngredientRelation;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.admin.User;
import com.telvozo.pos.ticket.CarteInfo;
import com.telvozo.pos.ticket.CarteItemInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.PhotoDispaly;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.PromotionInfo;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes into the local database a whole carte, the users or the kiosk photos received from the master register,
 * the web site or a carte.json file.
 * <p>
 * The carte array (CarteParser.parseItems) holds, in this order, lists whose beans carry the ids of the source (their imported id):
 * 0 PrinterInfo, 1 CategoryInfo, 2 ProductInfoExt, 3 SupplementInfo (option / ingredient groups), 4 SupplementItemInfo,
 * 5 CarteInfo, 6 CarteItemInfo, 7 CarteMenu, 8 ProdustIngredientRelation, 9 ProductSupplementsRelation, 10 PromotionInfo
 * (a missing list is null). The photo array (PhotoParser.parsePhoto) holds 0 the home photos and 1 the advertising
 * photos of the kiosk (List of PhotoDispaly).
 */
public class DataLogicSync {

    private final Session s;

    public DataLogicSync(Session s) {
        this.s = s;
    }

    /** The carte replaces the local one; newIds: new local ids (import), else the source's ids are kept (copy of the master). */
    public boolean persistGlobal(Object[] result, boolean newIds) throws BasicException {
        return persistGlobal(result, newIds, false);
    }

    /** merge: the imported carte is added to the local one (with new ids) instead of replacing it. */
    @SuppressWarnings("unchecked")
    public boolean persistGlobal(Object[] result, boolean newIds, boolean merge) throws BasicException {
        // Ids are kept only for a plain copy; a merge always gets new ids because the local rows
        // are not deleted and could share the source's ids.
        boolean keepIds = !newIds && !merge;
        Connection c = s.getConnection();
        try {
            // Autocommit is off so that the reset, the deletes and every insert commit or roll
            // back together; on failure the previous carte stays.
            c.setAutoCommit(false);
            if (!merge) {
                // Without merge the local carte and promotions are emptied first, so the source's
                // ids can be inserted as they are.
                new DataLogicSales(s).resetCarte();
                s.exec("DELETE FROM PROMOTIONS");
            }
            Map<Integer, Integer> printers = new HashMap<>();
            // Printer 1 is never inserted and maps to itself, so products pointing to it keep id
            // 1.
            printers.put(1, 1);
            for (PrinterInfo p : (List<PrinterInfo>) get(result, 0)) {
                if (p.getImportedId() != 1) {
                    printers.put(p.getImportedId(), insert("PRINTERS", keepIds, p.getImportedId(), "TYPE, LINE", p.getType(), p.getPrinterAsString()));
                }
            }
            Map<Integer, Integer> categories = new HashMap<>();
            List<CategoryInfo> categoryList = (List<CategoryInfo>) get(result, 1);
            // Two passes, because a sub-category's parent must already have its local id in the
            // map when the sub-category is inserted.
            for (int pass = 0; pass < 2; pass++) { // top categories first, then their sub-categories
                for (CategoryInfo ci : categoryList) {
                    // Pass 0 takes the categories whose parent is -1, pass 1 all the others.
                    if ((ci.getParent_id() == -1) == (pass == 0)) {
                        int sourceId = ci.getImportedID();
                        if (pass == 1) {
                            // A parent not found in the map becomes -1, so the category is stored
                            // at top level.
                            ci.setParent_id(categories.getOrDefault(ci.getParent_id(), -1));
                        }
                        int id = insert("CATEGORIES", keepIds, sourceId, "PARENT_ID, SOLD_OUT, LINE", ci.getParent_id(), ci.isSold_out(),
                                ci.getCategorieAsString());
                        ci.setID(id);
                        categories.put(sourceId, id);
                    }
                }
            }
            Map<Integer, Integer> products = new HashMap<>();
            for (ProductInfoExt pi : (List<ProductInfoExt>) get(result, 2)) {
                // An id missing from a map, such as printer 1, is kept unchanged.
                pi.setPrinterID(printers.getOrDefault(pi.getPrinterID(), pi.getPrinterID()));
                pi.setPrinterLabel(printers.getOrDefault(pi.getPrinterLabel(), pi.getPrinterLabel()));
                pi.setCategoryid(categories.getOrDefault(pi.getCategoryid(), pi.getCategoryid()));
                int sourceId = pi.getImportedId();
                int id = insert("PRODUCTS", keepIds, sourceId, "CATEGORY, SOLD_OUT, LINE", pi.getCategoryid(), pi.isSold_out(), pi.getProductAsString());
                pi.setID(id);
                products.put(sourceId, id);
            }
            Map<Integer, Integer> groups = new HashMap<>();
            for (SupplementInfo si : (List<SupplementInfo>) get(result, 3)) {
                int sourceId = si.getImportedID();
                int id = insert("SUPPLEMENTS", keepIds, sourceId, "LINE", si.getSupplementAsString());
                si.setiD(id);
                groups.put(sourceId, id);
            }
            Map<Integer, Integer> items = new HashMap<>();
            for (SupplementItemInfo si : (List<SupplementItemInfo>) get(result, 4)) {
                si.setId_supplement(groups.getOrDefault(si.getId_supplement(), si.getId_supplement()));
                int sourceId = si.getImportedID();
                int id = insert("SUPPLEMENT_ITEMS", keepIds, sourceId, "ID_SUPPLEMENT, LINE", si.getId_supplement(), si.getSupplementItemsAsString());
                si.setiD(id);
                items.put(sourceId, id);
            }
            Map<Integer, Integer> cartes = new HashMap<>();
            for (CarteInfo ci : (List<CarteInfo>) get(result, 5)) {
                int sourceId = ci.getImportedId();
                int id = insert("CARTES", keepIds, sourceId, "LINE", ci.getCarteAsString());
                ci.setId(id);
                cartes.put(sourceId, id);
            }
            for (CarteItemInfo ci : (List<CarteItemInfo>) get(result, 6)) {
                // link skips a pair when either id is unknown, so a relation to a row outside the
                // carte is dropped without error.
                link("CARTE_ITEMS (ID_CARTE, ID_ITEM)", cartes.get(ci.getId_carte()), products.get(ci.getId_item()));
            }
            for (CarteMenu cm : (List<CarteMenu>) get(result, 7)) {
                link("CARTE_MENUS (ID_CARTE, ID_ITEM)", cartes.get(cm.getIdCarte()), products.get(cm.getIdItem()));
            }
            for (ProdustIngredientRelation r : (List<ProdustIngredientRelation>) get(result, 8)) {
                link("PRODUCT_INGREDIENTS (ID_PRODUCT, ID_SUPPLEMENT_ITEM)", products.get(r.getProductId()), items.get(r.getSupplementId()));
            }
            for (ProductSupplementsRelation r : (List<ProductSupplementsRelation>) get(result, 9)) {
                link("PRODUCT_SUPPLEMENTS (ID_PRODUCT, ID_SUPPLEMENT)", products.get(r.getProductId()), groups.get(r.getSupplementId()));
            }
            for (PromotionInfo p : (List<PromotionInfo>) get(result, 10)) {
                // Promotions use getId as their source id, and their new ids are not recorded
                // because nothing refers to them.
                insert("PROMOTIONS", keepIds, p.getId(), "NAME, QUANTITY, DISCOUNT, SIZE_PRODUCT, TYPE_ORDER", p.getName_promotion(),
                        p.getQuantity(), p.getDiscount(), p.getSize_product(), p.getType_order());
            }
            // After explicit ids, each identity column restarts past the highest id so later
            // generated ids do not collide. Example: MAX(ID) 41 gives RESTART WITH 42; an empty
            // table gives 1.
            if (keepIds) {
                for (String table : new String[]{"PRINTERS", "CATEGORIES", "PRODUCTS", "SUPPLEMENTS", "SUPPLEMENT_ITEMS", "CARTES", "PROMOTIONS"}) {
                    int next = s.findInt("SELECT COALESCE(MAX(ID), 0) + 1 FROM " + table);
                    s.exec("ALTER TABLE " + table + " ALTER COLUMN ID RESTART WITH " + next);
                }
            }
            c.commit();
            return true;
        } catch (BasicException | SQLException | RuntimeException e) {
            try {
                c.rollback();
            } catch (SQLException ignored) {
            }
            throw e instanceof BasicException ? (BasicException) e : new BasicException(e);
        } finally {
            // The connection is shared through the Session, so autocommit is restored for other
            // callers, even after a failure.
            try {
                c.setAutoCommit(true);
            } catch (SQLException ignored) {
            }
        }
    }

    /**
     * A null array, a short array or a null entry gives an empty list, so a missing section is
     * skipped.
     */
    private static List<?> get(Object[] result, int index) {
        return result != null && index < result.length && result[index] != null ? (List<?>) result[index] : List.of();
    }

    /** Inserts a row with the given id (keepId) or a new one; returns the id of the row. */
    private int insert(String table, boolean keepId, int id, String columns, Object... values) throws BasicException {
        // Needs at least one value. Example: 3 values give "?, ?, ?".
        String marks = "?" + ", ?".repeat(values.length - 1);
        if (!keepId) {
            // The identity column makes the id, and the id argument is ignored.
            return s.insertAndGetKey("INSERT INTO " + table + " (" + columns + ") VALUES (" + marks + ")", values);
        }
        // The id goes first to match the "ID, " column that is put before the others.
        Object[] params = new Object[values.length + 1];
        params[0] = id;
        System.arraycopy(values, 0, params, 1, values.length);
        s.exec("INSERT INTO " + table + " (ID, " + columns + ") VALUES (?, " + marks + ")", params);
        return id;
    }

    private void link(String tableAndColumns, Integer id1, Integer id2) throws BasicException {
        if (id1 != null && id2 != null) {
            s.exec("INSERT INTO " + tableAndColumns + " VALUES (?, ?)", id1, id2);
        }
    }

    /** Users of the master register: updated when known, added otherwise. */
    public void persistUsers(List<User> users) throws BasicException {
        for (User u : users) {
            // An update touching 0 rows means the id is unknown locally, so the user is inserted
            // with the master's id and made visible.
            if (s.exec("UPDATE PEOPLE SET NAME = ?, APPPASSWORD = ?, ROLE = ?, EMAIL = ? WHERE ID = ?",
                    u.getName(), u.getPassword(), u.getRole(), u.getEmail(), u.getId()) == 0) {
                s.exec("INSERT INTO PEOPLE (ID, NAME, APPPASSWORD, ROLE, EMAIL, VISIBLE) VALUES (?, ?, ?, ?, ?, TRUE)",
                        u.getId(), u.getName(), u.getPassword(), u.getRole(), u.getEmail());
            }
        }
    }

    /** The kiosk photos of the master replace the local ones. */
    @SuppressWarnings("unchecked")
    public void persistPhoto(Object[] result) throws BasicException {
        DataLogicSales dlSales = new DataLogicSales(s);
        // Each group is emptied even when its list is missing, so an absent list leaves no photos
        // of that kind.
        dlSales.deleteHomeBornePhoto();
        for (PhotoDispaly photo : (List<PhotoDispaly>) get(result, 0)) {
            dlSales.addHomeBornePhoto(photo);
        }
        dlSales.deletePubBornePhoto();
        for (PhotoDispaly photo : (List<PhotoDispaly>) get(result, 1)) {
            dlSales.addPubPhoto(photo);
        }
    }
}
