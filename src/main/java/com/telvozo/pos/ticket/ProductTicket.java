/*
 * Holds one ordered product line: the card it belongs to, the product with its quantity, price and
 * size, the printer routing values, web references, kitchen and shared-item ids, and an optional
 * TicketLineInfo. Instances are built either by one of the constructors or by the reader from
 * getSerializerRead, which fills the fields from columns 1 to 13 of a data row. printPrice and
 * getIDItem derive display and key strings from the stored values. clone gives an independent copy
 * of the primitive fields, but object fields such as ticketLineInfo stay shared with the original.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.format.Formats;
import com.telvozo.pos.util.LogToFile;
import com.dorreria.db.metadata.DataRead;

import java.io.Serializable;

/**
 * Cette classe contient les caractéristiques d'un objet produit
 */
public class ProductTicket implements Serializable, Cloneable {
    
    /**
     * Row identifier; only the constructor taking it, the row reader and setId assign it, so the
     * other two constructors leave it at 0.
     */
    private int id;
    private int idCarte;
    private String nameCarte;
    private int idProduct;
    private String nameProduct;
    private int numberProduct;
    private double priceProduct;
    private int printerID;
    /**
     * Kept apart from printerID; the first constructor sets only this one and leaves printerID at
     * 0.
     */
    private int printerLabel;
    /**
     * Combined with idProduct in getIDItem to build the item key.
     */
    private int index_carte;
    private String ref_web_item;
    private String ref_web_carte;
    private String path;
    /**
     * Assigned only by the row reader (column 11) and its setter; every constructor leaves it at
     * 0.
     */
    private int id_item_kitchen;
    /**
     * Not set by any constructor or by the row reader, so it stays 0 until setId_shared_item is
     * called.
     */
    private int id_shared_item;
    private boolean printSeparatedLabel;
    private String sizeProduct;
 private String comment;
    /**
     * Not filled by the row reader or any constructor; it is only attached through
     * setTicketLineInfo and is shared, not copied, by clone.
     */
    private TicketLineInfo ticketLineInfo;


    /**
     * Leaves every field at its default (0, false or null); the row reader starts from this and
     * fills the fields afterwards.
     */
    public ProductTicket() {
     
    }

    /**
     * Sets the row id and printerLabel only; printerID, index_carte, sizeProduct, the web
     * references and path keep their defaults.
     */
    public ProductTicket(int id, int idCarte, String nameCarte, int idProduct, String nameProduct, int numberProduct, double priceProduct, int printerLabel) {
        this.id = id;
        this.idCarte = idCarte;
        this.nameCarte = nameCarte;
        this.idProduct = idProduct;
        this.nameProduct = nameProduct;
        this.numberProduct = numberProduct;
        this.priceProduct = priceProduct;
        this.printerLabel = printerLabel;
    }

    /**
     * Takes no row id, so id stays 0 until setId or the row reader assigns it.
     */
    public ProductTicket(int idCarte, String nameCarte, int idProduct, String nameProduct, int numberProduct, double priceProduct, int printerID, int index_carte, int printerLabel,String sizeProduct) {
        this.idCarte = idCarte;
        this.nameCarte = nameCarte;
        this.idProduct = idProduct;
        this.nameProduct = nameProduct;
        this.numberProduct = numberProduct;
        this.priceProduct = priceProduct;
        this.printerID = printerID;
        this.printerLabel = printerLabel;
        this.index_carte = index_carte;
        this.sizeProduct=sizeProduct;
    }
    /**
     * The only constructor that fills the web references and path; id stays 0 and the kitchen and
     * shared-item ids are not set.
     */
    public ProductTicket(int idCarte, String nameCarte, int idProduct, String nameProduct, int numberProduct, double priceProduct, int printerID, int index_carte,String ref_web_item,String ref_web_carte ,int printerLabel,String path,String sizeProduct) {
        this.idCarte = idCarte;
        this.nameCarte = nameCarte;
        this.idProduct = idProduct;
        this.nameProduct = nameProduct;
        this.numberProduct = numberProduct;
        this.priceProduct = priceProduct;
        this.printerID = printerID;
        this.printerLabel = printerLabel;
        this.index_carte = index_carte;
        this.ref_web_item=ref_web_item;
        this.ref_web_carte=ref_web_carte;
        this.path=path;
         this.sizeProduct=sizeProduct;
    }
    
    

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdCarte() {
        return idCarte;
    }

