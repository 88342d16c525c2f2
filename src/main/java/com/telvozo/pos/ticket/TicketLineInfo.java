/*
 * Holds one line of a sales ticket: product id, quantity (`multiply`), unit price, tax, discount,
 * and attached lists of ingredients, supplements and sub-products. Every constructor ends in
 * `init`, which sets defaults and fresh tracking lists; database rows are loaded through
 * `readValues` or the two static `SerializerRead` factories, each with its own column layout,
 * while `writeValues` stores a narrower set of columns. Price getters derive totals and discounts
 * from `price`, `multiply`, `discount` and the discount-mode fields, and the `print*` methods
 * format those values for screens and printers. `printNamePanier` fills `sansString`,
 * `avecString`, `sans` and `avec`, which `printSansString`, `printAvecString`, `isSans` and
 * `isAvec` only read back. `clone` deep-copies four lists, while the copy constructor and
 * `copyTicketLine` share list references with their source.
 */
package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializableRead;
import com.telvozo.data.loader.SerializableWrite;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.NumericUtils;
import com.telvozo.pos.util.StringUtils;
import com.dorreria.db.metadata.DataRead;
import com.dorreria.db.metadata.DataWrite;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javafx.scene.image.Image;

/**
 * Cloneable is implemented so that `super.clone()` in `clone` succeeds; `Serializable` covers
 * every non-transient field, including the JavaFX `Image` held in `image_product`.
 */
public class TicketLineInfo implements Cloneable, SerializableWrite, SerializableRead, Serializable {

    private static final long serialVersionUID = 6608012948284450199L;
    /**
     * Ticket identifier written as column 1 by `writeValues`; `init` clears it to null, so it
     * stays null until `setTicket` or a read method assigns it.
     */
    private String m_sTicket;

    /**
     * Row id; `init` sets -1, and only `readValues`, `getSerializerReadPlatform` and `setID`
     * replace it.
     */
    private int ID;
    /**
     * Quantity of the line; it may be fractional, and `printMultiply` shows it in kilograms when
     * `unitProduct` is "poids".
     */
    private double multiply;
    /**
     * Unit price before tax as far as this class is concerned: `getPriceTax` adds the tax rate on
     * top of it and `setPriceTax` removes it.
     */
    private double price;
    private TaxInfo tax;
    /**
     * String properties keyed "product.*"; `init` always gives a fresh instance, and `writeValues`
     * stores the whole set as XML bytes.
     */
    private Properties attributes;
    private int productid;
    private List<ItemOrderInfo> listIngredients;
    private List<SupplementItemInfo> listIngredientsIN;
    private List<OptionItemOrder> listSupplements;
    private List<ProductTicket> listProducts;
    /**
     * Change-tracking lists for sub-products; `init` creates them empty, and this class never
     * fills them itself.
     */
    private List<ProductTicket> listNew;
    private List<ProductTicket> listUpdate;
    private List<ProductTicket> listDelete;
    private Boolean menu;

    private int printerID;
    private int printerLabel;
    /**
     * Tax total as loaded from the database; it is not recomputed here.
     */
    private double taxAmount;
    /**
     * Pre-tax total as loaded or set; `getTax` multiplies this value, not `price * multiply`, by
     * the tax rate.
     */
    private double htAmount;
    private double rate;

    /**
     * `sans` and `avec` are flags set by `printNamePanier` from whether its built strings are
     * non-empty.
     */
    private boolean sans;
    private boolean avec;
    /**
     * Built by `printNamePanier`: each removed ingredient as "-name ", each supplement as "+name "
     * or "+count name ".
     */
    private String sansString;
    private String avecString;
    /**
     * Marks a separator line; most `print*` methods return "" for it, and `printNamePanier`
     * returns the `getNextRetourn` text instead of a name.
     */
    private boolean next;
    private String note;
    /**
     * Raw discount value, read as an amount when `promo_basket` is true or `type_discount` is
     * "somme", otherwise as a percentage of the unit price.
     */
    private double discount;

    private String labelDiscount;
    private String sizeProduct;
    private String name_sizeProduct;
    private String typeUpdate;
    private String nameProduct;
    /**
     * When true, `getPriceProduct` leaves `price` untouched and `printNamePanier` prints only the
     * encoded product name.
     */
    private boolean diver;
    private boolean hasLabel;
    private String nextRetourn;
    private int numLine;

    private double discountFromTicket;
    private boolean paid;
    private String ref_web;
    private double units_paid;
    private double unit_help;
    private double oldMultiply;
    private double oldPrice;
    private double oldDiscount;
    private String oldLabelDiscount;
    private String unitProduct;
    private String place_served;
    private String time_served;
    /**
     * Cache for `getIngredientsInclus`: the empty string means "not yet built".
     */
    private String ingredientInclus = "";
    private int numero_line;
    private boolean label;
    /**
     * Set to -1 on every `init` call.
     */
    private int id_dessert;
    private Image image_product;
    private String printer_kitchen;
    /**
     * Reset to 0 by `init`, `readValues` and the platform reader; `printDifference_quantity`
     * formats it with a sign.
     */
    private double difference_quantity;
    private String alias_name_product;
    private String color_product;
    private boolean send_kitchen;
    private int id_temp;
    private int id_source;
    private double price_product;
    private boolean print_ingredients;
    private List<ProductTicket> oldProductsTicket;
    private List<ItemOrderInfo> oldIngredientsTicket;
    private List<OptionItemOrder> oldOptionsTicket;
    private int id_additional_sale;
    private boolean promo_basket;
    private String type_discount;
    /**
     * Fixed set of labels that `printLabelDiscount` prints verbatim, without appending the
     * discount value.
     */
    private List<String> oldLabelsDiscount;
    private boolean display_image_in_kitchen;
    private String image_path;
    private String description;
    private int daily_stock;
    private boolean promo_product;
    /**
     * When above 0, `printValue` and `printValueMinusDiscount` show points times quantity instead
     * of a currency amount.
     */
    private double points_loyalty;
    private int id_line_kitchen;
    private int index_line;
    private int index_line_parent;
    private boolean valid_caisse;
    private int order_in_ticket;
    private boolean product_platform;
    private String alias_size;

    private int offset_print_kitchen;
    private boolean product_promotion_applied;

    /**
     * Builds a line from a bare name, not a product object: menu false, no size, zero discount, no
     * note, no label, no kitchen printer, alias or colour, and no image settings.
     */
    public TicketLineInfo(String productname, double dMultiply, double dPrice, TaxInfo tax, Double rate, boolean diver, List<ItemOrderInfo> listIngredients, List<OptionItemOrder> listSupplements, List<ProductTicket> listProducts, int id_temp) {
        init(-1, dMultiply, dPrice, tax, productname, listIngredients, listSupplements, false, rate, listProducts, null, null, 0, null, diver, false, null, null, null, null, null, null, null, id_temp, false, null, 0, false);
    }

    /**
     * Empty line: product id and `id_temp` are -1 and every list field is null, so code should go
     * through the lazy list getters rather than the fields.
     */
    public TicketLineInfo() {
        init(-1, 0.0, 0.0, null, null, null, null, false, 0.0, null, null, null, 0.0, null, false, false, null, null, null, null, null, null, null, -1, false, null, 0, false);
    }

