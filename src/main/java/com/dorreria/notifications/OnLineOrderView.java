package com.dorreria.notifications;

import com.telvozo.beans.OrderOnLine;

/** One row of the online orders table; status 0 new, 1 removed by the customer, 2 already handled. */
public class OnLineOrderView {

    /**
     * Every displayed value is a preformatted string. order keeps the source OrderOnLine for
     * actions on the row.
     */
    private final String commandNum;
    private final String dateOrder;
    private final String dateDelivry;
    private final String typeOrder;
    private final String customerName;
    private final String customerTel;
    private final String totalOrder;
    private final String typePayement;
    private final int status;
    private final String customerAdress;
    private final OrderOnLine order;

    /**
     * Arguments are positional and mostly Strings, so swapping two of them compiles but shows the
     * wrong column.
     */
    public OnLineOrderView(String commandNum, String dateOrder, String dateDelivry, String typeOrder, String customerName,
            String customerTel, String totalOrder, String typePayement, int status, String customerAdress, OrderOnLine order) {
        this.commandNum = commandNum;
        this.dateOrder = dateOrder;
        this.dateDelivry = dateDelivry;
        this.typeOrder = typeOrder;
        this.customerName = customerName;
        this.customerTel = customerTel;
        this.totalOrder = totalOrder;
        this.typePayement = typePayement;
        this.status = status;
        this.customerAdress = customerAdress;
        this.order = order;
    }

    public String getCommandNum() { return commandNum; }
    public String getDateOrder() { return dateOrder; }
    public String getDateDelivry() { return dateDelivry; }
    public String getTypeOrder() { return typeOrder; }
    public String getCustomerName() { return customerName; }
    public String getCustomerTel() { return customerTel; }
    public String getTotalOrder() { return totalOrder; }
    public String getTypePayement() { return typePayement; }
    public int getStatus() { return status; }
    /**
     * Any status other than 1 or 2 shows "Nouvelle", not only 0.
     */
    public String getEtat() { return status == 1 ? "Annulée par le client" : status == 2 ? "Traitée" : "Nouvelle"; }
    public String getCustomerAdress() { return customerAdress; }
    /**
     * Returns the order field under a different name than the field.
     */
    public OrderOnLine getDoc() { return order; }
}
