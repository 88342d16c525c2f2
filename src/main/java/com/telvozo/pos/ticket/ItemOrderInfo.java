package com.telvozo.pos.ticket;

import com.telvozo.pos.util.LogToFile;

import java.io.Serializable;

/**
 * An ingredient removed from a product of an order line ("Sans ..."); for a menu, the carte, product
 * and index of the carte it belongs to (-1 when it is the line's own product).
 */
public class ItemOrderInfo implements Cloneable, Serializable {

    /**
     * The serialized form is tied to this fixed id.
     */
    private static final long serialVersionUID = 1L;

    private int idCarte;
    private int idProduct;
    private int supplement;
    private String nameSupplement;
    private String nameProduct;
    private String nameCarte;
    private int index_carte;
    private String ref_web;
    private String alias_kitchen;
    private String path;
    private String ref_web_product;
    private String ref_web_carte;

    /**
     * idCarte is -1 when the ingredient belongs to the line's own product rather than to a carte
     * of a menu.
     */
    public ItemOrderInfo(int idCarte, int idProduct, int supplement, String nameSupplement, String nameProduct, String nameCarte,
            int index_carte, String ref_web, String alias_kitchen, String path, String ref_web_product, String ref_web_carte) {
        this.idCarte = idCarte;
        this.idProduct = idProduct;
        this.supplement = supplement;
        this.nameSupplement = nameSupplement;
        this.nameProduct = nameProduct;
        this.nameCarte = nameCarte;
        this.index_carte = index_carte;
        this.ref_web = ref_web;
        this.alias_kitchen = alias_kitchen;
        this.path = path;
        this.ref_web_product = ref_web_product;
        this.ref_web_carte = ref_web_carte;
    }

    @Override
    public Object clone() {
        try {
            // This is a field-by-field copy. All fields are ints or Strings, so the clone shares
            // nothing that can change.
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            return null;
        }
    }

    // name of the ingredient, its kitchen alias when asked for and there is one
    public String printName(boolean showAlias) {
        // The alias is used only when showAlias is true and the alias has non-blank text. An alias
        // of "  " falls back to nameSupplement.
        return showAlias && alias_kitchen != null && !alias_kitchen.trim().isEmpty() ? alias_kitchen : nameSupplement;
    }

    public int getIdCarte() {
        return idCarte;
    }

    public int getIdProduct() {
        return idProduct;
    }

    public int getSupplement() {
        return supplement;
    }

    public String getNameSupplement() {
        return nameSupplement;
    }

    public String getNameProduct() {
        return nameProduct;
    }

    public String getNameCarte() {
        return nameCarte;
    }

    public int getIndex_carte() {
        return index_carte;
    }

    public String getRef_web() {
        return ref_web;
    }

    public String getAlias_kitchen() {
        return alias_kitchen;
    }

    public String getPath() {
        return path;
    }


    public String getRef_web_carte() {
        return ref_web_carte;
    }
}