    /**
     * Copies product-derived settings from `product`; with a null product the id becomes -1 and
     * every product-derived argument becomes null, false or 0.
     */
    public TicketLineInfo(ProductInfoExt product, double dMultiply, double dPrice, TaxInfo tax, List<ItemOrderInfo> listIngredients, List<OptionItemOrder> listSupplements, Boolean menu, Double rate, List<ProductTicket> listProducts, String sizeProduct, String name_sizeProduct, double discount, String note, boolean diver, String labelDiscount, String place_served, String time_served, int id_temp) {

        String color = null;
        int pid;
        if (product == null) {
            pid = -1;

        } else {
            pid = product.getID();
            // Colour is passed on only when the product asks for it and has one, converted through
            // `ColorUtils.getColor`.
            if (product.isSend_color() && product.getColor() != null) {
                color = ColorUtils.getColor(product.getColor());
            }
            // Set before `init`, which does not touch this field, so the product's value survives
            // the call.
            print_ingredients = product.isPrint_ingredients();

        }
        // Lines built here always start with `promo_product` false.
        boolean promo_product = false;
        init(pid, dMultiply, dPrice, tax, product == null ? null : product.getName(), listIngredients, listSupplements, menu, rate, listProducts, sizeProduct, name_sizeProduct, discount, note, diver, product != null && product.isHasLabel(), labelDiscount, product == null ? null : product.getRef_web(), place_served, time_served, product == null ? null : product.getPrinter_kitchen(), product == null ? null : product.getAlias_kitchen(), color, id_temp, product != null && product.isDisplay_image_in_kitchen(), product == null ? null : product.getPath(), product == null ? 0 : product.getDaily_stock(), promo_product);

    }

    /**
     * Same as the full product constructor with a quantity of 1.
     */
    public TicketLineInfo(ProductInfoExt oProduct, double dPrice, TaxInfo tax, List<ItemOrderInfo> listIngredients, List<OptionItemOrder> listSupplements, Boolean menu, Double rate, List<ProductTicket> listProducts, String sizeProduct, String name_sizeProduct, double discount, String note, boolean diver, String labelDiscount, String place_served, String time_served, int id_temp) {
        this(oProduct, 1.0, dPrice, tax, listIngredients, listSupplements, menu, rate, listProducts, sizeProduct, name_sizeProduct, discount, note, diver, labelDiscount, place_served, time_served, id_temp);
    }

    /**
     * The new line shares the source's list objects (ingredients, supplements, products), so edits
     * to those lists show on both lines. `ref_web` becomes null, and `ID`, `paid`, `units_paid`
     * and the old* values fall back to `init` defaults.
     */
    public TicketLineInfo(TicketLineInfo line) {
        init(line.productid, line.multiply, line.price, line.tax, line.nameProduct, line.listIngredients, line.listSupplements, line.menu, line.rate, line.listProducts, line.sizeProduct, line.name_sizeProduct, line.discount, line.note, line.diver, line.hasLabel, line.labelDiscount, null, line.place_served, line.time_served, line.printer_kitchen, line.alias_name_product, line.color_product, line.id_temp, line.isDisplay_image_in_kitchen(), line.getImage_path(), line.daily_stock, line.promo_product);
    }

    /**
     * Common setup for every constructor. It copies the arguments, then resets the bookkeeping
     * fields: `ID` -1, not paid, nothing paid, no ticket, no pending kitchen send. It also creates
     * fresh tracking lists and fills the fixed discount-label list. Any field not named here keeps
     * its Java default, or the value a constructor set before calling this method.
     */
    private void init(int productid, double dMultiply, double dPrice, TaxInfo tax, String nameProduct, List<ItemOrderInfo> listIngredients, List<OptionItemOrder> listSupplements, Boolean menu, Double rate, List<ProductTicket> listProducts, String sizeProduct, String name_sizeProduct, double discount, String note, boolean diver, boolean label, String labelDiscount, String ref_web, String place_served, String time_served, String printer_kitchen, String alias_name_product, String color_product, int id_temp, boolean display_image_in_kitchen, String image_path, int daily_stock, boolean promo_product) {
        this.id_dessert = -1;// l'id du desert lier a l'orderde

        this.productid = productid;
        // A fresh `Properties` object lets the attribute getters and setters run without null
        // checks.
        this.attributes = new Properties();
        this.multiply = dMultiply;
        this.units_paid = 0;
        this.price = dPrice;
        this.tax = tax;
        this.m_sTicket = null;

        this.diver = diver;
        this.paid = false;

        this.ID = -1;
        this.discount = discount;
        this.labelDiscount = labelDiscount;
        this.listIngredients = listIngredients;
        this.listSupplements = listSupplements;
        this.listProducts = listProducts;


        // New empty lists, so callers can add to them right away.
        this.listDelete = new ArrayList<ProductTicket>();
        this.listUpdate = new ArrayList<ProductTicket>();
        this.listNew = new ArrayList<ProductTicket>();


        this.menu = menu;
        this.rate = rate;
        this.sizeProduct = sizeProduct;
        this.name_sizeProduct = name_sizeProduct;
        this.note = note;
        this.nameProduct = nameProduct;
        this.hasLabel = label;
        this.label = label;
        this.ref_web = ref_web;
        this.place_served = place_served;
        this.time_served = time_served;
        this.label = label;

        this.printer_kitchen = printer_kitchen;
        this.difference_quantity = 0;
        this.alias_name_product = alias_name_product;
        this.color_product = color_product;
        this.send_kitchen = false;
        this.id_temp = id_temp;
        this.display_image_in_kitchen = display_image_in_kitchen;
        this.image_path = image_path;
        this.daily_stock = daily_stock;
        this.promo_product = promo_product;
        // Old-state lists start empty on every new line.
        this.oldProductsTicket = new ArrayList<ProductTicket>();
        this.oldIngredientsTicket = new ArrayList<ItemOrderInfo>();
        this.oldOptionsTicket = new ArrayList<OptionItemOrder>();
        // Filled here on each `init` call, so every line carries its own copy of the same labels.
        this.oldLabelsDiscount = new ArrayList<String>();
        this.oldLabelsDiscount.add("Promotion 5%");
        this.oldLabelsDiscount.add("Promotion 10%");
        this.oldLabelsDiscount.add("Promotion 15%");
        this.oldLabelsDiscount.add("Promotion 20%");
        this.oldLabelsDiscount.add("Promotion 50%");
        this.oldLabelsDiscount.add("Offert");
        this.oldLabelsDiscount.add("Offert Youfid");
        this.oldLabelsDiscount.add("Offert Employe");


    }

    public void setTicket(String ticket) {
        m_sTicket = ticket;
    }

    public String getM_sTicket() {
        return m_sTicket;
    }

    /**
     * Writes six parameters: ticket, product id, quantity, unit price, tax id and attributes.
     * `tax` must be non-null, because its id is read directly.
     */
    public void writeValues(DataWrite dp) throws BasicException {
        dp.setString(1, m_sTicket);
        dp.setInt(2, productid);
        dp.setDouble(3, multiply);
        dp.setDouble(4, price);
        dp.setString(5, tax.getId());
        ByteArrayOutputStream o;
        try {
            o = new ByteArrayOutputStream();
            // Serialises the attributes as UTF-8 XML with a fixed comment; if that throws
            // `IOException`, parameter 6 is written as null instead.
            attributes.storeToXML(o, "Dorreria", "UTF-8");
            dp.setBytes(6, o.toByteArray(
            ));
        } catch (IOException e) {
            dp.setBytes(6, null);
        }
    }


