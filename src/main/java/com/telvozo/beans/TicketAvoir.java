package com.telvozo.beans;

import java.util.Date;

/** A credit note (avoir) given instead of change or as a refund: bar code, amount, expiry, used or not. */
public class TicketAvoir {

    private int id;
    private String barCode;
    /**
     * The amount is a double.
     */
    private double amount;
    private Date expirationDate;
    /**
     * used is independent of expirationDate. Nothing here compares the expiry to the current date.
     */
    private boolean used;

    /**
     * Leaves id and amount at 0, barCode and expirationDate null, and used false.
     */
    public TicketAvoir() {
    }

    public TicketAvoir(int id, String barCode, double amount, Date expirationDate, boolean used) {
        this.id = id;
        this.barCode = barCode;
        this.amount = amount;
        this.expirationDate = expirationDate;
        this.used = used;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getBarCode() { return barCode; }
    public void setBarCode(String barCode) { this.barCode = barCode; }
    public double getAmount() { return amount; }
    public void setAmount(double amount) { this.amount = amount; }
    public Date getExpirationDate() { return expirationDate; }
    public void setExpirationDate(Date expirationDate) { this.expirationDate = expirationDate; }
    public boolean isUsed() { return used; }
    public void setUsed(boolean used) { this.used = used; }
}
