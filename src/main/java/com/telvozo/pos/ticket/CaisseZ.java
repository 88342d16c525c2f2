package com.telvozo.pos.ticket;

import java.util.Date;

/**
 * A closing (Z) of a cash register session: open / close dates and users, cash fund, amounts HT, tax and TTC.
 */
public class CaisseZ {

    private int id;
    private String caisse;
    private Date dateOpen;
    private Date dateClose;
    /**
     * The user ids are kept apart from the UserInfo objects below. Setting one never sets the
     * other.
     */
    private String user_open_id;
    private String user_close_id;
    private UserInfo user_open;
    private UserInfo user_close;
    /**
     * These are the cash fund at opening and at closing of the session.
     */
    private double fund_open;
    private double fund_close;
    /**
     * The HT, tax and TTC amounts are stored as given. Nothing here checks that HT plus tax equals
     * TTC.
     */
    private double htAmount;
    private double taxAmount;
    private double ttcAmount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCaisse() {
        return caisse;
    }

    public void setCaisse(String caisse) {
        this.caisse = caisse;
    }

    public Date getDateOpen() {
        return dateOpen;
    }

    public void setDateOpen(Date dateOpen) {
        this.dateOpen = dateOpen;
    }

    public Date getDateClose() {
        return dateClose;
    }

    public void setDateClose(Date dateClose) {
        this.dateClose = dateClose;
    }

    public String getUser_open_id() {
        return user_open_id;
    }

    public void setUser_open_id(String user_open_id) {
        this.user_open_id = user_open_id;
    }


    public void setUser_close_id(String user_close_id) {
        this.user_close_id = user_close_id;
    }

    public UserInfo getUser_open() {
        return user_open;
    }

    public void setUser_open(UserInfo user_open) {
        this.user_open = user_open;
    }

    public UserInfo getUser_close() {
        return user_close;
    }

    public void setUser_close(UserInfo user_close) {
        this.user_close = user_close;
    }

    public double getFund_open() {
        return fund_open;
    }

    public void setFund_open(double fund_open) {
        this.fund_open = fund_open;
    }

    public double getFund_close() {
        return fund_close;
    }

    public void setFund_close(double fund_close) {
        this.fund_close = fund_close;
    }

    public double getHtAmount() {
        return htAmount;
    }

    public void setHtAmount(double htAmount) {
        this.htAmount = htAmount;
    }

    public double getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(double taxAmount) {
        this.taxAmount = taxAmount;
    }

    public double getTtcAmount() {
        return ttcAmount;
    }

    public void setTtcAmount(double ttcAmount) {
        this.ttcAmount = ttcAmount;
    }
}
