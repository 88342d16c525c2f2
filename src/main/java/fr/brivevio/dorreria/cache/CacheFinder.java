package fr.brivevio.dorreria.cache;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TaxInfo;

/** Reads through the SharedMemoryCache: the database is asked only the first time. */
public class CacheFinder {

    /**
     * Null results are not cached, so an id missing from the database is asked for again on every
     * call. The returned object is the cached instance, so changes to it are seen by later
     * callers.
     */
    public static ProductInfoExt findProductInfoById(SharedMemoryCache cache, DataLogicSales dlSales, int id) throws BasicException {
        ProductInfoExt product = (ProductInfoExt) cache.get("product", id);
        if (product == null) {
            product = dlSales.getProductInfoById(id);
            // Two first reads at the same time may both reach the database; the last put wins.
            cache.put("product", id, product);
        }
        return product;
    }

    public static TaxInfo findTaxInfoById(SharedMemoryCache cache, DataLogicSales dlSales, String id) throws BasicException {
        TaxInfo tax = (TaxInfo) cache.get("tax", id);
        if (tax == null) {
            tax = dlSales.getTaxById(id);
            cache.put("tax", id, tax);
        }
        return tax;
    }

    public static CategoryInfo findCategoryInfoById(SharedMemoryCache cache, DataLogicSales dlSales, int id) throws BasicException {
        CategoryInfo category = (CategoryInfo) cache.get("category", id);
        if (category == null) {
            // Reads through AppLocal.dlItems, with the id as text.
            category = AppLocal.dlItems.getCategoryInfo(String.valueOf(id));
            cache.put("category", id, category);
        }
        return category;
    }

    public static SupplementItemInfo findOptionById(SharedMemoryCache cache, DataLogicItems dlItems, int id) throws BasicException {
        SupplementItemInfo option = (SupplementItemInfo) cache.get("option", id);
        if (option == null) {
            // Reads through AppLocal.dlSales.
            option = AppLocal.dlSales.getSuppelementById(id);
            cache.put("option", id, option);
        }
        return option;
    }

    public static SupplementProduct findSupplementProductById(SharedMemoryCache cache, DataLogicItems dlItems, int id) throws BasicException {
        SupplementProduct group = (SupplementProduct) cache.get("groupOption", id);
        if (group == null) {
            group = dlItems.getSupplementProductById(id);
            cache.put("groupOption", id, group);
        }
        return group;
    }
}
