package com.telvozo.models;

import com.telvozo.format.Formats;

/** Sales of one product over a period (quantity, turnover). */
public class RankProduct {

    private String name;
    private double quantity;
    private double turnover;

    public RankProduct() {
    }

    public RankProduct(String name, double quantity, double turnover) {
        this.name = name;
        this.quantity = quantity;
        this.turnover = turnover;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public double getQuantity() { return quantity; }
    public void setQuantity(double quantity) { this.quantity = quantity; }
    /** The turnover as printed. */
    public String getTurnover() { return Formats.CURRENCY.formatValue(turnover); }
    /**
     * Takes the raw amount while getTurnover returns text: 1234.5 reads back as "1 234,50 €".
     */
    public void setTurnover(double turnover) { this.turnover = turnover; }
}
