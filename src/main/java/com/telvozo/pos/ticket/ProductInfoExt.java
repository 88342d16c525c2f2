package com.telvozo.pos.ticket;

import com.telvozo.format.Formats;

import java.util.ArrayList;
import java.util.List;

/**
 * A product of the carte (products table) with what the order screens load around it: its options groups,
 * ingredients, menu parts (cartes), sub-products, sizes, additional sales and promotions.
 * The CSV form (getEntetOfCSV / getProductAsString / new ProductInfoExt(line)) is the carte export/import; its last
 * column holds the sizes: "name,label_size,description,price,price_sp,price_emp" joined by "|" (absent in older lines).
 */
public class ProductInfoExt implements Cloneable {
    private static final String SEPARATOR = ";";
    /**
     * A regular expression for split, hence the escaped pipe; getProductAsString joins with a
     * literal "|" instead.
     */
    private static final String SIZES_SEPARATOR = "\\|";
    /**
     * Size names, labels and descriptions must contain none of ",", "|" or ";", or the line splits
     * at the wrong places when read back.
     */
    private static final String SIZE_FIELDS_SEPARATOR = ",";

    private int ID;
    private String name;
    private int categoryid;
    private double priceSell;
    private double price_sp;
    private double price_emp;
    private boolean different_price;
    private String taxCategoryID;
    private String taxCategoryID_emp;
    private int printerID;
    private int printerLabel;
    private boolean hasLabel;
    private String path;
    private String ref_web;
    private String color;
    private boolean send_color;
    private String description;
    private String alias_kitchen;
    private String printer_kitchen;
    private String unit = "piece"; // "piece" or "poids" (sold by weight), as PopUpOptionController reads it
    private boolean menu;
    private boolean many_size;
    private boolean use_points;
    private double price_point;
    private int daily_stock;
    private int displayKitchen;
    private boolean display_image_in_kitchen;
    private boolean print_ingredients;
    private boolean options_free_grouped;
    private int option_free;
    private boolean special_option;
    private int number_line;
    private int number_column;
    private int max_line;
    private boolean has_display_time;
    private int first_period;
    private int end_period;
    private boolean available_caisse;
    private boolean valid_caisse;
    private boolean clickable;
    private boolean hidden_borne;
    private boolean hidden_online;
    private boolean hidden_platform;
    private boolean sold_out;
    private String idSubProduct;
    private int number_exemplary;
    private boolean sold_out_temporary;
    private boolean hidden_borne_temporary;
    private boolean hidden_online_temporary;
    private boolean hidden_ubereat_temporary;
    private int index_sub_product;
    /**
     * Set only by the CSV constructor; 0 for products built any other way.
     */
    private int importedId;
    /**
     * The lists start empty rather than null, so a new product can be iterated at once; the
     * setters can still put null.
     */
    private List<CarteOrderInfo> cartes = new ArrayList<>();
    private List<ProductInfoExt> additional_sales = new ArrayList<>();
    private List<SupplementItemInfo> ingredients = new ArrayList<>();
    private List<SupplementProduct> supplements = new ArrayList<>();
    private List<ProductInfoExt> sub_products = new ArrayList<>();
    private List<ProductSizeInfo> listSizes = new ArrayList<>();
    private List<PromotionInfo> promotions = new ArrayList<>();

    public ProductInfoExt() {
    }

