package com.telvozo.pos.ticket;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of sub-options of an option (e.g. the sauces of a "Menu sauce"): its options, how many may or
 * must be chosen, how many clicks an option takes and how many are free (option_free_tmp counts the free
 * ones already chosen while composing).
 */
public class GroupSubSupplementInfo {

    private int id;
    private String title_group;
    private boolean has_limit_options;
    private int min_options;
    private int max_options;
    private int number_click;
    private int option_free;
    /**
     * This is the only value that can change after construction. It starts at 0.
     */
    private int option_free_tmp;
    private List<SupplementItemInfo> supplements;

    public GroupSubSupplementInfo(int id, String title_group, boolean has_limit_options, int min_options, int max_options,
            int number_click, int option_free, List<SupplementItemInfo> supplements) {
        this.id = id;
        this.title_group = title_group;
        this.has_limit_options = has_limit_options;
        this.min_options = min_options;
        this.max_options = max_options;
        this.number_click = number_click;
        this.option_free = option_free;
        // A null list becomes an empty one, so getSupplements never returns null.
        this.supplements = supplements != null ? supplements : new ArrayList<>();
    }

    public int getId() {
        return id;
    }

    public String getTitle_group() {
        return title_group;
    }

    public boolean isHas_limit_options() {
        return has_limit_options;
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

    public int getOption_free_tmp() {
        return option_free_tmp;
    }

    public void setOption_free_tmp(int option_free_tmp) {
        this.option_free_tmp = option_free_tmp;
    }

    public List<SupplementItemInfo> getSupplements() {
        return supplements;
    }
}
