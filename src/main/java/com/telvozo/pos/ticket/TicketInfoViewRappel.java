package com.telvozo.pos.ticket;

/**
 * A row of the table of orders to recall (PopUpPrint); the getters feed its PropertyValueFactory columns.
 */
public class TicketInfoViewRappel {
    /**
     * Getter names must match the column property names. PropertyValueFactory finds them by
     * reflection, so a renamed getter leaves its column empty.
     */
    private String numOrder;
    private String customerOrder;
    private String tableOrder;
    private String bipperOrder;
    private String dateOrder;
    private String hourOrder;
    private String typeOrder;
    private String etatOrder;
    private String totalOrder;
    private String serveurOrder;
    private String sourceOrder;

    public TicketInfoViewRappel(Object numOrder, String customerOrder, String tableOrder, Object bipperOrder, String dateOrder,
                                String hourOrder, String typeOrder, String etatOrder, String totalOrder, String serveurOrder,
                                String sourceOrder) {
        // String.valueOf turns a null number into the text "null", unlike bipper below.
        this.numOrder = String.valueOf(numOrder);
        this.customerOrder = customerOrder;
        this.tableOrder = tableOrder;
        // A null bipper shows as an empty cell.
        this.bipperOrder = bipperOrder == null ? "" : String.valueOf(bipperOrder);
        this.dateOrder = dateOrder;
        this.hourOrder = hourOrder;
        this.typeOrder = typeOrder;
        this.etatOrder = etatOrder;
        this.totalOrder = totalOrder;
        this.serveurOrder = serveurOrder;
        this.sourceOrder = sourceOrder;
    }

    public String getNumOrder() {
        return numOrder;
    }

    public String getCustomerOrder() {
        return customerOrder;
    }

    public String getTableOrder() {
        return tableOrder;
    }

    public String getBipperOrder() {
        return bipperOrder;
    }

    public String getDateOrder() {
        return dateOrder;
    }

    public String getHourOrder() {
        return hourOrder;
    }

    public String getTypeOrder() {
        return typeOrder;
    }

    public String getEtatOrder() {
        return etatOrder;
    }

    public String getTotalOrder() {
        return totalOrder;
    }

    public String getServeurOrder() {
        return serveurOrder;
    }

    public String getSourceOrder() {
        return sourceOrder;
    }
}
