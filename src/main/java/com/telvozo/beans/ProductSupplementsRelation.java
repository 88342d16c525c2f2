package com.telvozo.beans;

/** Relation product - supplement group, one line of productsSupplementRelations.csv: "productId;supplementId". */
public class ProductSupplementsRelation {

    private int productId;
    private int supplementId;

    public ProductSupplementsRelation(int productId, int supplementId) {
        this.productId = productId;
        this.supplementId = supplementId;
    }

    /**
     * Needs at least two ';' fields, and extra fields are ignored. A missing or non-numeric field
     * throws. For example, "12;4" gives productId 12, supplementId 4.
     */
    public ProductSupplementsRelation(String csvLine) {
        String[] values = csvLine.split(";");
        this.productId = Integer.parseInt(values[0].trim());
        this.supplementId = Integer.parseInt(values[1].trim());
    }

    /**
     * Column order matches getpIRAsString.
     */
    public String getEntetOfCSV() {
        return "ID_PRODUCT;ID_SUPPLEMENT";
    }

    public String getpIRAsString() {
        return productId + ";" + supplementId;
    }

    public int getProductId() { return productId; }
    public void setProductId(int productId) { this.productId = productId; }
    public int getSupplementId() { return supplementId; }
    public void setSupplementId(int supplementId) { this.supplementId = supplementId; }
}
