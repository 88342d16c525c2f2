package com.telvozo.beans;

/** Relation menu (carte) - product of a menu, one line of carteMenus.csv: "idCarte;idItem". */
public class CarteMenu {

    private int idCarte;
    private int idItem;

    public CarteMenu(int idCarte, int idItem) {
        this.idCarte = idCarte;
        this.idItem = idItem;
    }

    /**
     * Needs at least two ';' fields, and extra fields are ignored. A missing or non-numeric field
     * throws. For example, "3; 17" gives idCarte 3, idItem 17.
     */
    public CarteMenu(String csvLine) {
        String[] values = csvLine.split(";");
        this.idCarte = Integer.parseInt(values[0].trim());
        this.idItem = Integer.parseInt(values[1].trim());
    }

    /**
     * Column order matches getCartesMenusAsString.
     */
    public String getEntetOfCSV() {
        return "ID_CARTE;ID_ITEM";
    }

    public String getCartesMenusAsString() {
        return idCarte + ";" + idItem;
    }

    public int getIdCarte() { return idCarte; }
    public void setIdCarte(int idCarte) { this.idCarte = idCarte; }
    public int getIdItem() { return idItem; }
    public void setIdItem(int idItem) { this.idItem = idItem; }
}
