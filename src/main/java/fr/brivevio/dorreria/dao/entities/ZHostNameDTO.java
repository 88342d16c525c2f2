package fr.brivevio.dorreria.dao.entities;

/**
 * Getters only. Nothing in this class sets host_name or total.
 */
public class ZHostNameDTO {
    private String host_name;
    private double total;

    public String getHost_name() {
        return host_name;
    }

    public double getTotal() {
        return total;
    }
}
