package com.telvozo.pos.ticket;

import java.util.List;

/**
 * One line of a kitchen order as printed on a product label: product, size, options, removed and
 * included ingredients, menu items, note, order number and bipper, paid or waiting.
 */
public class LineKitchen {

    private String product;
    private String size_product;
    /**
     * A double, so the count on a kitchen line need not be whole.
     */
    private double units;
    private int numero_line;
    private int order_size;
    private int num_order;
    private String caisse;
    private int bipper;
    private boolean paid;
    private String note;
    private String place_served;
    private String afterSeparator;
    private String ingredientsInclus;
    /**
     * The three lists are handed out as held, not copied; a caller that changes one changes this
     * line as well.
     */
    private List<String> listIngredient;
    private List<String> listSupplement;
    private List<ItemLine> items;

    public String getProduct() {
        return product;
    }

    public String getSize_product() {
        return size_product;
    }

    public double getUnits() {
        return units;
    }

    public int getNumero_line() {
        return numero_line;
    }

    public int getOrder_size() {
        return order_size;
    }

    public int getNum_order() {
        return num_order;
    }

    public String getCaisse() {
        return caisse;
    }

    public int getBipper() {
        return bipper;
    }

    public boolean isPaid() {
        return paid;
    }

    public String getNote() {
        return note;
    }

    public String getPlace_served() {
        return place_served;
    }

    public String getAfterSeparator() {
        return afterSeparator;
    }

    public String getIngredientsInclus() {
        return ingredientsInclus;
    }

    public List<String> getListIngredient() {
        return listIngredient;
    }

    public List<String> getListSupplement() {
        return listSupplement;
    }

    public List<ItemLine> getItems() {
        return items;
    }
}
