package com.telvozo.service;

import com.telvozo.beans.CarteMenu;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CarteInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.GroupSubSupplementInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.PromotionInfo;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.util.LogToFile;
import java.util.ArrayList;
import java.util.List;

/** The local carte, list by list, as it is sent to the online-ordering site. */
public class CarteSyncService {

    /**
     * Unlike Supplier, this lets the DAO calls throw checked exceptions.
     */
    private interface Loader<T> {
        List<T> load() throws Exception;
    }

    /**
     * Never returns null. A failed read and a null result both give an empty list, so callers see
     * the same result as an empty carte.
     */
    private static <T> List<T> load(Loader<T> loader) {
        try {
            List<T> list = loader.load();
            return list != null ? list : new ArrayList<>();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            return new ArrayList<>();
        }
    }

    public static List<CategoryInfo> getCategories() {
        return load(() -> AppLocal.dlItems.getAllCategories());
    }

    public static List<ProductInfoExt> getItems() {
        return load(() -> AppLocal.dlItems.getAllProductsWithoutConstraints());
    }

    public static List<SupplementInfo> getSupplements() {
        return load(() -> AppLocal.dlItems.getAllIngredientsAndSupplements());
    }

    public static List<CarteInfo> getCartes() {
        return load(() -> AppLocal.dlSales.getCartesWithoutConstraints());
    }

    public static List<CarteMenu> getCarteMenu() {
        return load(() -> AppLocal.dlSales.getCarteMenus());
    }

    public static List<PrinterInfo> getPrinters() {
        return load(() -> {
            List<PrinterInfo> printers = new ArrayList<>();
            // The register's own printer, when set, comes first.
            if (AppLocal.printerCaisse != null) {
                printers.add(AppLocal.printerCaisse);
            }
            // If this read fails, the whole list is empty, including the register's printer.
            printers.addAll(AppLocal.dlSales.getPrintersWithoutPrincipal());
            return printers;
        });
    }

    public static List<GroupSubSupplementInfo> getGroupsSubOptions() {
        return load(() -> {
            List<GroupSubSupplementInfo> groups = new ArrayList<>();
            // The groups of every item are put together as found; no duplicates are removed.
            for (SupplementItemInfo item : AppLocal.dlSales.getSupplementItems()) {
                if (item.getGroupsSubSupplement() != null) {
                    groups.addAll(item.getGroupsSubSupplement());
                }
            }
            return groups;
        });
    }

    public static List<PromotionInfo> getPromotionsProduct() {
        return load(() -> AppLocal.dlItems.getPromotions(true));
    }
}
