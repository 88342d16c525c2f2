package com.telvozo.pos.ticket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A group of options offered on a product (e.g. "Sauces"): how many may be chosen, how many are free,
 * how it is shown and printed, and its items. option_free_tmp counts the free options already used.
 */
public class SupplementProduct {
    private int iD;
    private String name;
    private String color;
    private String path;
    private boolean has_options;
    private boolean isBold;
    private int max_options;
    private int min_options;
    private int number_click;
    private int option_free;
    private int option_free_tmp;
    private int printer = -1;
    private int shift_option;
    private boolean display_free;
    private boolean display_screen_sorti;
    private boolean free_able;
    private boolean multiple_category;
    private boolean no_printable;
    private boolean order_name;
    private boolean print_black_background;
    private boolean separate;
    private int default_max_options;
    private int default_option_free;
    private Map<String, int[]> infosSize = new HashMap<>();
    private List<SupplementItemInfo> items = new ArrayList<>();

    public SupplementProduct(int iD, String name, int min_options, int max_options, int number_click, int option_free) {
        this.iD = iD;
        this.name = name;
        this.min_options = min_options;
        this.max_options = max_options;
        // The defaults are kept so that reloadInfoSize can restore them for a size with no entry
        // of its own.
        this.default_max_options = max_options;
        this.number_click = number_click;
        this.option_free = option_free;
        this.default_option_free = option_free;
        // Fixed from the initial maximum; reloadInfoSize changes max_options but never this flag.
        this.has_options = max_options > 0;
        this.free_able = option_free > 0;
    }

    /** Maximum of options and free options of the group for one product size. */
    public void putInfoSize(String size, int max_options, int option_free) {
        // Replaces any earlier entry for the same size. The array is {max_options, option_free},
        // in that order.
        infosSize.put(size, new int[]{max_options, option_free});
    }

    public void reloadInfoSize(String size) {
        // A null size, or a size never given to putInfoSize, restores the defaults. With defaults
        // 3/1 and putInfoSize("Grande", 5, 2), reloading "Grande" gives 5/2 and reloading "Petite"
        // gives 3/1.
        int[] info = size != null ? infosSize.get(size) : null;
        max_options = info != null ? info[0] : default_max_options;
        option_free = info != null ? info[1] : default_option_free;
        // Recomputed so that a size with no free options turns free_able off.
        free_able = option_free > 0;
    }

    public int getiD() {
        return iD;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean getHas_options() {
        return has_options;
    }

    public boolean getIsBold() {
        return isBold;
    }


    public int getMax_options() {
        return max_options;
    }

    public int getMin_options() {
        return min_options;
    }

    public int getNumber_click() {
        return number_click;
    }

    public int getOption_free() {
        return option_free;
    }

    public int getOption_free_tmp() {
        return option_free_tmp;
    }

    public void setOption_free_tmp(int option_free_tmp) {
        this.option_free_tmp = option_free_tmp;
    }

    /** Free options of the group already ordered on the current line. */
    public int getOrderSupplement() {
        // The same counter as getOption_free_tmp. reloadInfoSize does not reset it, so it is
        // cleared through setOption_free_tmp.
        return option_free_tmp;
    }

    public int getPrinter() {
        return printer;
    }


    public int getShift_option() {
        return shift_option;
    }


    public boolean isDisplay_free() {
        return display_free;
    }


    public boolean isDisplay_screen_sorti() {
        return display_screen_sorti;
    }


    public boolean isFree_able() {
        return free_able;
    }

    public boolean isMultiple_category() {
        return multiple_category;
    }


    public boolean isNo_printable() {
        return no_printable;
    }


    public boolean isOrder_name() {
        return order_name;
    }


    public boolean isPrint_black_background() {
        return print_black_background;
    }

    public void setPrint_black_background(boolean print_black_background) {
        this.print_black_background = print_black_background;
    }

    public boolean isSeparate() {
        return separate;
    }


    public List<SupplementItemInfo> getItems() {
        return items;
    }

    public void setItems(List<SupplementItemInfo> items) {
        // Stores the list as given, so later changes to the caller's list show in this group.
        this.items = items;
    }
}
