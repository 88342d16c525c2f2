package com.telvozo.models;

/** Sales of one miscellaneous (free-priced) product over a period (quantity, turnover). */
public class RankProductDiver {

    private String name;
    private double quantity;
    /**
     * Unlike RankProduct, getTurnover here returns the raw double, not formatted text.
     */
    private double turnover;

    public RankProductDiver() {
    }

    public RankProductDiver(String name, double quantity, double turnover) {
        this.name = name;
        this.quantity = quantity;
        this.turnover = turnover;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public double getQuantity() { return quantity; }
    public void setQuantity(double quantity) { this.quantity = quantity; }
    public double getTurnover() { return turnover; }
    public void setTurnover(double turnover) { this.turnover = turnover; }
}
