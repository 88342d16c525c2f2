package com.telvozo.pos.ticket;

/**
 * A product that can be chosen in a carte (link carte - item). Exported to and imported from the carte CSV files.
 */
public class CarteItemInfo {

    private static final String SEPARATOR = ";";

    private int id_carte;
    private int id_item;

    public CarteItemInfo(int id_carte, int id_item) {
        this.id_carte = id_carte;
        this.id_item = id_item;
    }

    // one line of the carte items CSV file, as written by getCartesItemsAsString()
    public CarteItemInfo(String csvLine) {
        // A line needs at least two integer fields. Spaces around them are trimmed and extra
        // fields are ignored.
        String[] v = csvLine.split(SEPARATOR, -1);
        id_carte = Integer.parseInt(v[0].trim());
        id_item = Integer.parseInt(v[1].trim());
    }

    public String getEntetOfCSV() {
        // This column order must stay the same as in getCartesItemsAsString and the CSV
        // constructor.
        return String.join(SEPARATOR, "id_carte", "id_item");
    }

    public String getCartesItemsAsString() {
        return id_carte + SEPARATOR + id_item;
    }

    public int getId_carte() {
        return id_carte;
    }

    public void setId_carte(int id_carte) {
        this.id_carte = id_carte;
    }

    public int getId_item() {
        return id_item;
    }

    public void setId_item(int id_item) {
        this.id_item = id_item;
    }
}