    /** A line of the exported CSV file (see getEntetOfCSV); ID is then the id of the file (importedId). */
    public ProductInfoExt(String csvLine) {
        // The -1 limit keeps trailing empty fields. A line needs at least 46 fields (indexes 0 to
        // 45), or ArrayIndexOutOfBoundsException is thrown.
        String[] v = csvLine.split(SEPARATOR, -1);
        // Numbers are parsed as they stand, without trimming; surrounding spaces or an empty
        // numeric column throw NumberFormatException.
        ID = Integer.parseInt(v[0]);
        // Empty text columns become null, which undoes the way getProductAsString writes null as
        // empty.
        name = emptyToNull(v[1]);
        categoryid = Integer.parseInt(v[2]);
        priceSell = Double.parseDouble(v[3]);
        price_sp = Double.parseDouble(v[4]);
        price_emp = Double.parseDouble(v[5]);
        // Boolean.parseBoolean reads only "true" (any case) as true; anything else, empty
        // included, gives false.
        different_price = Boolean.parseBoolean(v[6]);
        taxCategoryID = emptyToNull(v[7]);
        taxCategoryID_emp = emptyToNull(v[8]);
        printerID = Integer.parseInt(v[9]);
        printerLabel = Integer.parseInt(v[10]);
        hasLabel = Boolean.parseBoolean(v[11]);
        path = emptyToNull(v[12]);
        ref_web = emptyToNull(v[13]);
        color = emptyToNull(v[14]);
        send_color = Boolean.parseBoolean(v[15]);
        description = emptyToNull(v[16]);
        alias_kitchen = emptyToNull(v[17]);
        printer_kitchen = emptyToNull(v[18]);
        // An empty unit falls back to "piece", the field's default.
        unit = v[19].isEmpty() ? "piece" : v[19];
        menu = Boolean.parseBoolean(v[20]);
        many_size = Boolean.parseBoolean(v[21]);
        use_points = Boolean.parseBoolean(v[22]);
        price_point = Double.parseDouble(v[23]);
        daily_stock = Integer.parseInt(v[24]);
        displayKitchen = Integer.parseInt(v[25]);
        display_image_in_kitchen = Boolean.parseBoolean(v[26]);
        print_ingredients = Boolean.parseBoolean(v[27]);
        options_free_grouped = Boolean.parseBoolean(v[28]);
        option_free = Integer.parseInt(v[29]);
        special_option = Boolean.parseBoolean(v[30]);
        number_line = Integer.parseInt(v[31]);
        number_column = Integer.parseInt(v[32]);
        max_line = Integer.parseInt(v[33]);
        has_display_time = Boolean.parseBoolean(v[34]);
        first_period = Integer.parseInt(v[35]);
        end_period = Integer.parseInt(v[36]);
        available_caisse = Boolean.parseBoolean(v[37]);
        valid_caisse = Boolean.parseBoolean(v[38]);
        clickable = Boolean.parseBoolean(v[39]);
        hidden_borne = Boolean.parseBoolean(v[40]);
        hidden_online = Boolean.parseBoolean(v[41]);
        hidden_platform = Boolean.parseBoolean(v[42]);
        sold_out = Boolean.parseBoolean(v[43]);
        idSubProduct = emptyToNull(v[44]);
        number_exemplary = Integer.parseInt(v[45]);
        // Column 46 is optional: a line without it, or with it empty, gives a product with no
        // sizes.
        if (v.length > 46 && !v[46].isEmpty()) {
            for (String size : v[46].split(SIZES_SEPARATOR)) {
                // Each size needs six fields: name, label, description, price, price_sp,
                // price_emp. "L,Large,,9.5,9.0,9.0" gives size "L", label "Large", a null
                // description and the three prices. The name is kept as written, even when empty.
                String[] f = size.split(SIZE_FIELDS_SEPARATOR, -1);
                listSizes.add(new ProductSizeInfo(f[0], emptyToNull(f[1]), emptyToNull(f[2]), Double.parseDouble(f[3]),
                        Double.parseDouble(f[4]), Double.parseDouble(f[5])));
            }
        }
        // The file's ID is also kept in importedId, so it stays known after setID replaces ID.
        importedId = ID;
    }

    private static String emptyToNull(String value) {
        return value == null || value.isEmpty() ? null : value;
    }

