package com.telvozo.service;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.GroupSubSupplementInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductSizeInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;
import fr.brivevio.dorreria.dao.entities.TagInfo;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The products of the carte as the screens need them (kiosk catalogue, additional sales, products bought with
 * points) and their availability: sold out, hidden on the kiosk / online / on the platforms, for good or for the
 * day ("temporary", reset by changeStorableProducts), shared with the other registers of the shop.
 */
public class ItemService {

    private static ItemService instance;

    public static synchronized ItemService getInstance() {
        if (instance == null) {
            instance = new ItemService();
        }
        return instance;
    }

    /**
     * A failed read is logged and gives an empty list, so the lists built below come out empty.
     */
    private List<ProductInfoExt> allProducts() {
        try {
            return AppLocal.dlItems.getAllProductsWithoutConstraints();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            return new ArrayList<>();
        }
    }

    /**
     * Null when the read fails. The setters below then do nothing.
     */
    private ProductInfoExt product(int id) {
        try {
            return AppLocal.dlProduct.getProductInfo(id, true);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            return null;
        }
    }

    /**
     * Errors are only logged; the change stays on the object in memory.
     */
    private void save(ProductInfoExt product) {
        try {
            AppLocal.dlItems.updateProduct(product);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    private boolean priceForTakeAway(String typeOrder) {
        // Take-away and delivery use price_emp. Any other type, null included, uses price_sp. The
        // comparison ignores case.
        return typeOrder != null && (typeOrder.equalsIgnoreCase("A Emporter") || typeOrder.equalsIgnoreCase("En Livraison"));
    }

    /** Price of a product for a kind of order (first size when the product has sizes and firstSize is asked). */
    public double getPriceProductByType(ProductInfoExt product, String typeOrder, boolean firstSize) {
        // The first size is used only when asked for and the product has at least one size;
        // otherwise the product's own price is used.
        if (firstSize && product.isMany_size() && product.getListSizes() != null && !product.getListSizes().isEmpty()) {
            ProductSizeInfo size = product.getListSizes().get(0);
            if (product.isDifferent_price()) {
                return priceForTakeAway(typeOrder) ? size.getPrice_emp() : size.getPrice_sp();
            }
            return size.getPrice();
        }
        if (product.isDifferent_price()) {
            return priceForTakeAway(typeOrder) ? product.getPrice_emp() : product.getPrice_sp();
        }
        return product.getPriceSell();
    }

    public void setPriceOfFirstSize(ProductInfoExt product, String typeOrder) {
        // This overwrites priceSell on the object itself, so afterwards it holds the price for
        // typeOrder.
        product.setPriceSell(getPriceProductByType(product, typeOrder, true));
    }

    private boolean visibleOnBorne(ProductInfoExt p) {
        // Hidden only when all four kiosk flags are clear. The online and platform flags play no
        // part here.
        return !p.isHidden_borne() && !p.isHidden_borne_temporary() && !p.isSold_out() && !p.isSold_out_temporary();
    }

    public List<ProductInfoExt> getProductCatalogBorne(int idCategory, String typeOrder) {
        List<ProductInfoExt> result = new ArrayList<>();
        for (ProductInfoExt p : allProducts()) {
            if (p.getCategoryid() == idCategory && visibleOnBorne(p)) {
                setPriceOfFirstSize(p, typeOrder);
                result.add(p);
            }
        }
        return result;
    }

    public List<ProductInfoExt> getProductsWithPoints(String typeOrder, TagInfo tag) {
        List<ProductInfoExt> result = new ArrayList<>();
        for (ProductInfoExt p : allProducts()) {
            if (p.isUse_points() && visibleOnBorne(p)) {
                setPriceOfFirstSize(p, typeOrder);
                result.add(p);
            }
        }
        return result;
    }

    /** Products proposed with every order (additional sales of the products of the carte). */
    public List<ProductInfoExt> getAdditionnalProducts(String typeOrder) {
        List<ProductInfoExt> result = new ArrayList<>();
        // Ids already added, so a product offered by several products appears once, in the order
        // it was first met.
        List<Integer> ids = new ArrayList<>();
        for (ProductInfoExt p : allProducts()) {
            if (p.getAdditional_sales() == null) {
                continue;
            }
            for (ProductInfoExt add : p.getAdditional_sales()) {
                if (!ids.contains(add.getID()) && visibleOnBorne(add)) {
                    ids.add(add.getID());
                    setPriceOfFirstSize(add, typeOrder);
                    result.add(add);
                }
            }
        }
        return result;
    }

    public List<ProductInfoExt> getAdditionnalProductsByType(String typeOrder, TagInfo tag) {
        return getAdditionnalProducts(typeOrder);
    }

    /** Products of the moment: those with a daily stock still available. */
    public List<ProductInfoExt> getMomentProducts(TagInfo tag) {
        List<ProductInfoExt> result = new ArrayList<>();
        for (ProductInfoExt p : allProducts()) {
            // priceSell is left as stored; unlike the other lists, no price is set for the order
            // type.
            if (p.getDaily_stock() > 0 && visibleOnBorne(p)) {
                result.add(p);
            }
        }
        return result;
    }

    /**
     * Examples: 2/2 gives "Choisissez 2 options", 1/3 gives "Choisissez entre 1 et 3 options", 0/1
     * gives "Choisissez jusqu'à 1 option". A value of zero or less counts as no limit; both give
     * "".
     */
    private String infoGroup(int min, int max) {
        if (min > 0 && max > 0 && min == max) {
            return "Choisissez " + min + (min > 1 ? " options" : " option");
        }
        if (min > 0 && max > 0) {
            return "Choisissez entre " + min + " et " + max + " options";
        }
        if (min > 0) {
            return "Choisissez au moins " + min + (min > 1 ? " options" : " option");
        }
        if (max > 0) {
            return "Choisissez jusqu'à " + max + (max > 1 ? " options" : " option");
        }
        return "";
    }

    public String getInfoGroupSupplement(SupplementProduct group) {
        return infoGroup(group.getMin_options(), group.getMax_options());
    }

    public String getInfoGroupSupplement(GroupSubSupplementInfo group) {
        return infoGroup(group.getMin_options(), group.getMax_options());
    }

    public void setSoldOut(int idProduct, boolean soldOut) {
        try {
            // This goes straight to the DAO by id, not by loading and saving the whole product
            // like the setters below.
            AppLocal.dlItems.updateStatusSoldOutProductById(idProduct, soldOut);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    public void setSoldOutTemporary(int idProduct, boolean soldOut) {
        ProductInfoExt p = product(idProduct);
        if (p != null) {
            p.setSold_out_temporary(soldOut);
            save(p);
        }
    }

    public void setHiddenBorne(int idProduct, boolean hidden) {
        ProductInfoExt p = product(idProduct);
        if (p != null) {
            p.setHidden_borne(hidden);
            save(p);
        }
    }

    public void setHiddenBorneTemporary(int idProduct, boolean hidden) {
        ProductInfoExt p = product(idProduct);
        if (p != null) {
            p.setHidden_borne_temporary(hidden);
            save(p);
        }
    }

    public void setHiddenOnline(int idProduct, boolean hidden) {
        ProductInfoExt p = product(idProduct);
        if (p != null) {
            p.setHidden_online(hidden);
            save(p);
        }
    }

    public void setHiddenOnlineTemporary(int idProduct, boolean hidden) {
        ProductInfoExt p = product(idProduct);
        if (p != null) {
            p.setHidden_online_temporary(hidden);
            save(p);
        }
    }

    public void setHiddenPlatform(int idProduct, boolean hidden) {
        ProductInfoExt p = product(idProduct);
        if (p != null) {
            p.setHidden_platform(hidden);
            save(p);
        }
    }

    public void setHiddenUberEatsTemporary(int idProduct, boolean hidden) {
        ProductInfoExt p = product(idProduct);
        if (p != null) {
            p.setHidden_ubereat_temporary(hidden);
            save(p);
        }
    }

    /** End of the day: what was sold out or hidden for the day becomes available again. */
    public void changeStorableProducts() throws BasicException {
        // A read error is passed to the caller. Save errors are logged and the loop goes on.
        for (ProductInfoExt p : AppLocal.dlItems.getAllProductsWithoutConstraints()) {
            if (p.isSold_out_temporary() || p.isHidden_borne_temporary() || p.isHidden_online_temporary()
                    || p.isHidden_ubereat_temporary()) {
                // All four day flags are cleared together. The permanent sold_out, hidden_borne,
                // hidden_online and hidden_platform flags are kept.
                p.setSold_out_temporary(false);
                p.setHidden_borne_temporary(false);
                p.setHidden_online_temporary(false);
                p.setHidden_ubereat_temporary(false);
                save(p);
            }
        }
    }

    /** At start: resets the day's availability when the last closing is older than today. */
    public void checkAndChangeStorableProducts() {
        try {
            // The reset runs whenever isClotured reports false for "j" and today.
            if (!AppLocal.dlItems.isClotured("j", new java.util.Date())) {
                changeStorableProducts();
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /** Products sold out for lack of daily stock come back when a stock is set. */
    public void setEnableProducts() {
        for (ProductInfoExt p : allProducts()) {
            // Only products that are sold out and have a daily stock above zero are changed.
            if (p.isSold_out() && p.getDaily_stock() > 0) {
                setSoldOut(p.getID(), false);
            }
        }
    }

    private JSONObject productStatus(ProductInfoExt p) {
        return new JSONObject().put("id", p.getID()).put("sold_out", p.isSold_out())
                .put("sold_out_temporary", p.isSold_out_temporary()).put("hidden_borne", p.isHidden_borne())
                .put("hidden_borne_temporary", p.isHidden_borne_temporary()).put("hidden_online", p.isHidden_online())
                .put("hidden_online_temporary", p.isHidden_online_temporary()).put("hidden_platform", p.isHidden_platform());
    }

    /** Sends a command to the master register of the shop (the kiosks and registers follow it). */
    private void sendToRegisters(String path, String json) {
        // With no master IP set, nothing is sent and no error is logged.
        if (AppLocal.IP_MASTER == null || AppLocal.IP_MASTER.isEmpty()) {
            return;
        }
        try {
            // Plain HTTP on port 9095 of the master. Errors are logged with the IP.
            new UploadCommandService().uploadCommand("http://" + AppLocal.IP_MASTER + ":9095/items/" + path, json);
        } catch (Exception ex) {
            LogToFile.log("severe", AppLocal.IP_MASTER + " : " + ex.getMessage(), ex);
        }
    }

    /** Sends the availability of a product to the kiosks (borne) and/or the online shop. */
    public void sychroniseItem(ProductInfoExt product, boolean borne, boolean online) {
        // The product is read again, so the saved flags are sent rather than those of the caller's
        // copy.
        ProductInfoExt p = product(product.getID());
        if (p != null && borne) {
            sendToRegisters("sendStatusProduct", productStatus(p).toString());
        }
        if (p != null && online) {
            // The online status is sent with uberEats false.
            uploadItemsPlatform(p.getID(), p.isHidden_online() || p.isHidden_online_temporary(), false);
        }
    }

    public void sychroniseItems() {
        JSONArray array = new JSONArray();
        for (ProductInfoExt p : allProducts()) {
            array.put(productStatus(p));
        }
        sendToRegisters("sendStatusProducts", array.toString());
    }

    /** On a kiosk: takes the availability of the products from the master register. */
    public void sychroniseItemsSlave() {
        if (AppLocal.IP_MASTER == null || AppLocal.IP_MASTER.isEmpty()) {
            return;
        }
        try {
            String answer = new UploadCommandService().uploadCommand("http://" + AppLocal.IP_MASTER + ":9095/items/statusProducts", "{}");
            // The answer must be a JSON array of objects with an int "id". A missing flag reads as
            // false. A failure partway leaves the earlier products already saved.
            JSONArray array = new JSONArray(answer);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                ProductInfoExt p = product(o.getInt("id"));
                if (p != null) {
                    p.setSold_out(o.optBoolean("sold_out"));
                    p.setSold_out_temporary(o.optBoolean("sold_out_temporary"));
                    // Only the sold-out and kiosk flags are taken; the online and platform flags
                    // stay local.
                    p.setHidden_borne(o.optBoolean("hidden_borne"));
                    p.setHidden_borne_temporary(o.optBoolean("hidden_borne_temporary"));
                    save(p);
                }
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /** Tags of the kiosk come with the carte; they are read again from the master register. */
    public void synchronizeTags() {
        if (AppLocal.IP_MASTER == null || AppLocal.IP_MASTER.isEmpty()) {
            return;
        }
        try {
            // The answer is not read.
            new UploadCommandService().uploadCommand("http://" + AppLocal.IP_MASTER + ":9095/items/existTags", "{}");
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /** Shows or hides a product on the delivery platforms. */
    public void uploadItemsPlatform(int idProduct, boolean hidden, boolean uberEats) {
        JSONObject json = new JSONObject().put("id", idProduct).put("hidden", hidden).put("uber_eats", uberEats)
                .put("franchise", AppLocal.FRANCHISE_ID);
        try {
            new UploadCommandService().uploadCommand(PlatformOrdersService.urlOrdersHub() + "items/status", json.toString());
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    public void uploadItemsUberEats() {
        for (ProductInfoExt p : allProducts()) {
            // Only hidden products are sent, so a product made visible again is not announced by
            // this method.
            if (p.isHidden_ubereat_temporary() || p.isHidden_platform()) {
                uploadItemsPlatform(p.getID(), true, true);
            }
        }
    }

    /** Removes the pictures (and their resized copies) that no product or option of the carte uses any more. */
    public void deleteImages() {
        List<String> used = new ArrayList<>();
        try {
            // If either read fails, the method returns before anything is deleted.
            AppLocal.dlItems.getAllProductsWithoutConstraints().forEach(p -> used.add(p.getPath()));
            AppLocal.dlSales.getSupplementItems().forEach(si -> used.add(si.getPath()));
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            return;
        }
        // An empty path would match every file name in the prefix test below and keep everything.
        used.removeIf(path -> path == null || path.isEmpty());
        for (String folder : new String[]{"products", "supplements"}) {
            File dir = FilerUtils.getInstance().getFileFullPath("images/" + folder);
            File[] files = dir != null ? dir.listFiles() : null;
            if (files != null) {
                for (File f : files) {
                    // A file is kept when its name starts with a used path minus its extension.
                    // For example, "burger.png" keeps "burger.png" and "burger_small.jpg", and
                    // also "burger2.png".
                    boolean inUse = used.stream().anyMatch(path -> f.getName().startsWith(path.replaceFirst("[.][^.]+$", "")));
                    // Folders are never deleted. A failed delete is logged and the loop goes on.
                    if (f.isFile() && !inUse && !f.delete()) {
                        LogToFile.log("severe", "Image non supprimée : " + f, null);
                    }
                }
            }
        }
    }
}
