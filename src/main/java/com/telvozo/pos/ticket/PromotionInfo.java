package com.telvozo.pos.ticket;

/**
 * A promotion on products: every "quantity" products bought (of the size and order type, when set), the cheapest
 * gets "discount" percent off.
 */
public class PromotionInfo {
    private int id;
    private String name_promotion;
    /**
     * A count of products held as a double; with 3 and a discount of 100, every third product
     * bought makes the cheapest one free.
     */
    private double quantity;
    /**
     * Percent off the cheapest product of each group, so 50 halves its price.
     */
    private double discount;
    private String size_product;
    private String type_order;

    public PromotionInfo(int id, String name_promotion, double quantity, double discount, String size_product, String type_order) {
        this.id = id;
        this.name_promotion = name_promotion;
        this.quantity = quantity;
        this.discount = discount;
        this.size_product = size_product;
        this.type_order = type_order;
    }

    public int getId() {
        return id;
    }

    public String getName_promotion() {
        return name_promotion;
    }

    public double getQuantity() {
        return quantity;
    }

    public double getDiscount() {
        return discount;
    }

    public String getSize_product() {
        return size_product;
    }

    public String getType_order() {
        return type_order;
    }
}
