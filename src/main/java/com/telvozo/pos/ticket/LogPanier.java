package com.telvozo.pos.ticket;

import com.telvozo.format.Formats;

import java.util.Date;

/**
 * A line removed from the basket before payment (journal of deletions, printed on the Z report).
 */
public class LogPanier {

    private String user_id;
    private int numero_order;
    private double multiply;
    private double price;
    private String nameProduct;
    private double discount;
    private String labelDiscount;
    private Date dateSuppression;

    public LogPanier(String user_id, int numero_order, double multiply, double price, String nameProduct, double discount, String labelDiscount) {
        this.user_id = user_id;
        this.numero_order = numero_order;
        this.multiply = multiply;
        this.price = price;
        this.nameProduct = nameProduct;
        this.discount = discount;
        this.labelDiscount = labelDiscount;
        // The deletion time is taken when the entry is built; setDateSuppression can replace it
        // afterwards.
        this.dateSuppression = new Date();
    }

    public String getUser_id() {
        return user_id;
    }

    public int getNumero_order() {
        return numero_order;
    }

    public double getMultiply() {
        return multiply;
    }

    public double getPrice() {
        return price;
    }

    public String getNameProduct() {
        return nameProduct;
    }

    public double getDiscount() {
        return discount;
    }

    public String getLabelDiscount() {
        return labelDiscount;
    }

    public Date getDateSuppression() {
        return dateSuppression;
    }

    public void setDateSuppression(Date dateSuppression) {
        this.dateSuppression = dateSuppression;
    }

    /**
     * Whole quantities print with the integer format and others with the decimal one: 2.0 prints
     * through Formats.INT, 1.5 through Formats.DOUBLE.
     */
    public String printMultiply() {
        return multiply == Math.round(multiply) ? Formats.INT.formatValue(multiply) : Formats.DOUBLE.formatValue(multiply);
    }
}
