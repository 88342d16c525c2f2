package com.telvozo.pos.payment;

import com.telvozo.format.Formats;

/**
 * One payment of an order: mode (Espece, CB, Ticket Resto...), amount applied to the order ({@code total}) and amount
 * handed over by the customer ({@code paid}, the tendered amount; the difference is the change).
 */
public class PaymentInfo {

    private int id;
    private String name;
    private double total;
    private double paid;
    private int index;
    private int idEmployee;
    private int idCustomer;
    private int idLoyaltyCard;
    private String origin;

    public PaymentInfo() {
    }

    /**
     * Ids not set by a constructor stay 0, and origin stays null.
     */
    public PaymentInfo(String name, double total, double paid) {
        this.name = name;
        this.total = total;
        this.paid = paid;
    }

    public PaymentInfo(int id, String name, double total, double paid) {
        this(name, total, paid);
        this.id = id;
    }

    /** Payment on an employee's credit. */
    public PaymentInfo(String name, double total, double paid, int idEmployee) {
        this(name, total, paid);
        this.idEmployee = idEmployee;
    }

    /** Debit on a customer's account; {@code origin} keeps the transfer reference. */
    public PaymentInfo(String name, double total, double paid, String origin, int idCustomer) {
        this(name, total, paid);
        this.origin = origin;
        this.idCustomer = idCustomer;
    }

    /** Payment with a loyalty card. */
    public PaymentInfo(String name, double total, double paid, int idCustomer, int idLoyaltyCard) {
        this(name, total, paid);
        this.idCustomer = idCustomer;
        this.idLoyaltyCard = idLoyaltyCard;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setNamePayment(String name) {
        this.name = name;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public double getPaid() {
        return paid;
    }

    /**
     * Same value as getPaid: the tendered amount is stored in paid, and the change is paid minus
     * total, for example 20.00 paid on 17.50 gives 2.50.
     */
    public double getTendered() {
        return paid;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIdEmployee() {
        return idEmployee;
    }

    public int getIdLoyaltyCard() {
        return idLoyaltyCard;
    }

    public String getOrigin() {
        return origin;
    }

    public String printTotal() {
        return Formats.CURRENCY.formatValue(total);
    }

    public String printPaid() {
        return Formats.CURRENCY.formatValue(paid);
    }

    /**
     * Prints paid, the same as printPaid.
     */
    public String printTendered() {
        return Formats.CURRENCY.formatValue(paid);
    }
}
