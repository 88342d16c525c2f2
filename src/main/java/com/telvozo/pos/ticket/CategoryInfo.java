package com.telvozo.pos.ticket;

import com.telvozo.pos.util.LogToFile;

import java.util.ArrayList;
import java.util.List;

/**
 * A category of the carte: name, image, parent (-1 for a top category), sub-categories, display hours,
 * state on the kiosk (sold out, next available, only at the caisse) and, on the kiosk, its products
 * for "Sur Place" (products_sp) and "A Emporter" (products_emp). Exported to and imported from the carte CSV files.
 */
public class CategoryInfo implements Cloneable {

    private static final String SEPARATOR = ";";

    private int ID;
    private int importedID;
    private String name;
    /**
     * -1 marks a top category. The no-arg constructor keeps this value.
     */
    private int parent_id = -1;
    private String path;
    private boolean has_display_time;
    private int first_period;
    private int end_period;
    private boolean products_first;
    private boolean hide_name_in_borne;
    private int offset_print_kitchen;
    private boolean sold_out;
    private boolean next_available;
    private boolean available_caisse;
    /**
     * show_on is true unless it is set otherwise.
     */
    private boolean show_on = true;
    private boolean has_produts_with_points;
    private CategoryInfo parentCategory;
    private List<CategoryInfo> sub_categories = new ArrayList<>();
    private List<ProductInfoExt> products = new ArrayList<>();
    private List<ProductInfoExt> products_emp = new ArrayList<>();
    private List<ProductInfoExt> products_sp = new ArrayList<>();

    public CategoryInfo() {
    }

    /**
     * This constructor leaves show_on true, has_produts_with_points false and all lists empty.
     */
    public CategoryInfo(int ID, String name, int parent_id, String path, boolean has_display_time, int first_period, int end_period,
            boolean products_first, boolean hide_name_in_borne, int offset_print_kitchen, boolean sold_out, boolean next_available,
            boolean available_caisse) {
        this.ID = ID;
        this.name = name;
        this.parent_id = parent_id;
        this.path = path;
        this.has_display_time = has_display_time;
        this.first_period = first_period;
        this.end_period = end_period;
        this.products_first = products_first;
        this.hide_name_in_borne = hide_name_in_borne;
        this.offset_print_kitchen = offset_print_kitchen;
        this.sold_out = sold_out;
        this.next_available = next_available;
        this.available_caisse = available_caisse;
    }

    // one line of the categories CSV file, as written by getCategorieAsString()
    public CategoryInfo(String csvLine) {
        // Only the ten exported columns are read. sold_out, next_available and available_caisse
        // stay false and show_on stays true. The file's id goes to importedID, and ID stays 0
        // until setID is called.
        String[] v = csvLine.split(SEPARATOR, -1);
        importedID = Integer.parseInt(v[0].trim());
        name = v[1];
        parent_id = Integer.parseInt(v[2].trim());
        path = v[3].isEmpty() ? null : v[3];
        // Boolean.parseBoolean gives false for anything other than "true" (any case), without an
        // error.
        has_display_time = Boolean.parseBoolean(v[4].trim());
        first_period = Integer.parseInt(v[5].trim());
        end_period = Integer.parseInt(v[6].trim());
        products_first = Boolean.parseBoolean(v[7].trim());
        hide_name_in_borne = Boolean.parseBoolean(v[8].trim());
        offset_print_kitchen = Integer.parseInt(v[9].trim());
    }

    public String getEntetOfCSV() {
        // This header must list the same ten columns, in the same order, as getCategorieAsString
        // and the CSV constructor read and write.
        return String.join(SEPARATOR, "id", "name", "parent_id", "path", "has_display_time", "first_period", "end_period",
                "products_first", "hide_name_in_borne", "offset_print_kitchen");
    }

    public String getCategorieAsString() {
        // A null path is written as empty and read back as null. A null name is written as empty
        // but read back as "".
        return String.join(SEPARATOR, String.valueOf(ID), name == null ? "" : name, String.valueOf(parent_id), path == null ? "" : path,
                String.valueOf(has_display_time), String.valueOf(first_period), String.valueOf(end_period),
                String.valueOf(products_first), String.valueOf(hide_name_in_borne), String.valueOf(offset_print_kitchen));
    }

    @Override
    public Object clone() {
        try {
            // The four lists are copied, so changing membership on the clone leaves the original
            // unchanged. The categories and products in them, and parentCategory, are shared.
            CategoryInfo c = (CategoryInfo) super.clone();
            c.sub_categories = new ArrayList<>(sub_categories);
            c.products = new ArrayList<>(products);
            c.products_emp = new ArrayList<>(products_emp);
            c.products_sp = new ArrayList<>(products_sp);
            return c;
        } catch (CloneNotSupportedException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            return null;
        }
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getImportedID() {
        return importedID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }


    /**
     * parentCategory is set independently of parent_id. Setting one does not update the other.
     */
    public void setParentCategory(CategoryInfo parentCategory) {
        this.parentCategory = parentCategory;
    }

    public String getPath() {
        return path;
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

    public boolean isProducts_first() {
        return products_first;
    }

    public boolean isHide_name_in_borne() {
        return hide_name_in_borne;
    }

    public int getOffset_print_kitchen() {
        return offset_print_kitchen;
    }

    public boolean isSold_out() {
        return sold_out;
    }

    public void setSold_out(boolean sold_out) {
        this.sold_out = sold_out;
    }

    public boolean isNext_available() {
        return next_available;
    }

    public boolean isAvailable_caisse() {
        return available_caisse;
    }

    public boolean isShow_on() {
        return show_on;
    }

    public void setShow_on(boolean show_on) {
        this.show_on = show_on;
    }

    public boolean isHas_produts_with_points() {
        return has_produts_with_points;
    }

    public void setHas_produts_with_points(boolean has_produts_with_points) {
        this.has_produts_with_points = has_produts_with_points;
    }

    public List<CategoryInfo> getSub_categories() {
        return sub_categories;
    }

    public void setSub_categories(List<CategoryInfo> sub_categories) {
        // A null argument becomes an empty list, so this getter never returns null. The same holds
        // for the three product lists below.
        this.sub_categories = sub_categories != null ? sub_categories : new ArrayList<>();
    }

    public List<ProductInfoExt> getProducts() {
        return products;
    }

    public void setProducts(List<ProductInfoExt> products) {
        this.products = products != null ? products : new ArrayList<>();
    }

    public List<ProductInfoExt> getProducts_emp() {
        return products_emp;
    }

    public void setProducts_emp(List<ProductInfoExt> products_emp) {
        this.products_emp = products_emp != null ? products_emp : new ArrayList<>();
    }

    public List<ProductInfoExt> getProducts_sp() {
        return products_sp;
    }

    public void setProducts_sp(List<ProductInfoExt> products_sp) {
        this.products_sp = products_sp != null ? products_sp : new ArrayList<>();
    }

    @Override
    public String toString() {
        return name;
    }
}
