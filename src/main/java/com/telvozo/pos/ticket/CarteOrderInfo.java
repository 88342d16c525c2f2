package com.telvozo.pos.ticket;

import com.telvozo.pos.util.LogToFile;

import java.util.ArrayList;
import java.util.List;

/**
 * A carte of a menu while the menu is being composed: its products to choose from and, when the carte
 * is taken several times in the menu, which one it is (index_carte).
 */
public class CarteOrderInfo implements Cloneable {

    private int id;
    private String name;
    private String sizeCarte;
    private int orderCarte;
    private int number_carte;
    private int index_carte;
    private String ref_web;
    private List<ProductInfoExt> items;

    public CarteOrderInfo(int id, String name, String sizeCarte, int orderCarte, int number_carte) {
        this.id = id;
        this.name = name;
        this.sizeCarte = sizeCarte;
        this.orderCarte = orderCarte;
        this.number_carte = number_carte;
        // The first use of a carte in a menu has index 1.
        this.index_carte = 1;
        this.items = new ArrayList<>();
    }

    @Override
    public Object clone() {
        try {
            CarteOrderInfo c = (CarteOrderInfo) super.clone();
            c.items = new ArrayList<>(items);
            return c;
        } catch (CloneNotSupportedException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            return null;
        }
    }

    // key of one carte of the menu: its id and its index in the menu
    public String getKeyComposed() {
        // Id 12 taken a second time gives "12_2", which keeps two uses of the same carte apart.
        return id + "_" + index_carte;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSizeCarte() {
        return sizeCarte;
    }

    public int getOrderCarte() {
        return orderCarte;
    }

    public int getNumber_carte() {
        return number_carte;
    }

    public int getIndex_carte() {
        return index_carte;
    }

    public void setIndex_carte(int index_carte) {
        this.index_carte = index_carte;
    }

    public String getRef_web() {
        return ref_web;
    }

    public void setRef_web(String ref_web) {
        this.ref_web = ref_web;
    }

    public List<ProductInfoExt> getItems() {
        return items;
    }

    public void setItems(List<ProductInfoExt> items) {
        // A null list is stored as an empty one, so getItems never returns null.
        this.items = items != null ? items : new ArrayList<>();
    }

    @Override
    public String toString() {
        return name;
    }
}
