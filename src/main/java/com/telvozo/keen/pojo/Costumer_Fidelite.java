package com.telvozo.keen.pojo;

/** A row of the former loyalty store (franchise, id, customer phone), read to migrate it to the new API. */
public class Costumer_Fidelite {

    /**
     * When read by CassandraManager, a missing field is an empty string rather than null.
     */
    private final String franchise_uuid;
    private final String id;
    private final String phone;

    public Costumer_Fidelite(String franchise_uuid, String id, String phone) {
        this.franchise_uuid = franchise_uuid;
        this.id = id;
        this.phone = phone;
    }

    public String getFranchise_uuid() {
        return franchise_uuid;
    }

    public String getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }
}