    public void setIdCarte(int idCarte) {
        this.idCarte = idCarte;
    }

    public String getNameCarte() {
        return nameCarte;
    }

    public void setNameCarte(String nameCarte) {
        this.nameCarte = nameCarte;
    }

    public int getIdProduct() {
        return idProduct;
    }

    public void setIdProduct(int idProduct) {
        this.idProduct = idProduct;
    }

    public String getNameProduct() {
        return nameProduct;
    }

    public void setNameProduct(String nameProduct) {
        this.nameProduct = nameProduct;
    }

    public int getNumberProduct() {
        return numberProduct;
    }

    public void setNumberProduct(int numberProduct) {
        this.numberProduct = numberProduct;
    }

    public double getPriceProduct() {
        return priceProduct;
    }

    public void setPriceProduct(double priceProduct) {
        this.priceProduct = priceProduct;
    }

    public int getPrinterID() {
        return printerID;
    }

    public void setPrinterID(int printerID) {
        this.printerID = printerID;
    }

    public int getIndex_carte() {
        return index_carte;
    }

    public void setIndex_carte(int index_carte) {
        this.index_carte = index_carte;
    }

    public String getRef_web_item() {
        return ref_web_item;
    }

    public void setRef_web_item(String ref_web_item) {
        this.ref_web_item = ref_web_item;
    }

    public String getRef_web_carte() {
        return ref_web_carte;
    }

    public void setRef_web_carte(String ref_web_carte) {
        this.ref_web_carte = ref_web_carte;
    }

    /**
     * @return the printerLabel
     */
    public int getPrinterLabel() {
        return printerLabel;
    }

    /**
     * @param printerLabel the printerLabel to set
     */
    public void setPrinterLabel(int printerLabel) {
        this.printerLabel = printerLabel;
    }
     /**
      * Each call returns a new anonymous reader; it holds no state, so every readValues call
      * builds a separate ProductTicket.
      */
     public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                ProductTicket productOrder = new ProductTicket();
              
             
              // Column order is fixed: 1 id, 2 idCarte, 3 nameCarte, 4 idProduct, 5 nameProduct, 6
              // numberProduct, 7 priceProduct, 8 printerID, 9 index_carte, 10 printerLabel, 11
              // id_item_kitchen, 12 sizeProduct, 13 comment; a query feeding this reader must
              // select its columns in that order.
              productOrder.id = dr.getInt(1);              
              productOrder.idCarte = dr.getInt(2);
              productOrder.nameCarte = dr.getString(3);
              productOrder.idProduct = dr.getInt(4);
              productOrder.nameProduct = dr.getString(5);
              productOrder.numberProduct = dr.getInt(6);
              productOrder.priceProduct = dr.getDouble(7);
              productOrder.printerID = dr.getInt(8);
              // Index_carte is read from column 9, ahead of printerLabel in column 10, which
              // differs from the order of the constructor parameters.
              productOrder.index_carte = dr.getInt(9);
              productOrder.printerLabel = dr.getInt(10);
              productOrder.id_item_kitchen = dr.getInt(11);
              productOrder.sizeProduct=dr.getString(12);
              productOrder.comment=dr.getString(13);
                
                
               

