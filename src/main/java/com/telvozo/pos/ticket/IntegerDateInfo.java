package com.telvozo.pos.ticket;

/**
 * Turnover of one day, month or year, given by its number.
 */
public class IntegerDateInfo implements TurnoverInfo {

    private int index;
    private double turnover;

    /**
     * The index is a day, month or year number, depending on the query that built it. Values are
     * fixed at construction.
     */
    public IntegerDateInfo(int index, double turnover) {
        this.index = index;
        this.turnover = turnover;
    }

    @Override
    public Integer getIndex() {
        return index;
    }

    @Override
    public Double getturnover() {
        return turnover;
    }
}
