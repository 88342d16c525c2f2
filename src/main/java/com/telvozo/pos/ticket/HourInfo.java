package com.telvozo.pos.ticket;

/**
 * Sales of one hour of the day: turnover and number of orders.
 */
public class HourInfo implements TurnoverInfo {

    private int hour;
    private double turnover;
    private int orders;

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public double getTurnover() {
        return turnover;
    }

    public void setTurnover(double turnover) {
        this.turnover = turnover;
    }

    public int getOrders() {
        return orders;
    }

    public void setOrders(int orders) {
        this.orders = orders;
    }

    @Override
    public Integer getIndex() {
        // The hour is returned boxed. JPanelStats appends " h" to it.
        return hour;
    }

    @Override
    public Double getturnover() {
        return turnover;
    }

    @Override
    public String toString() {
        // Hour 9, turnover 120.5 and 14 orders give "9h : 120.5 (14)".
        return hour + "h : " + turnover + " (" + orders + ")";
    }
}