                // The web references, path, id_shared_item, printSeparatedLabel and ticketLineInfo
                // are not read from the row and keep their defaults.
                return productOrder;
            }
        };
     }
     /**
      * Returns a currency string only for a strictly positive price; a price of 0.0 or a negative
      * price both give an empty string.
      */
     public String printPrice() {
         if(priceProduct > 0) {
      return Formats.CURRENCY.formatValue(priceProduct);
         }
         else {
          return "";
         }
    }

    /**
     * @return the ticketLineInfo
     */
    public TicketLineInfo getTicketLineInfo() {
        return ticketLineInfo;
    }

    /**
     * @param ticketLineInfo the ticketLineInfo to set
     */
    public void setTicketLineInfo(TicketLineInfo ticketLineInfo) {
        this.ticketLineInfo = ticketLineInfo;
    }

    /**
     * @return the path
     */
    public String getPath() {
        return path;
    }

    /**
     * @param path the path to set
     */
    public void setPath(String path) {
        this.path = path;
    }
    /**
     * Joins the decimal text of idProduct and index_carte with no separator, so idProduct 12 with
     * index_carte 3 yields "123".
     */
    public String getIDItem(){
    StringBuilder id_item= new StringBuilder();
    id_item.append(String.valueOf(idProduct));
    id_item.append(String.valueOf(index_carte));
    return id_item.toString();
    }
    
    
    
    
      @Override
      public Object clone() {
        // Since the class implements Cloneable, Object.clone does not throw here; the catch branch
        // logs the exception and returns null.
        try {
            ProductTicket o = null;
            // Object.clone copies every field value as is, so the copy holds the same String and
            // TicketLineInfo references as the original.
            o = (ProductTicket) super.clone();
            return (ProductTicket) o;
        } catch (CloneNotSupportedException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            return null;
        }
    }

    /**
     * @return the id_item_kitchen
     */
    public int getId_item_kitchen() {
        return id_item_kitchen;
    }

    /**
     * @param id_item_kitchen the id_item_kitchen to set
     */
    public void setId_item_kitchen(int id_item_kitchen) {
        this.id_item_kitchen = id_item_kitchen;
    }

    /**
     * @return the id_shared_item
     */
    public int getId_shared_item() {
        return id_shared_item;
    }

    /**
     * @param id_shared_item the id_shared_item to set
     */
    public void setId_shared_item(int id_shared_item) {
        this.id_shared_item = id_shared_item;
    }

    /**
     * @return the printSeparatedLabel
     */
    public boolean isPrintSeparatedLabel() {
        return printSeparatedLabel;
    }

    /**
     * @param printSeparatedLabel the printSeparatedLabel to set
     */
    public void setPrintSeparatedLabel(boolean printSeparatedLabel) {
        this.printSeparatedLabel = printSeparatedLabel;
    }

    @Override
    public String toString() {
        return "ProductTicket{" + "id=" + id + ", idCarte=" + idCarte + ", nameCarte=" + nameCarte + ", idProduct=" + idProduct + ", nameProduct=" + nameProduct + ", numberProduct=" + numberProduct + ", priceProduct=" + priceProduct + ", printerID=" + printerID + ", printerLabel=" + printerLabel + ", index_carte=" + index_carte + ", ref_web_item=" + ref_web_item + ", ref_web_carte=" + ref_web_carte + ", path=" + path + ", id_item_kitchen=" + id_item_kitchen + ", id_shared_item=" + id_shared_item + ", printSeparatedLabel=" + printSeparatedLabel + '}';
    }

    /**
     * @return the sizeProduct
     */
    public String getSizeProduct() {
        return sizeProduct;
    }

    /**
     * @param sizeProduct the sizeProduct to set
     */
    public void setSizeProduct(String sizeProduct) {
        this.sizeProduct = sizeProduct;
    }
    
     /**
     * @return the comment
     */
    public String getComment() {
        return comment;
    }

    /**
     * @param comment the comment to set
     */
    public void setComment(String comment) {
        this.comment = comment;
    }
}