    @Override
    public void readValues(DataRead dr) throws BasicException {

        ID = dr.getInt(1);
        m_sTicket = dr.getString(2);
        productid = dr.getInt(3);
        multiply = dr.getDouble(4);
        price = dr.getDouble(5);
        menu = dr.getBoolean(6);
        htAmount = dr.getDouble(7);

        taxAmount = dr.getDouble(8);

        next = dr.getBoolean(9);
        note = dr.getString(10);
        discount = dr.getDouble(11);
        sizeProduct = dr.getString(12);
        name_sizeProduct = dr.getString(13);

        labelDiscount = dr.getString(14);
        // Rebuilds the tax from columns 15 to 17, with the rate in column 17, so `getTaxRate`
        // works after loading.
        tax = new TaxInfo(dr.getString(15), dr.getString(16), dr.getDouble(17), true);
        nameProduct = dr.getString(18);
        paid = dr.getBoolean(19);
        units_paid = dr.getDouble(20);
        place_served = dr.getString(21);
        time_served = dr.getString(22);
        numero_line = dr.getInt(23);
        label = dr.getBoolean(24);
        printer_kitchen = dr.getString(25);
        promo_basket = dr.getBoolean(26);
        type_discount = dr.getString(27);
        promo_product = dr.getBoolean(28);
        image_path = dr.getString(29);
        id_line_kitchen = dr.getInt(30);
        points_loyalty = dr.getDouble(31);
        alias_name_product = dr.getString(32);
        alias_size = dr.getString(33);
        product_promotion_applied = dr.getBoolean(34);

        // Loaded lines are never `diver`, so `getPriceProduct` subtracts supplements and
        // sub-products for them.
        diver = false;
        difference_quantity = 0;


    }

    /**
     * Light copy: a fresh default line receiving product id, quantity, price, tax, a clone of the
     * attributes, and the same ingredient and supplement lists by reference. Name, discount,
     * ticket and the other fields stay at their defaults.
     */
    public TicketLineInfo copyTicketLine() {
        TicketLineInfo l = new TicketLineInfo();
        l.productid = productid;
        l.multiply = multiply;
        l.price = price;
        l.tax = tax;
        // `Properties.clone` copies the key table, so setting a property on the copy does not
        // affect this line.
        l.attributes = (Properties) attributes.clone();
        l.listIngredients = listIngredients;
        l.listSupplements = listSupplements;
        return l;
    }


    public int getID() {
        return ID;
    }

    /**
     * Total after discount. With price 10 and quantity 3, a 20% discount gives 30 - 6 = 24; in
     * amount mode, a discount of 5 gives 30 - 5 = 25.
     */
    public double getPriceAfterDiscount() {
        return getPrice() * getMultiply() - getDiscount();
    }

    /**
     * Net unit price. With price 10 and a 20% discount it is 10 - 2 = 8.
     */
    public double getPriceByUnit() {
        return getPrice() - getDiscountByUnit();
    }

    /**
     * In amount mode the total discount is spread over the quantity: 6 over 3 units gives 2 per
     * unit. In percentage mode it is that percent of the unit price. A quantity of 0 in amount
     * mode divides by zero and yields an infinite or NaN double.
     */
    public double getDiscountByUnit() {
        return (promo_basket || (type_discount != null && type_discount.equals("somme"))) ? discount / multiply : discount * getPrice() / 100;
    }

    /**
     * Total discount for the line: the raw amount in amount mode, otherwise percent times unit
     * price times quantity. For example, 20% of 10 times 3 gives 6.
     */
    public double getDiscount() {
        return (promo_basket || (type_discount != null && type_discount.equals("somme"))) ? discount : (discount * getPrice() / 100) * multiply;

    }

    /**
     * Compares the raw discount with 100 without looking at the discount mode.
     */
    public boolean isFree() {
        return discount == 100;
    }

