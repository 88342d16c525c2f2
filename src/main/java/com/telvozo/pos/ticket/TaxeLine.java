package com.telvozo.pos.ticket;

import com.telvozo.format.Formats;

/**
 * One VAT rate with TTC total, HT and tax each stored on its own. Each setter changes one value
 * only, so nothing recomputes total from ht and tax. Rate is set only by the constructor.
 */
public class TaxeLine {
    private String id;
    private String name;
    private double rate;
    private double total;
    private double ht;
    private double tax;

    /**
     * Leaves every field null or zero until the setters run.
     */
    public TaxeLine() {
    }

    public TaxeLine(String id, String name, double rate, double total, double ht, double tax) {
        this.id = id;
        this.name = name;
        this.rate = rate;
        this.total = total;
        this.ht = ht;
        this.tax = tax;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getRate() {
        return rate;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public double getHt() {
        return ht;
    }

    public void setHt(double ht) {
        this.ht = ht;
    }

    public double getTax() {
        return tax;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

    public String printHT() {
        return Formats.CURRENCY.formatValue(ht);
    }

    public String printTaxe() {
        return Formats.CURRENCY.formatValue(tax);
    }

    public String printTTC() {
        return Formats.CURRENCY.formatValue(total);
    }
}
