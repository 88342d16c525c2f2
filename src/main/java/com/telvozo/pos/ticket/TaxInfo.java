package com.telvozo.pos.ticket;

/**
 * A VAT rate (taxes table): id, label, rate (0.1 for 10 %), enabled.
 */
public class TaxInfo {
    private String id;
    private String name;
    /**
     * Fraction, not percent: 0.1 for 10 %. Platform orders find a tax by exact equality on this
     * value.
     */
    private double rate;
    private boolean enabled;

    public TaxInfo(String id, String name, double rate, boolean enabled) {
        this.id = id;
        this.name = name;
        this.rate = rate;
        this.enabled = enabled;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getRate() {
        return rate;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String toString() {
        return name;
    }
}
