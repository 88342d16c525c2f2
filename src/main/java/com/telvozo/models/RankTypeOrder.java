package com.telvozo.models;

/**
 * One named line holding a double amount (ca) and an int count (nombre).
 */
public class RankTypeOrder {
    private String name;
    private double ca;
    private int nombre;

    public RankTypeOrder() {
    }

    public RankTypeOrder(String name, double ca, int nombre) {
        this.name = name;
        this.ca = ca;
        this.nombre = nombre;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getCa() {
        return ca;
    }

    public void setCa(double ca) {
        this.ca = ca;
    }
}
