package com.telvozo.pos.ticket;

/**
 * A product of a menu on a kitchen label line.
 */
public class ItemLine {

    private String product;

    /**
     * The product name is fixed at construction. There is no setter.
     */
    public ItemLine(String product) {
        this.product = product;
    }

    public String getProduct() {
        return product;
    }
}
