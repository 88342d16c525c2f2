package com.telvozo.pos.ticket;

public class MonthInfo {
    private int id;
    private String name;

    public MonthInfo(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Anything that shows this object as text shows only the month name.
     */
    @Override
    public String toString() {
        return name;
    }
}
