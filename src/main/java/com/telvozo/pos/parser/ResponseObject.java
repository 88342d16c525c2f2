package com.telvozo.pos.parser;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.CarteMenu;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CarteInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.GroupSubSupplementInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.PromotionInfo;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.util.LogToFile;
import fr.brivevio.dorreria.dao.entities.LocalScreen;
import fr.brivevio.dorreria.dao.entities.TagInfo;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The carte as JSON for the online-ordering site: each list is an array of the beans' CSV lines (the format that
 * CarteParser reads back; option items, carte items and product links are read here from the database), promotions, sub-option groups, screens and tags as objects.
 */
public class ResponseObject {

    /**
     * Builds the whole carte in one object; each section is filled from its list in order, and an
     * empty list gives an empty array, never a missing key.
     */
    public static org.json.simple.JSONObject getJsonCarteANDParams(List<PrinterInfo> printers, List<CategoryInfo> categories,
            List<ProductInfoExt> items, List<SupplementInfo> options, List<CarteInfo> cartes, List<CarteMenu> cartesMenu,
            List<GroupSubSupplementInfo> groups, List<PromotionInfo> promotions, List<LocalScreen> screens, List<TagInfo> tags) {
        JSONObject json = new JSONObject();
        JSONArray a = new JSONArray();
        printers.forEach(p -> a.put(p.getPrinterAsString()));
        json.put(CarteParser.PRINTERS, a);
        JSONArray c = new JSONArray();
        categories.forEach(x -> c.put(x.getCategorieAsString()));
        json.put(CarteParser.CATEGORIES, c);
        JSONArray p = new JSONArray();
        items.forEach(x -> p.put(x.getProductAsString()));
        json.put(CarteParser.PRODUCTS, p);
        JSONArray o = new JSONArray();
        options.forEach(x -> o.put(x.getSupplementAsString()));
        json.put(CarteParser.SUPPLEMENTS, o);
        JSONArray ca = new JSONArray();
        cartes.forEach(x -> ca.put(x.getCarteAsString()));
        json.put(CarteParser.CARTES, ca);
        JSONArray cm = new JSONArray();
        cartesMenu.forEach(x -> cm.put(x.getCartesMenusAsString()));
        json.put(CarteParser.CARTE_MENUS, cm);
        // If one of these database reads fails, the keys from that read on are missing from the
        // answer, while every other section is still sent.
        try { // the options of the groups, the products of the cartes and the links product - ingredient / option group
            JSONArray si = new JSONArray();
            AppLocal.dlSales.getSupplementItems().forEach(x -> si.put(x.getSupplementItemsAsString()));
            json.put(CarteParser.SUPPLEMENT_ITEMS, si);
            JSONArray ci = new JSONArray();
            AppLocal.dlSales.getCarteItems().forEach(x -> ci.put(x.getCartesItemsAsString()));
            json.put(CarteParser.CARTE_ITEMS, ci);
            JSONArray pi = new JSONArray();
            AppLocal.dlSales.getProductsIngredientRelations().forEach(x -> pi.put(x.getpIRAsString()));
            json.put(CarteParser.PRODUCT_INGREDIENTS, pi);
            JSONArray ps = new JSONArray();
            AppLocal.dlSales.getProductsSupplementRelations().forEach(x -> ps.put(x.getpIRAsString()));
            json.put(CarteParser.PRODUCT_SUPPLEMENTS, ps);
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        JSONArray g = new JSONArray();
        // Groups are written as objects with literal key names rather than CarteParser constants,
        // so a rename here must be matched by whatever reads "groups_sub_options".
        for (GroupSubSupplementInfo x : groups) {
            g.put(new JSONObject().put("id", x.getId()).put("title_group", x.getTitle_group())
                    .put("has_limit_options", x.isHas_limit_options()).put("min_options", x.getMin_options())
                    .put("max_options", x.getMax_options()).put("number_click", x.getNumber_click())
                    .put("option_free", x.getOption_free()));
        }
        json.put("groups_sub_options", g);
        JSONArray pr = new JSONArray();
        for (PromotionInfo x : promotions) {
            pr.put(new JSONObject().put("id", x.getId()).put("name_promotion", x.getName_promotion())
                    .put("quantity", x.getQuantity()).put("discount", x.getDiscount())
                    .put("size_product", x.getSize_product()).put("type_order", x.getType_order()));
        }
        json.put(CarteParser.PROMOTIONS, pr);
        JSONArray s = new JSONArray();
        // Each screen is sent as its toString text, so changing LocalScreen.toString changes this
        // payload; a null entry becomes the string "null".
        screens.forEach(x -> s.put(String.valueOf(x)));
        json.put("screens", s);
        JSONArray t = new JSONArray();
        tags.forEach(x -> t.put(new JSONObject().put("id", x.getId()).put("name", x.getName())));
        json.put("tags", t);
        // Converted to a json-simple object through toMap, so nested arrays and objects arrive as
        // plain Lists and Maps.
        return new org.json.simple.JSONObject(json.toMap());
    }
}
