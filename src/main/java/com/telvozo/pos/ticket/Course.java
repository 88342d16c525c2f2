package com.telvozo.pos.ticket;

import java.util.Date;

/**
 * A cash movement out of the drawer (purchase, "fond caisse" taken out at closing), listed on the Z report.
 */
public class Course {

    private String product;
    private UserInfo user;
    /**
     * unit and price are kept separately. Nothing here multiplies them into a total.
     */
    private double unit;
    private double price;
    private Date created;
    private Date date_validation;

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public double getUnit() {
        return unit;
    }

    public void setUnit(double unit) {
        this.unit = unit;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Date getDate_validation() {
        return date_validation;
    }

    public void setDate_validation(Date date_validation) {
        this.date_validation = date_validation;
    }
}
