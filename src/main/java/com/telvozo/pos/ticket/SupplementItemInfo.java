package com.telvozo.pos.ticket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One option or ingredient of a group (supplement_items): its price, its prices by product size and its
 * sub-option groups. price_order is the price applied in the order being taken.
 */
public class SupplementItemInfo implements Cloneable {
    private static final String SEPARATOR = ";";

    private int iD;
    private int importedID;
    private int id_supplement;
    private String name;
    private String alias_kitchen;
    private String color;
    private String path;
    private String ref_web;
    private double price;
    private double price_emp;
    private double price_order;
    private boolean many_size;
    private boolean hidden_borne;
    private boolean sold_out;
    private boolean print_black_background;
    private Map<String, Double> prices_size = new HashMap<>();
    private List<GroupSubSupplementInfo> groupsSubSupplement = new ArrayList<>();

    public SupplementItemInfo() {
    }

    public SupplementItemInfo(int iD, int id_supplement, String name, double price, String color, String path, String ref_web) {
        this.iD = iD;
        this.id_supplement = id_supplement;
        this.name = name;
        this.price = price;
        // The take-away price and the order price start equal to the default price until set
        // otherwise.
        this.price_emp = price;
        this.price_order = price;
        this.color = color;
        this.path = path;
        this.ref_web = ref_web;
    }

    /** A line of the exported CSV file (see getEntetOfCSV). */
    public SupplementItemInfo(String csvLine) {
        // The -1 limit keeps trailing empty fields, so the 11 columns are always present for the
        // indexes below.
        String[] values = csvLine.split(SEPARATOR, -1);
        this.importedID = Integer.parseInt(values[0]);
        this.id_supplement = Integer.parseInt(values[1]);
        this.name = values[2];
        this.price = Double.parseDouble(values[3]);
        this.price_emp = Double.parseDouble(values[4]);
        this.color = emptyToNull(values[5]);
        this.path = emptyToNull(values[6]);
        this.ref_web = emptyToNull(values[7]);
        this.alias_kitchen = emptyToNull(values[8]);
        // Boolean.parseBoolean gives false for anything but "true" in any case, so a malformed
        // flag imports as false.
        this.hidden_borne = Boolean.parseBoolean(values[9]);
        this.sold_out = Boolean.parseBoolean(values[10]);
        // The order price starts from the default price, not the take-away one. many_size,
        // prices_size, sub-option groups and print_black_background are not in the file and keep
        // their defaults.
        this.price_order = price;
    }

    private static String emptyToNull(String value) {
        return value == null || value.isEmpty() ? null : value;
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    public String getEntetOfCSV() {
        return String.join(SEPARATOR, "id", "id_supplement", "name", "price", "price_emp", "color", "path", "ref_web",
                "alias_kitchen", "hidden_borne", "sold_out");
    }

    public String getSupplementItemsAsString() {
        return String.join(SEPARATOR, String.valueOf(iD), String.valueOf(id_supplement), nullToEmpty(name),
                String.valueOf(price), String.valueOf(price_emp), nullToEmpty(color), nullToEmpty(path),
                nullToEmpty(ref_web), nullToEmpty(alias_kitchen), String.valueOf(hidden_borne), String.valueOf(sold_out));
    }

    /**
     * Price of the option for the product size and the order type ("A Emporter" uses the take-away price);
     * -1 when the option has prices by size and none for this size.
     */
    public double getPriceOption(String size, String type_order) {
        // A null size skips the size prices even when many_size is set, and uses the flat price
        // below.
        if (many_size && size != null) {
            Double priceSize = prices_size.get(size);
            // The -1 must be checked before it is added to a total. With prices_size {"Petite":
            // 0.5}, size "Grande" gives -1.
            return priceSize != null ? priceSize : -1;
        }
        // Only an exact, case-sensitive "A Emporter" uses price_emp; any other order type, null
        // included, uses price.
        return "A Emporter".equals(type_order) ? price_emp : price;
    }

    public int getiD() {
        return iD;
    }

    public void setiD(int iD) {
        this.iD = iD;
    }

    public int getImportedID() {
        return importedID;
    }

    public int getId_supplement() {
        return id_supplement;
    }

    public void setId_supplement(int id_supplement) {
        this.id_supplement = id_supplement;
    }

    public String getName() {
        return name;
    }

    public String getAlias_kitchen() {
        return alias_kitchen;
    }

    public void setAlias_kitchen(String alias_kitchen) {
        this.alias_kitchen = alias_kitchen;
    }

    public String getColor() {
        return color;
    }

    public String getPath() {
        return path;
    }

    public String getRef_web() {
        return ref_web;
    }

    public void setPrice_emp(double price_emp) {
        this.price_emp = price_emp;
    }

    public double getPrice_order() {
        return price_order;
    }

    public void setPrice_order(double price_order) {
        this.price_order = price_order;
    }

    public boolean isMany_size() {
        return many_size;
    }

    public void setMany_size(boolean many_size) {
        this.many_size = many_size;
    }


    public boolean isHidden_borne() {
        return hidden_borne;
    }

    public void setHidden_borne(boolean hidden_borne) {
        this.hidden_borne = hidden_borne;
    }

    public boolean isSold_out() {
        return sold_out;
    }

    public void setSold_out(boolean sold_out) {
        this.sold_out = sold_out;
    }

    public boolean isPrint_black_background() {
        return print_black_background;
    }

    public void setPrint_black_background(boolean print_black_background) {
        this.print_black_background = print_black_background;
    }

    public List<GroupSubSupplementInfo> getGroupsSubSupplement() {
        return groupsSubSupplement;
    }


    @Override
    public Object clone() {
        try {
            SupplementItemInfo o = (SupplementItemInfo) super.clone();
            // New map and list, so adding to or removing from the clone's entries leaves the
            // source's untouched. The GroupSubSupplementInfo objects themselves are shared.
            o.prices_size = new HashMap<>(prices_size);
            o.groupsSubSupplement = new ArrayList<>(groupsSubSupplement);
            return o;
        } catch (CloneNotSupportedException ex) {
            // Cannot happen, since the class implements Cloneable.
            throw new IllegalStateException(ex);
        }
    }
}
