package com.telvozo.pos.ticket;

import com.telvozo.format.Formats;

/**
 * An option chosen on an order line: which option (supplement) of which group, for which product of which menu
 * part (carte, index_carte), how many, how many of them free, its price and how the kitchen ticket shows it.
 */
public class OptionItemOrder implements Cloneable {
    private int idCarte;
    private int idProduct;
    private int supplement;
    private String nameSupplement;
    private String nameProduct;
    private String nameCarte;
    private int numberOption;
    private boolean isBold;
    private double price;
    private int index_carte;
    private int number_free;
    private boolean separate;
    private String weight;
    private boolean multiple_category;
    private boolean display_free;
    private boolean force_free;
    private String ref_web;
    private String ref_product;
    private String ref_carte;
    private int id_groupe_option;
    private String name_groupe_option;
    private String path;
    /**
     * Stays -1 unless a constructor sets it; the sub-option constructor leaves it at -1.
     */
    private int printer = -1;
    private int shift_option;
    private boolean display_screen_sorti;
    private String color;
    private String alias_kitchen;
    private boolean no_printable;
    private boolean print_black_background;
    private boolean hidden_in_kitchen;
    private boolean convert_to_product;
    private int parent_supplement_id;
    /**
     * -1 for an option not chosen inside a sub-option group; only the sub-option constructor and
     * the setter change it.
     */
    private int idGroupSubSupplementInfo = -1;
    private int id_sub_product;
    /**
     * Starts at 1; only setQuantity_product changes it.
     */
    private double quantity_product = 1;
    private int order_option;

    /** A sub-option chosen in a group of sub-options of the option parent_supplement_id. */
    public OptionItemOrder(int idCarte, int idProduct, String nameProduct, String nameCarte, int numberOption, int index_carte,
                           int number_free, SupplementItemInfo option, int parent_supplement_id, int idGroupSubSupplementInfo) {
        this.idCarte = idCarte;
        this.idProduct = idProduct;
        this.nameProduct = nameProduct;
        this.nameCarte = nameCarte;
        this.numberOption = numberOption;
        this.index_carte = index_carte;
        this.number_free = number_free;
        // setOption fills ids, names, alias, ref_web, path and group from the option. The option
        // must not be null here, since the next line calls getPrice_order on it.
        setOption(option);
        this.price = option.getPrice_order();
        this.parent_supplement_id = parent_supplement_id;
        this.idGroupSubSupplementInfo = idGroupSubSupplementInfo;
    }

    /** An option chosen on the kiosk. */
    public OptionItemOrder(int idCarte, int idProduct, int supplement, String nameSupplement, String nameProduct, String nameCarte,
                           int numberOption, boolean isBold, double price, int index_carte, int number_free, boolean separate,
                           boolean force_free, String ref_web, int id_groupe_option, String path, int printer, int shift_option,
                           boolean display_screen_sorti, String color, SupplementItemInfo option, boolean no_printable,
                           String ref_product, String ref_carte, String name_groupe_option) {
        // The shared fields go through the private constructor first. ref_web and path are then
        // set again, so the values passed here replace those setOption took from the option, even
        // when they are null.
        this(idCarte, idProduct, supplement, nameSupplement, nameProduct, nameCarte, numberOption, isBold, price, index_carte,
                number_free, separate, id_groupe_option, printer, shift_option, display_screen_sorti, color, option, no_printable,
                name_groupe_option);
        this.force_free = force_free;
        this.ref_web = ref_web;
        this.path = path;
        this.ref_product = ref_product;
        this.ref_carte = ref_carte;
    }

    /** An option chosen at the register (weight: "light" or "heavy"). */
    public OptionItemOrder(int idCarte, int idProduct, int supplement, String nameSupplement, String nameProduct, String nameCarte,
                           int numberOption, boolean isBold, double price, int index_carte, int number_free, boolean separate,
                           String weight, boolean multiple_category, boolean display_free, int id_groupe_option, boolean force_free,
                           int printer, int shift_option, boolean display_screen_sorti, String color, SupplementItemInfo option,
                           boolean no_printable, String name_groupe_option, boolean print_black_background) {
        // print_black_background passed here replaces the value setOption took from the option;
        // weight, multiple_category, display_free and force_free are only set by this constructor.
        this(idCarte, idProduct, supplement, nameSupplement, nameProduct, nameCarte, numberOption, isBold, price, index_carte,
                number_free, separate, id_groupe_option, printer, shift_option, display_screen_sorti, color, option, no_printable,
                name_groupe_option);
        this.weight = weight;
        this.multiple_category = multiple_category;
        this.display_free = display_free;
        this.force_free = force_free;
        this.print_black_background = print_black_background;
    }

