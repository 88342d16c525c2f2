package com.telvozo.models;

/** One point of the X report chart: turnover and number of orders of an hour/day/month. */
public class LineChartModel {

    private double turnover;
    private double orders;

    /**
     * Leaves turnover and orders at 0.
     */
    public LineChartModel() {
    }

    public LineChartModel(double turnover, double orders) {
        this.turnover = turnover;
        this.orders = orders;
    }

    public double getTurnover() {
        return turnover;
    }
}
