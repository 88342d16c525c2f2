package com.telvozo.pos.ticket;

/**
 * A "carte" (a group of products of a menu, e.g. "Boisson", "Dessert"): name, how many are chosen,
 * size and order. Exported to and imported from the carte CSV files.
 */
public class CarteInfo {

    private static final String SEPARATOR = ";";

    private int id;
    private int importedId;
    private String name;
    private int number_carte;
    private String size_carte;
    private int order_carte;
    private String ref_web;

    public CarteInfo(int id, String name, int number_carte, String size_carte, int order_carte, String ref_web) {
        this.id = id;
        this.name = name;
        this.number_carte = number_carte;
        this.size_carte = size_carte;
        this.order_carte = order_carte;
        this.ref_web = ref_web;
    }

    // one line of the cartes CSV file, as written by getCarteAsString()
    public CarteInfo(String csvLine) {
        // A limit of -1 keeps trailing empty fields, so a line ending in an empty ref_web still
        // gives six values. Fewer fields throw ArrayIndexOutOfBoundsException, and a non-numeric
        // id, number or order throws NumberFormatException.
        String[] v = csvLine.split(SEPARATOR, -1);
        // The file's id goes to importedId. id stays 0 until setId is called.
        importedId = Integer.parseInt(v[0].trim());
        name = v[1];
        number_carte = Integer.parseInt(v[2].trim());
        // An empty field is read back as null, matching getCarteAsString, which writes null as
        // empty.
        size_carte = v[3].isEmpty() ? null : v[3];
        order_carte = Integer.parseInt(v[4].trim());
        ref_web = v[5].isEmpty() ? null : v[5];
    }

    public String getEntetOfCSV() {
        // This column order must stay the same as in getCarteAsString and the CSV constructor.
        return String.join(SEPARATOR, "id", "name", "number_carte", "size_carte", "order_carte", "ref_web");
    }

    public String getCarteAsString() {
        return String.join(SEPARATOR, String.valueOf(id), name == null ? "" : name, String.valueOf(number_carte),
                size_carte == null ? "" : size_carte, String.valueOf(order_carte), ref_web == null ? "" : ref_web);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getImportedId() {
        return importedId;
    }

    public String getName() {
        return name;
    }

    public int getNumber_carte() {
        return number_carte;
    }

    public String getSize_carte() {
        return size_carte;
    }

    public int getOrder_carte() {
        return order_carte;
    }

    public String getRef_web() {
        return ref_web;
    }
}
