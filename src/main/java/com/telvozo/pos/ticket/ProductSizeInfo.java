package com.telvozo.pos.ticket;

/**
 * One size of a product (e.g. "Petite", "Grande") with its prices: default, eat-in (sp) and take-away (emp).
 */
public class ProductSizeInfo {
    private String name;
    private String label_size;
    private String description;
    private double price;
    private double price_sp;
    private double price_emp;

    public ProductSizeInfo(String name, String label_size, String description, double price, double price_sp, double price_emp) {
        this.name = name;
        this.label_size = label_size;
        this.description = description;
        this.price = price;
        this.price_sp = price_sp;
        this.price_emp = price_emp;
    }

    public String getName() {
        return name;
    }

    public String getLabel_size() {
        return label_size;
    }

    public String getDescription() {
        return description;
    }

    public double getPrice() {
        return price;
    }

    public double getPrice_sp() {
        return price_sp;
    }

    public double getPrice_emp() {
        return price_emp;
    }

    /** Shown in the size choice of the cash screen. */
    @Override
    public String toString() {
        // Falls back to the internal name only when label_size is null; an empty label is still
        // shown, as an empty choice.
        return label_size != null ? label_size : name;
    }
}
