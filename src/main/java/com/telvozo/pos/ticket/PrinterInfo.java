package com.telvozo.pos.ticket;

/**
 * A printer of the carte (receipt, kitchen, label printer or kitchen screen): where it is reached
 * (type "USB", "Réseau" or "Serial", ip / system name, port, baud rate), its width in characters
 * and how many copies it prints. Exported to and imported from the carte CSV files.
 */
public class PrinterInfo {

    private static final String SEPARATOR = ";";

    private int id;
    private int importedId;
    private String name;
    private String namePrinter;
    private String ip;
    private String port;
    private String band_rate;
    private String type;
    private int number;
    private int with;

    public PrinterInfo(int id, String name, String namePrinter, String ip, String port, String band_rate, String type, int number, int with) {
        this.id = id;
        this.name = name;
        this.namePrinter = namePrinter;
        this.ip = ip;
        this.port = port;
        this.band_rate = band_rate;
        this.type = type;
        this.number = number;
        this.with = with;
    }

    // one line of the printers CSV file, as written by getPrinterAsString()
    public PrinterInfo(String csvLine) {
        // The -1 limit keeps trailing empty fields. A line with fewer than nine fields throws
        // ArrayIndexOutOfBoundsException, and id, number and with must be integers or
        // NumberFormatException is thrown.
        String[] v = csvLine.split(SEPARATOR, -1);
        // The file's id goes to importedId; id stays 0 until setId gives the local one.
        importedId = Integer.parseInt(v[0].trim());
        name = v[1];
        namePrinter = v[2];
        ip = v[3];
        port = v[4];
        band_rate = v[5];
        type = v[6];
        number = Integer.parseInt(v[7].trim());
        with = Integer.parseInt(v[8].trim());
    }

    public String getEntetOfCSV() {
        // The column order must match getPrinterAsString and the CSV constructor.
        return String.join(SEPARATOR, "id", "name", "name_printer", "ip", "port", "band_rate", "type", "number", "with");
    }

    /**
     * Null strings are written empty, and reading back gives "" rather than null.
     */
    public String getPrinterAsString() {
        return String.join(SEPARATOR, String.valueOf(id), value(name), value(namePrinter), value(ip), value(port),
                value(band_rate), value(type), String.valueOf(number), String.valueOf(with));
    }

    private static String value(String s) {
        return s == null ? "" : s;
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

    public String getNamePrinter() {
        return namePrinter;
    }

    public String getIp() {
        return ip;
    }

    public String getPort() {
        return port;
    }

    public String getBand_rate() {
        return band_rate;
    }

    public String getType() {
        return type;
    }

    public int getNumber() {
        return number;
    }

    public int getWith() {
        return with;
    }

    @Override
    public String toString() {
        return name;
    }
}
