package com.telvozo.pos.ticket;

/**
 * A group of options or ingredients (supplements table) as exported to / imported from a CSV file.
 * After an import, iD is the id given by the local database and importedID the id of the file.
 */
public class SupplementInfo {
    private static final String SEPARATOR = ";";

    private int iD;
    private int importedID;
    private String name;
    private boolean ingredient;
    private int min_options;
    private int max_options;
    private int number_click;
    private int option_free;
    private String color;

    public SupplementInfo(int iD, String name, boolean ingredient, int min_options, int max_options, int number_click, int option_free, String color) {
        this.iD = iD;
        this.name = name;
        this.ingredient = ingredient;
        this.min_options = min_options;
        this.max_options = max_options;
        this.number_click = number_click;
        this.option_free = option_free;
        this.color = color;
    }

    /** A line of the exported CSV file (see getEntetOfCSV). */
    public SupplementInfo(String csvLine) {
        // The -1 limit keeps trailing empty fields, so a line ending with an empty color still
        // gives 8 values and values[7] exists.
        String[] values = csvLine.split(SEPARATOR, -1);
        // The file's id goes to importedID only; iD stays 0 until setiD gives the local database
        // id.
        this.importedID = Integer.parseInt(values[0]);
        this.name = values[1];
        this.ingredient = Boolean.parseBoolean(values[2]);
        this.min_options = Integer.parseInt(values[3]);
        this.max_options = Integer.parseInt(values[4]);
        this.number_click = Integer.parseInt(values[5]);
        this.option_free = Integer.parseInt(values[6]);
        // Reverses the export, which writes a null color as an empty field.
        this.color = values[7].isEmpty() ? null : values[7];
    }

    public String getEntetOfCSV() {
        // The column order must match the indexes read by the CSV constructor.
        return String.join(SEPARATOR, "id", "name", "ingredient", "min_options", "max_options", "number_click", "option_free", "color");
    }

    public String getSupplementAsString() {
        // Writes the local iD, which a later import reads back as importedID.
        return String.join(SEPARATOR, String.valueOf(iD), name, String.valueOf(ingredient), String.valueOf(min_options),
                String.valueOf(max_options), String.valueOf(number_click), String.valueOf(option_free), color == null ? "" : color);
    }

    public int getiD() {
        return iD;
    }

    public void setiD(int iD) {
        this.iD = iD;
    }

    public int getImportedID() {
        return importedID;
    }

    public String getName() {
        return name;
    }

    public boolean isIngredient() {
        return ingredient;
    }

    public int getMin_options() {
        return min_options;
    }

    public int getMax_options() {
        return max_options;
    }

    public int getNumber_click() {
        return number_click;
    }

    public int getOption_free() {
        return option_free;
    }

    public String getColor() {
        return color;
    }
}
