package com.telvozo.pos.ticket;

import java.util.List;

/**
 * A product chosen inside a menu, with the ingredients removed and the options added.
 */
public class ProductOrder {
    private int id;
    private String name;
    private List<String> listIngredient;
    private List<String> listOptions;

    public ProductOrder(int id, String name, List<String> listIngredient, List<String> listOptions) {
        this.id = id;
        this.name = name;
        // The lists are stored as given, and the getters return these same objects, so changes
        // made through them show in this order.
        this.listIngredient = listIngredient;
        this.listOptions = listOptions;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<String> getListIngredient() {
        return listIngredient;
    }

    public List<String> getListOptions() {
        return listOptions;
    }
}