    public String getEntetOfCSV() {
        // The column order here, in getProductAsString and in the CSV constructor must stay the
        // same; adding a column means changing all three.
        return String.join(SEPARATOR, "ID", "name", "categoryid", "priceSell", "price_sp", "price_emp", "different_price", "taxCategoryID", "taxCategoryID_emp", "printerID", "printerLabel", "hasLabel", "path", "ref_web", "color", "send_color", "description", "alias_kitchen", "printer_kitchen", "unit", "menu", "many_size", "use_points", "price_point", "daily_stock", "displayKitchen", "display_image_in_kitchen", "print_ingredients", "options_free_grouped", "option_free", "special_option", "number_line", "number_column", "max_line", "has_display_time", "first_period", "end_period", "available_caisse", "valid_caisse", "clickable", "hidden_borne", "hidden_online", "hidden_platform", "sold_out", "idSubProduct", "number_exemplary", "listSizes");
    }

    public String getProductAsString() {
        List<String> values = new ArrayList<>();
        values.add(String.valueOf(ID));
        // Null text is written empty; the CSV constructor reads empty back as null.
        values.add(name == null ? "" : name);
        values.add(String.valueOf(categoryid));
        // String.valueOf ignores the locale, so 9.5 is written "9.5", which Double.parseDouble
        // reads back.
        values.add(String.valueOf(priceSell));
        values.add(String.valueOf(price_sp));
        values.add(String.valueOf(price_emp));
        values.add(String.valueOf(different_price));
        values.add(taxCategoryID == null ? "" : taxCategoryID);
        values.add(taxCategoryID_emp == null ? "" : taxCategoryID_emp);
        values.add(String.valueOf(printerID));
        values.add(String.valueOf(printerLabel));
        values.add(String.valueOf(hasLabel));
        values.add(path == null ? "" : path);
        values.add(ref_web == null ? "" : ref_web);
        values.add(color == null ? "" : color);
        values.add(String.valueOf(send_color));
        values.add(description == null ? "" : description);
        values.add(alias_kitchen == null ? "" : alias_kitchen);
        values.add(printer_kitchen == null ? "" : printer_kitchen);
        // A null unit is written empty and read back as "piece".
        values.add(unit == null ? "" : unit);
        values.add(String.valueOf(menu));
        values.add(String.valueOf(many_size));
        values.add(String.valueOf(use_points));
        values.add(String.valueOf(price_point));
        values.add(String.valueOf(daily_stock));
        values.add(String.valueOf(displayKitchen));
        values.add(String.valueOf(display_image_in_kitchen));
        values.add(String.valueOf(print_ingredients));
        values.add(String.valueOf(options_free_grouped));
        values.add(String.valueOf(option_free));
        values.add(String.valueOf(special_option));
        values.add(String.valueOf(number_line));
        values.add(String.valueOf(number_column));
        values.add(String.valueOf(max_line));
        values.add(String.valueOf(has_display_time));
        values.add(String.valueOf(first_period));
        values.add(String.valueOf(end_period));
        values.add(String.valueOf(available_caisse));
        values.add(String.valueOf(valid_caisse));
        values.add(String.valueOf(clickable));
        values.add(String.valueOf(hidden_borne));
        values.add(String.valueOf(hidden_online));
        values.add(String.valueOf(hidden_platform));
        values.add(String.valueOf(sold_out));
        values.add(idSubProduct == null ? "" : idSubProduct);
        values.add(String.valueOf(number_exemplary));
        List<String> sizes = new ArrayList<>();
        for (ProductSizeInfo size : listSizes) {
            // A null size name is written as the text "null", unlike the label and description,
            // which are written empty.
            sizes.add(String.join(SIZE_FIELDS_SEPARATOR, size.getName(), size.getLabel_size() == null ? "" : size.getLabel_size(),
                    size.getDescription() == null ? "" : size.getDescription(), String.valueOf(size.getPrice()),
                    String.valueOf(size.getPrice_sp()), String.valueOf(size.getPrice_emp())));
        }
        // No sizes gives an empty last column, which reads back as no sizes.
        values.add(String.join("|", sizes));
        return String.join(SEPARATOR, values);
    }

