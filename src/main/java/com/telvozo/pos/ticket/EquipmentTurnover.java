package com.telvozo.pos.ticket;

/**
 * Turnover of one equipment (a caisse or a borne, by host name) in the global synthesis.
 */
public class EquipmentTurnover {

    private String name;
    private double turnover;
    private String type;

    /**
     * All values are fixed at construction. There are no setters.
     */
    public EquipmentTurnover(String name, double turnover, String type) {
        this.name = name;
        this.turnover = turnover;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public double getTurnover() {
        return turnover;
    }

    public String getType() {
        return type;
    }
}
