package com.telvozo.pos.ticket;

/**
 * A table of the restaurant: its id and the number shown on tickets.
 */
public class TableInfo {

    private int id;
    /**
     * Number shown on tickets; id is the key, and the two need not match.
     */
    private int number;

    public TableInfo(int id, int number) {
        this.id = id;
        this.number = number;
    }

    public int getId() {
        return id;
    }

    public int getNumber() {
        return number;
    }
}