    public double getValueDiscount() {
        return discount;

    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    /**
     * Empty when the computed total discount is exactly 0; otherwise the total with a leading
     * minus sign.
     */
    public String printDiscount() {
        if (getDiscount() == 0) {
            return "";
        }
        return "-" + Formats.DOUBLE.formatValue(getDiscount());
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getProductID() {
        return productid;
    }

    public void setProductID(int value) {
        productid = value;
    }

    public String getProductName() {
        return nameProduct;
    }

    public String getProductAttSetId() {
        return attributes.getProperty("product.attsetid");
    }

    public String getProductAttSetInstDesc() {
        return attributes.getProperty("product.attsetdesc", "");
    }

    /**
     * A null value removes the key, since `Properties` does not accept null values.
     */
    public void setProductAttSetInstDesc(String value) {
        if (value == null) {
            attributes.remove("product.attsetdesc");
        } else {
            attributes.setProperty("product.attsetdesc", value);
        }
    }

    public boolean isMenu() {
        return menu;
    }

    public boolean isProductCom() {
        return false;
    }

    public String getProductTaxCategoryID() {
        return attributes.getProperty("product.taxcategoryid");
    }

    public void setProductTaxCategoryID(String taxID) {
        attributes.setProperty("product.taxcategoryid", taxID);
    }

    public String getProductCategoryID() {
        return attributes.getProperty("product.categoryid");
    }

    public double getMultiply() {
        return multiply;
    }

    public double getUnit_help() {
        return unit_help;
    }

    public void setUnit_help(double unit_help) {
        this.unit_help = unit_help;
    }

    public void setMultiply(double dValue) {
        multiply = dValue;
    }

    public double getUnits_paid() {
        return units_paid;
    }

    public void setUnits_paid(double units_paid) {
        this.units_paid = units_paid;
    }

    public double getPrice() {
        return price;
    }

    /**
     * Price of the main product alone: `price` minus every supplement price and minus count times
     * price for each sub-product, skipped for `diver` lines. For example, 15 - 1.5 - 2 x 2 = 9.5.
     * Null lists are skipped rather than created.
     */
    public double getPriceProduct() {
        double priceProduct = 0;
        if (!isDiver()) {
            if (listSupplements != null) {
                for (OptionItemOrder supplement : listSupplements) {
                    priceProduct = priceProduct + supplement.getPrice();
                }
            }
            if (listProducts != null) {
                for (ProductTicket item : listProducts) {
                    priceProduct = priceProduct + (item.getNumberProduct() * item.getPriceProduct());
                }
            }
        }
        return price - priceProduct;

    }

    public void setPrice(double dValue) {
        price = dValue;
    }

    /**
     * Unit price with tax, with the rate as a fraction: a price of 10 at rate 0.1 gives 11.
     */
    public double getPriceTax() {
        return price * (1.0 + getTaxRate());
    }

    /**
     * Inverse of `getPriceTax`: 11 at rate 0.1 stores a price of 10. With no tax the rate is 0 and
     * the value is stored as given.
     */
    public void setPriceTax(double dValue) {
        price = dValue / (1.0 + getTaxRate());
    }

    public TaxInfo getTaxInfo() {
        return tax;
    }

    public void setTaxInfo(TaxInfo value) {
        tax = value;
    }

    public double getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(double taxAmount) {
        this.taxAmount = taxAmount;
    }

    public double getHtAmount() {
        return htAmount;
    }

    public void setHtAmount(double htAmount) {
        this.htAmount = htAmount;
    }

    public boolean isNext() {
        return next;
    }

    public void setNext(boolean next) {
        this.next = next;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getProperty(String key) {
        return attributes.getProperty(key);
    }

    public String getProperty(String key, String defaultvalue) {
        return attributes.getProperty(key, defaultvalue);
    }

    public void setProperty(String key, String value) {
        attributes.setProperty(key, value);
    }

    public Properties getProperties() {
        return attributes;
    }

    /**
     * Creates and stores an empty list on first access, so additions made through the returned
     * list persist on the line.
     */
    public List<ItemOrderInfo> getListIngredients() {
        if (listIngredients == null) {
            listIngredients = new ArrayList<>();
        }
        return listIngredients;
    }

    public void setListIngredients(List<ItemOrderInfo> listIngredients) {
        this.listIngredients = listIngredients;
    }

    public List<ProductTicket> getListNew() {
        return listNew;
    }

    public void setListNew(List<ProductTicket> listNew) {
        this.listNew = listNew;
    }

    public List<ProductTicket> getListUpdate() {
        return listUpdate;
    }

    public void setListUpdate(List<ProductTicket> listUpdate) {
        this.listUpdate = listUpdate;
    }

    public List<ProductTicket> getListDelete() {
        return listDelete;
    }

    public void setListDelete(List<ProductTicket> listDelete) {
        this.listDelete = listDelete;
    }

    public List<OptionItemOrder> getListSupplements() {
        if (listSupplements == null) {
            listSupplements = new ArrayList<>();
        }
        return listSupplements;
    }

    public void setListSupplements(List<OptionItemOrder> listSupplements) {
        this.listSupplements = listSupplements;
    }

    public List<ProductTicket> getListProducts() {
        if (listProducts == null) {
            listProducts = new ArrayList<>();
        }
        return listProducts;
    }

    public void setListProducts(List<ProductTicket> listProducts) {
        this.listProducts = listProducts;
    }

    public int getPrinterID() {
        return this.printerID;
    }

    public void setPrinterID(int printerID) {
        this.printerID = printerID;
    }

    public int getPrinterLabel() {
        return printerLabel;
    }

    public void setPrinterLabel(int printerLabel) {
        this.printerLabel = printerLabel;
    }

    public String getUnitProduct() {
        return unitProduct;
    }

    public void setUnitProduct(String unitProduct) {
        this.unitProduct = unitProduct;
    }

    public String getSizeProduct() {
        return sizeProduct;
    }

    public String getTypeUpdate() {
        return typeUpdate;
    }

    public void setTypeUpdate(String typeUpdate) {
        this.typeUpdate = typeUpdate;
    }

    public void setSizeProduct(String sizeProduct) {
        this.sizeProduct = sizeProduct;
    }

    public String getLabelDiscount() {
        return labelDiscount;
    }

    public void setLabelDiscount(String labelDiscount) {
        this.labelDiscount = labelDiscount;
    }

    public boolean isPaid() {
        return this.paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /**
     * Groups the line's removed ingredients and its supplements into cartes keyed by carte id, and
     * inside each carte into products keyed by product id. Ingredients go to a product's
     * ingredient names, supplements to its option names. For example, ingredients A and B (carte
     * 1, product 5) plus supplement C (carte 1, product 7) give one carte holding product 5 with
     * [A, B] and product 7 with options [C].
     */
    public List<CarteOrder> getSupplementsMenu() {
        List<CarteOrder> cartes = new ArrayList<CarteOrder>();
        // Trouver Produit et carte dans le menu
        for (ItemOrderInfo ingredient : this.getListIngredients()) {
            int found = -1;

            // The scan keeps the last matching index; since this method adds at most one carte per
            // id, at most one index can match.
            for (int i = 0; i < cartes.size(); i++) {
                if (ingredient.getIdCarte() == cartes.get(i).getId()) {
                    found = i;
                }
            }
            if (found == -1) {
                List<String> ingredients = new ArrayList<String>();
                ingredients.add(ingredient.getNameSupplement());
                List<String> options = new ArrayList<String>();
                ProductOrder product = new ProductOrder(ingredient.getIdProduct(), ingredient.getNameProduct(), ingredients, options);
                List<ProductOrder> products = new ArrayList<ProductOrder>();
                products.add(product);
                cartes.add(new CarteOrder(ingredient.getIdCarte(), ingredient.getNameCarte(), products));

            } else {
                int foundP = -1;
                // Looks for the product inside the carte found above; -1 means it has to be added.
                for (int i = 0; i < cartes.get(found).getListProducts().size(); i++) {
                    if (ingredient.getIdProduct() == cartes.get(found).getListProducts().get(i).getId()) {
                        foundP = i;
                    }
                }

                if (foundP == -1) {
                    List<String> ingredients = new ArrayList<String>();
                    ingredients.add(ingredient.getNameSupplement());
                    List<String> options = new ArrayList<String>();
                    ProductOrder product = new ProductOrder(ingredient.getIdProduct(), ingredient.getNameProduct(), ingredients, options);
                    cartes.get(found).getListProducts().add(product);

                } else {
                    cartes.get(found).getListProducts().get(foundP).getListIngredient().add(ingredient.getNameSupplement());

                }
            }
        }
        // Second pass: supplements are merged into the cartes built from ingredients, so a carte
        // or product shared by both lists appears only once.
        for (OptionItemOrder supplement : this.getListSupplements()) {
            int found = -1;

            for (int i = 0; i < cartes.size(); i++) {
                if (supplement.getIdCarte() == cartes.get(i).getId()) {
                    found = i;
                }
            }
            if (found == -1) {
                List<String> ingredients = new ArrayList<String>();
                List<String> options = new ArrayList<String>();
                options.add(supplement.getNameSupplement());
                ProductOrder product = new ProductOrder(supplement.getIdProduct(), supplement.getNameProduct(), ingredients, options);
                List<ProductOrder> products = new ArrayList<ProductOrder>();
                products.add(product);
                cartes.add(new CarteOrder(supplement.getIdCarte(), supplement.getNameCarte(), products));

            } else {
                int foundP = -1;
                for (int i = 0; i < cartes.get(found).getListProducts().size(); i++) {
                    if (supplement.getIdProduct() == cartes.get(found).getListProducts().get(i).getId()) {
                        foundP = i;
                    }
                }

                if (foundP == -1) {
                    List<String> ingredients = new ArrayList<String>();
                    List<String> options = new ArrayList<String>();
                    options.add(supplement.getNameSupplement());
                    ProductOrder product = new ProductOrder(supplement.getIdProduct(), supplement.getNameProduct(), ingredients, options);
                    cartes.get(found).getListProducts().add(product);

                } else {
                    cartes.get(found).getListProducts().get(foundP).getListOptions().add(supplement.getNameSupplement());

                }
            }
        }

        return cartes;

    }

    /**
     * A line without tax counts as rate 0, which keeps the tax-based getters free of null
     * dereferences.
     */
    public double getTaxRate() {
        return tax == null ? 0.0 : tax.getRate();
    }

    /**
     * Same result as `getValue`: unit price times quantity, before discount.
     */
    public double getSubValue() {
        return price * multiply;
    }

    public boolean isDiver() {
        return diver;
    }

    public void setDiver(boolean diver) {
        this.diver = diver;
    }

    /**
     * Uses the stored `htAmount`, so it stays 0 until that value is loaded or set.
     */
    public double getTax() {
        return htAmount * getTaxRate();
    }

    public double getValue() {
        return price * multiply;

    }

    /**
     * Main-product value without supplements or sub-products, e.g. 9.5 x 2 = 19.
     */
    public double getValueProduct() {
        return getPriceProduct() * multiply;
    }

    public String getNameProduct() {
        return nameProduct;
    }

    public void setNameProduct(String nameProduct) {
        this.nameProduct = nameProduct;
    }

    /**
     * Always prints the plain product name, never the alias.
     */
    public String printName() {
        return printName(false);
    }

    /**
     * Checks run in order: separator lines return the separator text, `diver` lines return only
     * the name, and all other lines rebuild the ingredient and supplement strings and flags. The
     * result is then the name, plus a second line starting "avec " when sub-products exist.
     * Sub-product names are listed there only for menu lines. The result is XML-encoded.
     */
    public String printNamePanier() {

        if (next) {
            return getNextRetourn();
        }
        if (isDiver()) {
            return StringUtils.encodeXML(nameProduct);
        }

        // Reset before building, because the loops below append with `+=` and repeated calls would
        // otherwise double the text.
        this.sansString = "";
        this.avecString = "";
        for (ItemOrderInfo ingredient : this.getListIngredients()) {

            this.sansString += "-" + ingredient.getNameSupplement() + " ";
        }
        for (OptionItemOrder supplement : this.getListSupplements()) {
            // A count is shown only above 1: two of Y gives "+2 Y ", one gives "+Y ".
            if (supplement.getNumberOption() > 1) {
                this.avecString += "+" + supplement.getNumberOption() + " " + supplement.getNameSupplement() + " ";
            } else {
                this.avecString += "+" + supplement.getNameSupplement() + " ";
            }
        }
        if (this.sansString.length() > 0 && this.avecString.length() > 0) {
            this.sans = true;
            this.avec = true;
        } else if (this.sansString.length() > 0 && this.avecString.length() == 0) {
            this.sans = true;
            this.avec = false;
        } else if (this.sansString.length() == 0 && this.avecString.length() > 0) {
            this.sans = false;
            this.avec = true;
        } else {
            this.sans = false;
            this.avec = false;
        }
        String str = "avec ";
        if (this.isMenu()) {
            for (ProductTicket item : this.getListProducts()) {
                str = str + item.getNameProduct() + ", ";
            }
        }
        String nameTodisplay = nameProduct;

        // `getListProducts` creates the list if it was null, so this check never dereferences
        // null.
        if (getListProducts().size() > 0) nameTodisplay = nameTodisplay + "\n" + str;

        return StringUtils.encodeXML(nameTodisplay);

    }

    /**
     * The weight check comes before the separator check, so a weight line prints in kilograms even
     * when `next` is set. Whole quantities such as 2.0 print as "2"; fractional ones such as 1.5
     * use the decimal format.
     */
    public String printMultiply() {
        if (unitProduct != null && unitProduct.equals("poids")) {
            return Formats.QTT.formatValue(multiply) + "Kg";
        }
        if (next) {
            return "";
        }
        return multiply == Math.round(multiply) ? Formats.INT.formatValue(multiply) : Formats.DOUBLE.formatValue(multiply);
    }

    public String printPrice() {
        if (next) {
            return "";
        } else {
            return Formats.CURRENCY.formatValue(getPrice());
        }
    }

    public String printPriceProString() {
        if (next) {
            return "";
        } else {
            return Formats.CURRENCY.formatValue(getPriceProduct());
        }
    }

    public String printPriceProduct() {
        if (next) {
            return "";
        } else {
            return Formats.CURRENCY.formatValue(getPriceProduct());
        }
    }

    public String printPriceTax() {
        return Formats.CURRENCY.formatValue(getPriceTax());
    }

    public String printTax() {
        return Formats.CURRENCY.formatValue(getTax());
    }

    public String printTaxRate() {
        return Formats.PERCENT.formatValue(getTaxRate());
    }

    public boolean isHasLabel() {
        return hasLabel;
    }

    public void setHasLabel(boolean hasLabel) {
        this.hasLabel = hasLabel;
    }

    public String printSubValue() {
        return Formats.CURRENCY.formatValue(getSubValue());
    }

    /**
     * Loyalty lines show points times quantity, e.g. 50 points x 2 gives "100 pt"; other lines
     * show price times quantity, before discount.
     */
    public String printValue() {
        if (next) {
            return "";
        } else {
            return points_loyalty > 0 ? Formats.INT.formatValue(points_loyalty * multiply) + " pt" : Formats.CURRENCY.formatValue(getValue());
        }
    }

    public String printValueProduct() {
        if (next) {
            return "";
        } else {
            return Formats.CURRENCY.formatValue(getValueProduct());
        }
    }

    /**
     * Only the exact string "true" counts; a missing key or any other value gives false.
     */
    public boolean isProductKitchen() {
        return "true".equals(attributes.getProperty("product.kitchen"));
    }

    public boolean isProductService() {
        return "true".equals(attributes.getProperty("product.service"));
    }

    public boolean isProductVprice() {
        return "true".equals(attributes.getProperty("product.vprice"));
    }

    public boolean isProductVerpatrib() {
        return false;
    }

    public String printTextTip() {
        return attributes.getProperty("product.texttip");
    }

    public boolean isProductWarranty() {
        return false;
    }

    public boolean isSans() {
        return sans;
    }

    public boolean isAvec() {
        return avec;
    }

    public String getName_sizeProduct() {
        return name_sizeProduct;
    }

    public void setName_sizeProduct(String name_sizeProduct) {
        this.name_sizeProduct = name_sizeProduct;
    }

    /**
     * Reflects the last `printNamePanier` call; this method does not rebuild the string.
     */
    public String printSansString() {
        return StringUtils.encodeXML(this.sansString);
    }

    public String printAvecString() {
        return StringUtils.encodeXML(this.avecString);
    }

    /**
     * Reader for a 14-column row layout, which differs from `readValues`. `ID` stays -1, and the
     * line is marked `diver`, so `getPriceProduct` returns `price` unchanged and `printNamePanier`
     * prints only the name.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            public Object readValues(DataRead dr) throws BasicException {
                TicketLineInfo ticketLine = new TicketLineInfo();
                ticketLine.productid = dr.getInt(1);
                ticketLine.m_sTicket = dr.getString(2);
                ticketLine.price = dr.getDouble(3);
                ticketLine.htAmount = dr.getDouble(4);
                ticketLine.taxAmount = dr.getDouble(5);
                ticketLine.multiply = dr.getDouble(6);
                ticketLine.tax = new TaxInfo(dr.getString(7), dr.getString(8), dr.getDouble(9), true);
                ticketLine.nameProduct = dr.getString(10);
                ticketLine.paid = dr.getBoolean(11);
                ticketLine.units_paid = dr.getDouble(12);
                ticketLine.place_served = dr.getString(13);
                ticketLine.time_served = dr.getString(14);
                ticketLine.diver = true;


                return ticketLine;
            }
        };
    }

    /**
     * Chooses between two fixed separator texts according to the `AppLocal.ISPLUSTARD` flag.
     */
    public String getNextRetourn() {


        if (AppLocal.ISPLUSTARD) {

            return "------- Emporter plus tard -------";
        } else {

            return "--------- Faire Suivre-------------";
        }
    }

    public void setNextRetourn(String nextRetourn) {

        this.nextRetourn = nextRetourn;
    }

    /**
     * Prints "quantity x name", with the size placed before or after the name as
     * `AppLocal.LABEL_SIZE_FIRST` decides. Quantity 2, "Pizza" and size "L" give "2 x L - Pizza"
     * when the flag is true and "2 x Pizza - L" otherwise.
     */
    public String printPanier() {

        if (isNext()) {
            return "";
        }

        StringBuilder name = new StringBuilder();
        name.append(printMultiply()).append(" x ");
        if (getSizeProduct() != null && AppLocal.LABEL_SIZE_FIRST) {
            name.append(getSizeProduct()).append(" - ");
        }
        name.append(nameProduct);
        if (getSizeProduct() != null && !AppLocal.LABEL_SIZE_FIRST) {
            name.append(" - ").append(getSizeProduct());
        }
        return name.toString();
    }

    /**
     * Multi-line summary: the first line is "quantity x name", then sub-products indented by two
     * spaces, supplements prefixed " +" (with a count above 1), and removed ingredients prefixed "
     * -".
     */
    public String printPanierSuivi() {
        if (isNext()) {
            return "";
        }

        String name = printMultiply() + " x " + nameProduct;
        for (ProductTicket item : getListProducts()) {
            name = name + "\n" + "  " + item.getNameProduct();
        }
        for (OptionItemOrder supplement : this.getListSupplements()) {
            if (supplement.getNumberOption() > 1) {
                name = name + "\n" + " +" + supplement.getNumberOption() + " " + supplement.getNameSupplement();
            } else {
                name = name + "\n" + " +" + supplement.getNameSupplement();
            }
        }
        for (ItemOrderInfo ingredient : getListIngredients()) {
            name = name + "\n" + " -" + ingredient.getNameSupplement();
        }
        return name;
    }

    /**
     * Lists a subset of the fields; the serving, kitchen and loyalty fields are not included.
     */
    @Override
    public String toString() {
        return "TicketLineInfo{" +
                "m_sTicket=" + m_sTicket +
                ", ID=" + ID +
                ", multiply=" + multiply +
                ", price=" + price +
                ", tax=" + tax +
                ", attributes=" + attributes +
                ", productid=" + productid +
                ", listIngredients=" + listIngredients +
                ", listSupplements=" + listSupplements +
                ", listProducts=" + listProducts +
                ", listNew=" + listNew +
                ", listUpdate=" + listUpdate +
                ", listDelete=" + listDelete +
                ", menu=" + menu +
                ", printerID=" + printerID +
                ", printerLabel=" + printerLabel +
                ", taxAmount=" + taxAmount +
                ", htAmount=" + htAmount +
                ", rate=" + rate +
                ", sans=" + sans +
                ", avec=" + avec +
                ", sansString=" + sansString +
                ", avecString=" + avecString +
                ", next=" + next +
                ", note=" + note +
                ", discount=" + discount +
                ", sizeProduct=" + sizeProduct +
                ", typeUpdate=" + typeUpdate +
                ", nameProduct=" + nameProduct +
                ", diver=" + diver +
                ", hasLabel=" + hasLabel +
                ", nextRetourn=" + nextRetourn +
                "}";
    }

    public int getNumLine() {
        return numLine;
    }

    public void setNumLine(int numLine) {
        this.numLine = numLine;
    }

    public double getDiscountFromTicket() {
        return discountFromTicket;
    }

    public void setDiscountFromTicket(double discountFromTicket) {
        this.discountFromTicket = discountFromTicket;
    }

    public List<SupplementItemInfo> getListIngredientsIN() {
        return listIngredientsIN;
    }

    public void setListIngredientsIN(List<SupplementItemInfo> listIngredientsIN) {
        this.listIngredientsIN = listIngredientsIN;
    }

    public String getRef_web() {
        return ref_web;
    }

    public void setRef_web(String ref_web) {
        this.ref_web = ref_web;
    }

    public double getOldMultiply() {
        return oldMultiply;
    }

    public void setOldMultiply(double oldMultiply) {
        this.oldMultiply = oldMultiply;
    }

    public double getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(double oldPrice) {
        this.oldPrice = oldPrice;
    }

    public double getOldDiscount() {
        return oldDiscount;
    }

    public void setOldDiscount(double oldDiscount) {
        this.oldDiscount = oldDiscount;
    }

    public String getOldLabelDiscount() {
        return oldLabelDiscount;
    }

    public void setOldLabelDiscount(String oldLabelDiscount) {
        this.oldLabelDiscount = oldLabelDiscount;
    }

    /**
     * Joins supplement names with "+", prefixing a count above 1: two cheese and one bacon give "2
     * cheese+bacon". It iterates the field directly, so `listSupplements` must be non-null.
     */
    public String getSupplement() {
        List<String> supplements = new ArrayList<>();
        for (OptionItemOrder supplement : listSupplements) {
            String numberOption = "";
            if (supplement.getNumberOption() > 1) {
                numberOption = supplement.getNumberOption() + " ";
            }
            supplements.add(numberOption + supplement.getNameSupplement());
        }
        if (supplements.isEmpty()) {
            return "";
        }
        String[] tabSupplement = new String[supplements.size()];
        tabSupplement = supplements.toArray(tabSupplement);
        return String.join("+", tabSupplement);
    }

    /**
     * Joins removed ingredient names with "+", or returns "" when there are none;
     * `listIngredients` must be non-null.
     */
    public String getIngredients() {
        List<String> ingredients = new ArrayList<>();
        for (ItemOrderInfo ingredient : listIngredients) {
            ingredients.add(ingredient.getNameSupplement());
        }
        if (ingredients.isEmpty()) {
            return "";
        }
        String[] tabSupplement = new String[ingredients.size()];
        tabSupplement = ingredients.toArray(tabSupplement);
        return String.join("+", tabSupplement);

    }

    /**
     * Only supplements matching the sub-product on product id, carte id and carte index are kept,
     * so two copies of one product in a menu get separate option lists. No counts are printed
     * here.
     */
    public String getItemSupplement(ProductTicket product) {
        List<String> optionsItem = new ArrayList<>();
        for (OptionItemOrder supplement : listSupplements) {
            if (supplement.getIdProduct() == product.getIdProduct() && supplement.getIdCarte() == product.getIdCarte() && supplement.getIndex_carte() == product.getIndex_carte()) {
                optionsItem.add(supplement.getNameSupplement());
            }
        }
        if (optionsItem.isEmpty()) {
            return "";
        }
        String[] tabSupplement = new String[optionsItem.size()];
        tabSupplement = optionsItem.toArray(tabSupplement);
        return String.join("+", tabSupplement);

    }

    /**
     * Same matching rule as `getItemSupplement`, applied to the removed ingredients.
     */
    public String getItemIngredients(ProductTicket product) {
        List<String> ingredientsItem = new ArrayList<>();
        for (ItemOrderInfo ingredient : listIngredients) {
            if (ingredient.getIdProduct() == product.getIdProduct() && ingredient.getIdCarte() == product.getIdCarte() && ingredient.getIndex_carte() == product.getIndex_carte()) {
                ingredientsItem.add(ingredient.getNameSupplement());
            }
        }
        if (ingredientsItem.isEmpty()) {
            return "";
        }
        String[] tabIngredient = new String[ingredientsItem.size()];
        tabIngredient = ingredientsItem.toArray(tabIngredient);
        return String.join("+", tabIngredient);

    }


    /**
     * `super.clone()` gives a field-by-field copy; the four item lists are then rebuilt with
     * cloned elements, so editing a clone's items leaves this line untouched. The tracking lists,
     * old-state lists, attribute table and tax object are still shared with the original.
     */
    public Object clone() {
        try {
            TicketLineInfo o = null;
            o = (TicketLineInfo) super.clone();
            if (this.listIngredients != null) {
                o.listIngredients = new ArrayList<>();
                for (int i = 0; i < this.listIngredients.size(); i++) {
                    o.listIngredients.add((ItemOrderInfo) this.listIngredients.get(i).clone());
                }
            } else {
                o.listIngredients = null;
            }

            if (this.listIngredientsIN != null) {
                o.listIngredientsIN = new ArrayList<>();
                for (int i = 0; i < this.listIngredientsIN.size(); i++) {
                    o.listIngredientsIN.add((SupplementItemInfo) this.listIngredientsIN.get(i).clone());
                }
            } else {
                o.listIngredientsIN = null;
            }
            if (this.listSupplements != null) {
                o.listSupplements = new ArrayList<>();
                for (int i = 0; i < this.listSupplements.size(); i++) {
                    o.listSupplements.add((OptionItemOrder) this.listSupplements.get(i).clone());
                }
            } else {
                o.listSupplements = null;
            }
            if (this.listProducts != null) {
                o.listProducts = new ArrayList<>();
                for (int i = 0; i < this.listProducts.size(); i++) {
                    o.listProducts.add((ProductTicket) this.listProducts.get(i).clone());
                }
            } else {
                o.listProducts = null;
            }
            return o;
        } catch (CloneNotSupportedException ex) {
            // On failure the error is logged and null is returned instead of a copy.
            LogToFile.log("severe", ex.getMessage(), ex);
            return null;
        }

    }


    public String getPlace_served() {
        return place_served;
    }

    public void setPlace_served(String place_served) {
        this.place_served = place_served;
    }

    public String getTime_served() {
        return time_served;
    }

    public void setTime_served(String time_served) {
        this.time_served = time_served;
    }

    public int getNumero_line() {
        return numero_line;
    }

    public void setNumero_line(int numero_line) {
        this.numero_line = numero_line;
    }

    public boolean isLabel() {
        return label;
    }

    public void setLabel(boolean label) {
        this.label = label;
    }

    /**
     * Builds " + name" entries, each passed through `PrinterHelper.formatMax`, for every included
     * ingredient whose name is not among the removed ingredients, then caches the result. The
     * trailing space means the cache is never "" after the first call, even with no ingredients,
     * so later list changes are not picked up. `listIngredientsIN` must be non-null. For example,
     * included [tomato, onion] with onion removed gives the formatted " + tomato" entry followed
     * by a space.
     */
    public String getIngredientsInclus() {
        if (!this.ingredientInclus.equals("")) {
            return this.ingredientInclus;
        }
        boolean exist;
        StringBuilder ingredientBuilder = new StringBuilder();
        for (SupplementItemInfo ingredient : this.getListIngredientsIN()) {
            exist = false;
            for (ItemOrderInfo SansIngredient : this.getListIngredients()) {
                if (ingredient.getName() == null) {
                    continue;
                }
                if (ingredient.getName().equals(SansIngredient.getNameSupplement())) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                ingredientBuilder.append(PrinterHelper.formatMax(" + " + ingredient.getName()));
            }
        }
        this.ingredientInclus = ingredientBuilder.toString() + " ";
        return this.ingredientInclus;
    }

    public int getId_dessert() {
        return id_dessert;
    }

    public void setId_dessert(int id_dessert) {
        this.id_dessert = id_dessert;
    }

    public Image getImage_product() {
        return image_product;
    }

    public void setImage_product(Image image_product) {
        this.image_product = image_product;
    }

    public String getPrinter_kitchen() {
        return printer_kitchen;
    }

    public void setPrinter_kitchen(String printer_kitchen) {
        this.printer_kitchen = printer_kitchen;
    }

    public double getDifference_quantity() {
        return difference_quantity;
    }

    public void setDifference_quantity(double difference_quantity) {
        this.difference_quantity = difference_quantity;
    }

    /**
     * Positive values get a "+" prefix, and negatives carry their own minus sign: 2 gives "+2", -1
     * gives "-1", 0.5 gives "+0.5" in decimal format, and 0 gives "0".
     */
    public String printDifference_quantity() {
        String prefix = "";
        if (difference_quantity > 0) {
            prefix = "+";
        }
        return difference_quantity == Math.round(difference_quantity) ? prefix + Formats.INT.formatValue(difference_quantity) : prefix + Formats.DOUBLE.formatValue(difference_quantity);
    }

    public String getAlias_name_product() {
        return alias_name_product;
    }

    public void setAlias_name_product(String alias_name_product) {
        this.alias_name_product = alias_name_product;
    }

    public String getColor_product() {
        return color_product;
    }

    public void setColor_product(String color_product) {
        this.color_product = color_product;
    }

    public boolean isSend_kitchen() {
        return send_kitchen;
    }

    public void setSend_kitchen(boolean send_kitchen) {
        this.send_kitchen = send_kitchen;
    }

    public int getId_temp() {
        return id_temp;
    }

    public void setId_temp(int id_temp) {
        this.id_temp = id_temp;
    }

    public int getId_source() {
        return id_source;
    }

    public void setId_source(int id_source) {
        this.id_source = id_source;
    }

    public double getPrice_product() {
        return price_product;
    }

    public void setPrice_product(double price_product) {
        this.price_product = price_product;
    }

    public boolean isPrint_ingredients() {
        return print_ingredients;
    }

    public void setPrint_ingredients(boolean print_ingredients) {
        this.print_ingredients = print_ingredients;
    }

    public List<ProductTicket> getOldProductsTicket() {
        return oldProductsTicket;
    }

    public void setOldProductsTicket(List<ProductTicket> oldProductsTicket) {
        this.oldProductsTicket = oldProductsTicket;
    }

    public List<ItemOrderInfo> getOldIngredientsTicket() {
        return oldIngredientsTicket;
    }

    public void setOldIngredientsTicket(List<ItemOrderInfo> oldIngredientsTicket) {
        this.oldIngredientsTicket = oldIngredientsTicket;
    }

    public List<OptionItemOrder> getOldOptionsTicket() {
        return oldOptionsTicket;
    }

    public void setOldOptionsTicket(List<OptionItemOrder> oldOptionsTicket) {
        this.oldOptionsTicket = oldOptionsTicket;
    }

    public int getId_additional_sale() {
        return id_additional_sale;
    }

    public void setId_additional_sale(int id_additional_sale) {
        this.id_additional_sale = id_additional_sale;
    }

    public boolean isPromo_basket() {
        return promo_basket;
    }

    public void setPromo_basket(boolean promo_basket) {
        this.promo_basket = promo_basket;
    }

    public String getType_discount() {
        return type_discount;
    }

    public void setType_discount(String type_discount) {
        this.type_discount = type_discount;
    }

    public boolean isDisplay_image_in_kitchen() {
        return display_image_in_kitchen;
    }

    public void setDisplay_image_in_kitchen(boolean display_image_in_kitchen) {
        this.display_image_in_kitchen = display_image_in_kitchen;
    }

    public String getImage_path() {
        return image_path;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDaily_stock() {
        return daily_stock;
    }

    public void setDaily_stock(int daily_stock) {
        this.daily_stock = daily_stock;
    }

    /**
     * Resolution order: with no label, a raw discount of 100 prints "Offert" and any other value
     * prints "promotion N%". A label from the fixed list, or any label on a promo product, prints
     * as is. Otherwise the output is the label, "-", the discount formatted by
     * `NumericUtils.numberToString`, and "%" for the "pourcentage" type or the currency symbol for
     * any other type.
     */
    public String printLabelDiscount() {
        System.out.println("+++++++++++ promo_product : " + promo_product);
        System.out.println("+++++++++++ type_discount : " + type_discount);
        if (this.labelDiscount == null) {
            if (this.getValueDiscount() == 100) {
                return "Offert";
            } else {
                // The cast truncates, so a discount of 12.7 prints as "promotion 12%".
                return "promotion " + (int) this.discount + "%";
            }
        } else if (oldLabelsDiscount.contains(this.labelDiscount) || promo_product) {
            return labelDiscount;

        }
        StringBuilder text_discount = new StringBuilder();
        text_discount.append(labelDiscount);
        text_discount.append(" ");
        text_discount.append("-");
        text_discount.append(NumericUtils.numberToString(discount));
        text_discount.append(" ");
        text_discount.append((type_discount != null && type_discount.equals("pourcentage")) ? "%" : Formats.getCurrency());
        return text_discount.toString();
    }

    public void setMenu(boolean menu) {
        this.menu = menu;
    }

    public boolean isPromo_product() {
        return promo_product;
    }

    public void setPromo_product(boolean promo_product) {
        this.promo_product = promo_product;
    }

    public double getPoints_loyalty() {
        return points_loyalty;
    }

    public void setPoints_loyalty(double points_loyalty) {
        this.points_loyalty = points_loyalty;
    }

    public int getId_line_kitchen() {
        return id_line_kitchen;
    }

    public void setId_line_kitchen(int id_line_kitchen) {
        this.id_line_kitchen = id_line_kitchen;
    }

    public int getIndex_line() {
        return index_line;
    }

    public void setIndex_line(int index_line) {
        this.index_line = index_line;
    }

    public int getIndex_line_parent() {
        return index_line_parent;
    }

    public void setIndex_line_parent(int index_line_parent) {
        this.index_line_parent = index_line_parent;
    }

    /**
     * The alias is used only when requested and when it is non-null and not blank; otherwise the
     * product name is returned.
     */
    public String printName(boolean showAlias) {
        System.out.println("+++++++++++ alias_name_product : " + this.alias_name_product);
        String text_name = showAlias && alias_name_product != null && !alias_name_product.trim().isEmpty() ? alias_name_product : nameProduct;
        return text_name;
    }

    public boolean isValid_caisse() {
        return valid_caisse;
    }

    public void setValid_caisse(boolean valid_caisse) {
        this.valid_caisse = valid_caisse;
    }

    /**
     * True when any removed ingredient has product id -1 or 0. It streams the field directly, so
     * `listIngredients` must be non-null.
     */
    public boolean hasExcludedIngredients() {
        // Recherche d'un ingrédient exclu
        if (this.listIngredients.stream()
                .anyMatch(ingredient -> ingredient.getIdProduct() == -1 || ingredient.getIdProduct() == 0)) {
            return true;
        }

        return false;
    }

    /**
     * Like `printValue`, but uses the total after discount; in loyalty-point mode the discount
     * plays no part.
     */
    public String printValueMinusDiscount() {
        if (next) {
            return "";
        } else {
            return points_loyalty > 0 ? Formats.INT.formatValue(points_loyalty * multiply) + " pt" : Formats.CURRENCY.formatValue(getPriceAfterDiscount());
        }
    }

    public boolean isProduct_platform() {
        return product_platform;
    }

    public void setProduct_platform(boolean product_platform) {
        this.product_platform = product_platform;
    }

    /**
     * Reader for a 26-column platform row, in the same order as `readValues` but without product
     * id, tax, image path, aliases and the promotion-applied flag. Product id stays -1 and tax
     * stays null, so `getTaxRate` returns 0 for these lines and `writeValues` cannot be used on
     * them until a tax is set.
     */
    public static SerializerRead getSerializerReadPlatform() {
        return new SerializerRead() {
            public Object readValues(DataRead dr) throws BasicException {
                TicketLineInfo ticketLine = new TicketLineInfo();
                ticketLine.ID = dr.getInt(1);
                ticketLine.m_sTicket = dr.getString(2);
                ticketLine.multiply = dr.getDouble(3);
                ticketLine.price = dr.getDouble(4);
                ticketLine.menu = dr.getBoolean(5);
                ticketLine.htAmount = dr.getDouble(6);
                ticketLine.taxAmount = dr.getDouble(7);
                ticketLine.next = dr.getBoolean(8);
                ticketLine.note = dr.getString(9);
                ticketLine.discount = dr.getDouble(10);
                ticketLine.sizeProduct = dr.getString(11);
                ticketLine.name_sizeProduct = dr.getString(12);
                ticketLine.labelDiscount = dr.getString(13);
                ticketLine.nameProduct = dr.getString(14);
                ticketLine.paid = dr.getBoolean(15);
                ticketLine.units_paid = dr.getDouble(16);
                ticketLine.place_served = dr.getString(17);
                ticketLine.time_served = dr.getString(18);
                ticketLine.numero_line = dr.getInt(19);
                ticketLine.label = dr.getBoolean(20);
                ticketLine.printer_kitchen = dr.getString(21);
                ticketLine.promo_basket = dr.getBoolean(22);
                ticketLine.type_discount = dr.getString(23);
                ticketLine.promo_product = dr.getBoolean(24);
                ticketLine.id_line_kitchen = dr.getInt(25);
                ticketLine.points_loyalty = dr.getDouble(26);


                // As in `readValues`, loaded lines are not `diver` and start with no quantity
                // difference.
                ticketLine.diver = false;
                ticketLine.difference_quantity = 0;
                return ticketLine;
            }
        };
    }

    public String getAlias_size() {
        return alias_size;
    }

    public void setAlias_size(String alias_size) {
        this.alias_size = alias_size;
    }

    public int getOffset_print_kitchen() {
        return offset_print_kitchen;
    }

    public void setOffset_print_kitchen(int offset_print_kitchen) {
        this.offset_print_kitchen = offset_print_kitchen;
    }

    public boolean isProduct_promotion_applied() {
        return product_promotion_applied;
    }

    public void setProduct_promotion_applied(boolean product_promotion_applied) {
        this.product_promotion_applied = product_promotion_applied;
    }
}
