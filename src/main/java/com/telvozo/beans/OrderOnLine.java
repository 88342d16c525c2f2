package com.telvozo.beans;

import java.util.Date;

import org.json.JSONObject;

/** An order received from the online-ordering site: summary fields plus the whole JSON of the order. */
public class OrderOnLine {

    /**
     * Stays 0 until set.
     */
    private int id;
    private Date dateCmd;
    private Date dateDelevery;
    private String type;
    /**
     * Raw client JSON, kept beside clientName and clientTel. Nothing here keeps them in sync.
     */
    private JSONObject client;
    private String clientName;
    private String clientTel;
    private String adresse;
    /**
     * Total stored as a double, as received.
     */
    private double total;
    private String typePayment;
    /**
     * The whole order JSON. The summary fields are set separately and are not derived from it.
     */
    private JSONObject jsonOrder;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public Date getDateCmd() { return dateCmd; }
    public void setDateCmd(Date dateCmd) { this.dateCmd = dateCmd; }
    public Date getDateDelevery() { return dateDelevery; }
    public void setDateDelevery(Date dateDelevery) { this.dateDelevery = dateDelevery; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public JSONObject getClient() { return client; }
    public void setClient(JSONObject client) { this.client = client; }
    public String getClientName() { return clientName; }
    public void setClientName(String clientName) { this.clientName = clientName; }
    public String getClientTel() { return clientTel; }
    public void setClientTel(String clientTel) { this.clientTel = clientTel; }
    public String getAdresse() { return adresse; }
    public void setAdresse(String adresse) { this.adresse = adresse; }
    public double getTotal() { return total; }
    public void setTotal(double total) { this.total = total; }
    public String getTypePayment() { return typePayment; }
    public void setTypePayment(String typePayment) { this.typePayment = typePayment; }
    public JSONObject getJsonOrder() { return jsonOrder; }
    public void setJsonOrder(JSONObject jsonOrder) { this.jsonOrder = jsonOrder; }
}