    private OptionItemOrder(int idCarte, int idProduct, int supplement, String nameSupplement, String nameProduct, String nameCarte,
                            int numberOption, boolean isBold, double price, int index_carte, int number_free, boolean separate,
                            int id_groupe_option, int printer, int shift_option, boolean display_screen_sorti, String color,
                            SupplementItemInfo option, boolean no_printable, String name_groupe_option) {
        this.idCarte = idCarte;
        this.idProduct = idProduct;
        // setOption runs before the explicit arguments, so supplement, nameSupplement and
        // id_groupe_option given here win over the option's values. alias_kitchen, ref_web, path
        // and print_black_background keep what the option gave.
        setOption(option);
        this.supplement = supplement;
        this.nameSupplement = nameSupplement;
        this.nameProduct = nameProduct;
        this.nameCarte = nameCarte;
        this.numberOption = numberOption;
        this.isBold = isBold;
        this.price = price;
        this.index_carte = index_carte;
        this.number_free = number_free;
        this.separate = separate;
        this.id_groupe_option = id_groupe_option;
        this.printer = printer;
        this.shift_option = shift_option;
        this.display_screen_sorti = display_screen_sorti;
        this.color = color;
        this.no_printable = no_printable;
        this.name_groupe_option = name_groupe_option;
    }

    private void setOption(SupplementItemInfo option) {
        // A null option leaves these fields at their defaults: 0, null or false.
        if (option != null) {
            this.supplement = option.getiD();
            this.nameSupplement = option.getName();
            this.alias_kitchen = option.getAlias_kitchen();
            this.ref_web = option.getRef_web();
            this.path = option.getPath();
            this.id_groupe_option = option.getId_supplement();
            this.print_black_background = option.isPrint_black_background();
        }
    }

    /**
     * idCarte 3, idProduct 12, index_carte 0 and supplement 45 give "3_12_0_45". numberOption is
     * not part of it, so the same option chosen at another count has the same key.
     */
    public String getKeyOption() {
        return idCarte + "_" + idProduct + "_" + index_carte + "_" + supplement;
    }

    /** The name to print; kitchen tickets use the kitchen alias when the option has one. */
    public String printName(boolean kitchen) {
        // An empty alias counts as none, so the supplement name is printed instead.
        return kitchen && alias_kitchen != null && !alias_kitchen.isEmpty() ? alias_kitchen : nameSupplement;
    }

    public String printPrice() {
        return Formats.CURRENCY.formatValue(price);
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

    public int getNumberOption() {
        return numberOption;
    }

    public void setNumberOption(int numberOption) {
        this.numberOption = numberOption;
    }

    public boolean getIsBold() {
        return isBold;
    }

    /**
     * Boxed on return; the field is a primitive, so the result is never null.
     */
    public Double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getIndex_carte() {
        return index_carte;
    }

    public int getNumber_free() {
        return number_free;
    }

    public void setNumber_free(int number_free) {
        this.number_free = number_free;
    }

    public String getWeight() {
        return weight;
    }

    public boolean isDisplay_free() {
        return display_free;
    }

    public boolean isForce_free() {
        return force_free;
    }

    public int getId_groupe_option() {
        return id_groupe_option;
    }

    public String getName_groupe_option() {
        return name_groupe_option;
    }

    public String getPath() {
        return path;
    }

    public int getPrinter() {
        return printer;
    }

    public int getShift_option() {
        return shift_option;
    }

    public boolean isNo_printable() {
        return no_printable;
    }

    public boolean isPrint_black_background() {
        return print_black_background;
    }

    public boolean isHidden_in_kitchen() {
        return hidden_in_kitchen;
    }


    public boolean isConvert_to_product() {
        return convert_to_product;
    }

    public void setConvert_to_product(boolean convert_to_product) {
        this.convert_to_product = convert_to_product;
    }

    public int getParent_supplement_id() {
        return parent_supplement_id;
    }

    public int getIdGroupSubSupplementInfo() {
        return idGroupSubSupplementInfo;
    }

    /**
     * Returns the same value as getIdGroupSubSupplementInfo.
     */
    public int getGroupSubSupplementInfo_ID() {
        return idGroupSubSupplementInfo;
    }

    public void setIdGroupSubSupplementInfo(int idGroupSubSupplementInfo) {
        this.idGroupSubSupplementInfo = idGroupSubSupplementInfo;
    }

    public int getId_sub_product() {
        return id_sub_product;
    }


    public double getQuantity_product() {
        return quantity_product;
    }

    public void setQuantity_product(double quantity_product) {
        this.quantity_product = quantity_product;
    }

    public void setOrder_option(int order_option) {
        this.order_option = order_option;
    }

    /**
     * Shallow copy. Every field is a primitive or a String, so the copy shares nothing that can be
     * changed through it.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