    /** The VAT of the product for the order type: take-away orders use the take-away VAT when there is one. */
    public String getTaxCategoryIDByOrderType(String typeOrder) {
        // Only "A Emporter" and "Livraison" switch the VAT, and only when taxCategoryID_emp is
        // set; a null or any other order type gets taxCategoryID.
        if (typeOrder != null && (typeOrder.equals("A Emporter") || typeOrder.equals("Livraison")) && taxCategoryID_emp != null) {
            return taxCategoryID_emp;
        }
        return taxCategoryID;
    }

    public String printPriceSell() {
        return Formats.CURRENCY.formatValue(priceSell);
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(int categoryid) {
        this.categoryid = categoryid;
    }

    public double getPriceSell() {
        return priceSell;
    }

    public void setPriceSell(double priceSell) {
        this.priceSell = priceSell;
    }

    public double getPrice_sp() {
        return price_sp;
    }


    public double getPrice_emp() {
        return price_emp;
    }

    public void setPrice_emp(double price_emp) {
        this.price_emp = price_emp;
    }

    public boolean isDifferent_price() {
        return different_price;
    }


    public String getTaxCategoryID() {
        return taxCategoryID;
    }

    public void setTaxCategoryID(String taxCategoryID) {
        this.taxCategoryID = taxCategoryID;
    }



    public int getPrinterID() {
        return printerID;
    }

    public void setPrinterID(int printerID) {
        this.printerID = printerID;
    }

    public int getPrinterLabel() {
        return printerLabel;
    }

    public void setPrinterLabel(int printerLabel) {
        this.printerLabel = printerLabel;
    }

    public boolean isHasLabel() {
        return hasLabel;
    }

    public void setHasLabel(boolean hasLabel) {
        this.hasLabel = hasLabel;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getRef_web() {
        return ref_web;
    }

    public void setRef_web(String ref_web) {
        this.ref_web = ref_web;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean isSend_color() {
        return send_color;
    }


    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAlias_kitchen() {
        return alias_kitchen;
    }

    public void setAlias_kitchen(String alias_kitchen) {
        this.alias_kitchen = alias_kitchen;
    }

    public String getPrinter_kitchen() {
        return printer_kitchen;
    }

    public void setPrinter_kitchen(String printer_kitchen) {
        this.printer_kitchen = printer_kitchen;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public boolean isMenu() {
        return menu;
    }

    public void setMenu(boolean menu) {
        this.menu = menu;
    }

    public boolean isMany_size() {
        return many_size;
    }

    public void setMany_size(boolean many_size) {
        this.many_size = many_size;
    }

    public boolean isUse_points() {
        return use_points;
    }


    public double getPrice_point() {
        return price_point;
    }


    public int getDaily_stock() {
        return daily_stock;
    }

    public void setDaily_stock(int daily_stock) {
        this.daily_stock = daily_stock;
    }

    public int getDisplayKitchen() {
        return displayKitchen;
    }


    public boolean isDisplay_image_in_kitchen() {
        return display_image_in_kitchen;
    }

    public void setDisplay_image_in_kitchen(boolean display_image_in_kitchen) {
        this.display_image_in_kitchen = display_image_in_kitchen;
    }

    public boolean isPrint_ingredients() {
        return print_ingredients;
    }

    public void setPrint_ingredients(boolean print_ingredients) {
        this.print_ingredients = print_ingredients;
    }

    public boolean isOptions_free_grouped() {
        return options_free_grouped;
    }


    public int getOption_free() {
        return option_free;
    }


    public boolean isSpecial_option() {
        return special_option;
    }


    public int getNumber_line() {
        return number_line;
    }


    public int getNumber_column() {
        return number_column;
    }


    public int getMax_line() {
        return max_line;
    }


    public boolean isHas_display_time() {
        return has_display_time;
    }


    public int getFirst_period() {
        return first_period;
    }


    public int getEnd_period() {
        return end_period;
    }


    public boolean isAvailable_caisse() {
        return available_caisse;
    }


    public boolean isValid_caisse() {
        return valid_caisse;
    }

    public void setValid_caisse(boolean valid_caisse) {
        this.valid_caisse = valid_caisse;
    }

    public boolean isClickable() {
        return clickable;
    }


    public boolean isHidden_borne() {
        return hidden_borne;
    }

    public void setHidden_borne(boolean hidden_borne) {
        this.hidden_borne = hidden_borne;
    }

    public boolean isHidden_online() {
        return hidden_online;
    }

    public void setHidden_online(boolean hidden_online) {
        this.hidden_online = hidden_online;
    }

    public boolean isHidden_platform() {
        return hidden_platform;
    }

    public void setHidden_platform(boolean hidden_platform) {
        this.hidden_platform = hidden_platform;
    }

    public boolean isSold_out() {
        return sold_out;
    }

    public void setSold_out(boolean sold_out) {
        this.sold_out = sold_out;
    }

    public String getIdSubProduct() {
        return idSubProduct;
    }


    public int getNumber_exemplary() {
        return number_exemplary;
    }


    public boolean isSold_out_temporary() {
        return sold_out_temporary;
    }

    public void setSold_out_temporary(boolean sold_out_temporary) {
        this.sold_out_temporary = sold_out_temporary;
    }

    public boolean isHidden_borne_temporary() {
        return hidden_borne_temporary;
    }

    public void setHidden_borne_temporary(boolean hidden_borne_temporary) {
        this.hidden_borne_temporary = hidden_borne_temporary;
    }

    public boolean isHidden_online_temporary() {
        return hidden_online_temporary;
    }

    public void setHidden_online_temporary(boolean hidden_online_temporary) {
        this.hidden_online_temporary = hidden_online_temporary;
    }

    public boolean isHidden_ubereat_temporary() {
        return hidden_ubereat_temporary;
    }

    public void setHidden_ubereat_temporary(boolean hidden_ubereat_temporary) {
        this.hidden_ubereat_temporary = hidden_ubereat_temporary;
    }

    public int getIndex_sub_product() {
        return index_sub_product;
    }

    public void setIndex_sub_product(int index_sub_product) {
        this.index_sub_product = index_sub_product;
    }

    public int getImportedId() {
        return importedId;
    }


    public List<CarteOrderInfo> getCartes() {
        return cartes;
    }

    public void setCartes(List<CarteOrderInfo> cartes) {
        this.cartes = cartes;
    }

    public List<ProductInfoExt> getAdditional_sales() {
        return additional_sales;
    }

    public void setAdditional_sales(List<ProductInfoExt> additional_sales) {
        this.additional_sales = additional_sales;
    }

    public List<SupplementItemInfo> getIngredients() {
        return ingredients;
    }

    public void setIngredients(List<SupplementItemInfo> ingredients) {
        this.ingredients = ingredients;
    }

    public List<SupplementProduct> getSupplements() {
        return supplements;
    }

    public void setSupplements(List<SupplementProduct> supplements) {
        this.supplements = supplements;
    }

    public List<ProductInfoExt> getSub_products() {
        return sub_products;
    }

    public void setSub_products(List<ProductInfoExt> sub_products) {
        this.sub_products = sub_products;
    }

    public List<ProductSizeInfo> getListSizes() {
        return listSizes;
    }

    public void setListSizes(List<ProductSizeInfo> listSizes) {
        this.listSizes = listSizes;
    }

    public List<PromotionInfo> getPromotions() {
        return promotions;
    }


    @Override
    public Object clone() {
        try {
            // super.clone copies the fields as they are. supplements, ingredients, cartes and
            // sub_products get new lists, so adding to or removing from the copy leaves the
            // original alone. Their elements are still shared, and additional_sales, listSizes and
            // promotions remain the same lists in both.
            ProductInfoExt o = (ProductInfoExt) super.clone();
            o.supplements = new ArrayList<>(supplements);
            o.ingredients = new ArrayList<>(ingredients);
            o.cartes = new ArrayList<>(cartes);
            o.sub_products = new ArrayList<>(sub_products);
            return o;
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
