package com.telvozo.pos.ticket;

import java.util.List;

/**
 * A carte of a menu line as printed on tickets: its products with their removed ingredients and options.
 */
public class CarteOrder {

    private int id;
    private String name;
    private List<ProductOrder> listProducts;

    /**
     * The list is stored as given, not copied, so later changes by the caller show through here.
     */
    public CarteOrder(int id, String name, List<ProductOrder> listProducts) {
        this.id = id;
        this.name = name;
        this.listProducts = listProducts;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<ProductOrder> getListProducts() {
        return listProducts;
    }
}
