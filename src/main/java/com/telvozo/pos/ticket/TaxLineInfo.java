package com.telvozo.pos.ticket;

import com.telvozo.format.Formats;

/**
 * VAT summary of one rate on a ticket: base HT, tax amount and TTC.
 */
public class TaxLineInfo {
    private String id;
    private String name;
    private double sumHT;
    private double amount;

    public TaxLineInfo(String id, String name, double sumHT, double amount) {
        this.id = id;
        this.name = name;
        this.sumHT = sumHT;
        this.amount = amount;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getSumHT() {
        return sumHT;
    }

    public double getAmount() {
        return amount;
    }

    /**
     * TTC is derived, never stored: sumHT 24.55 plus amount 2.45 gives 27.00.
     */
    public double getSumTTC() {
        return sumHT + amount;
    }

    public String printSumHT() {
        return printThisDoubleAsAmount(sumHT);
    }

    public String printAmount() {
        return printThisDoubleAsAmount(amount);
    }

    public String printSumTTC() {
        return printThisDoubleAsAmount(getSumTTC());
    }

    /**
     * Static: prints any amount, not only this line's, with Formats.CURRENCY.
     */
    public static String printThisDoubleAsAmount(double value) {
        return Formats.CURRENCY.formatValue(value);
    }
}
