package com.telvozo.pos.ticket;

/**
 * Sum HT of the ticket lines of one VAT rate over a period (daily report).
 */
public class TaxLineTicket {
    /**
     * Fraction as in TaxInfo, 0.1 for 10 %; no tax amount is kept here.
     */
    private double rate;
    private double sumHT;

    public TaxLineTicket(double rate, double sumHT) {
        this.rate = rate;
        this.sumHT = sumHT;
    }

    public double getRate() {
        return rate;
    }

    public double getSumHT() {
        return sumHT;
    }
}
