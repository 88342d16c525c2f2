package com.telvozo.pos.parser;

import com.telvozo.beans.CarteMenu;
import com.telvozo.beans.ProductSupplementsRelation;
import com.telvozo.beans.ProdustIngredientRelation;
import com.telvozo.pos.ticket.CarteInfo;
import com.telvozo.pos.ticket.CarteItemInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.PromotionInfo;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a carte sent by the master register or the web site: arrays of CSV lines, one per bean, into the array
 * that DataLogicSync.persistGlobal writes (0 printers ... 10 promotions; a missing list is null).
 */
public class CarteParser {

    static final String PRINTERS = "printers";
    static final String CATEGORIES = "categories";
    static final String PRODUCTS = "products";
    static final String SUPPLEMENTS = "supplements";
    static final String SUPPLEMENT_ITEMS = "supplement_items";
    static final String CARTES = "cartes";
    static final String CARTE_ITEMS = "carte_items";
    static final String CARTE_MENUS = "carte_menus";
    static final String PRODUCT_INGREDIENTS = "product_ingredients";
    static final String PRODUCT_SUPPLEMENTS = "product_supplements";
    static final String PROMOTIONS = "promotions";

    /**
     * A missing or non-array key gives null, while an empty array gives an empty list. Each
     * element must be a string, or getString throws a JSONException, and each string goes to the
     * bean's line constructor.
     */
    private static <T> List<T> lines(JSONObject json, String key, Function<String, T> reader) {
        JSONArray array = json.optJSONArray(key);
        if (array == null) {
            return null;
        }
        List<T> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(reader.apply(array.getString(i)));
        }
        return list;
    }

    public static Object[] parseItems(JSONObject json) {
        // Eleven slots, 0 to 10, whose indices are fixed by the order of the assignments below.
        Object[] result = new Object[11];
        result[0] = lines(json, PRINTERS, PrinterInfo::new);
        result[1] = lines(json, CATEGORIES, CategoryInfo::new);
        result[2] = lines(json, PRODUCTS, ProductInfoExt::new);
        result[3] = lines(json, SUPPLEMENTS, SupplementInfo::new);
        result[4] = lines(json, SUPPLEMENT_ITEMS, SupplementItemInfo::new);
        result[5] = lines(json, CARTES, CarteInfo::new);
        result[6] = lines(json, CARTE_ITEMS, CarteItemInfo::new);
        result[7] = lines(json, CARTE_MENUS, CarteMenu::new);
        result[8] = lines(json, PRODUCT_INGREDIENTS, ProdustIngredientRelation::new);
        result[9] = lines(json, PRODUCT_SUPPLEMENTS, ProductSupplementsRelation::new);
        // Promotions come as JSON objects, not as CSV lines.
        JSONArray promotions = json.optJSONArray(PROMOTIONS);
        if (promotions != null) {
            List<PromotionInfo> list = new ArrayList<>();
            for (int i = 0; i < promotions.length(); i++) {
                JSONObject p = promotions.getJSONObject(i);
                // A missing id gives 0, a missing name gives an empty string, and quantity and
                // discount default to 0. size_product and type_order stay null when absent.
                list.add(new PromotionInfo(p.optInt("id"), p.optString("name_promotion"), p.optDouble("quantity", 0),
                        p.optDouble("discount", 0), p.optString("size_product", null), p.optString("type_order", null)));
            }
            // Without the key, slot 10 stays null like the other lists.
            result[10] = list;
        }
        return result;
    }
}
