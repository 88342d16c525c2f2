package fr.brivevio.dorreria.dao.entities;

import java.io.Serializable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * JPA entity for table AddressInfo. Each row points to one CustomerInfo through id_customer, and
 * one customer can have several addresses.
 */
@Entity
@Table(name = "AddressInfo")
public class AddressInfo implements Serializable {

    /**
     * Identity generation means the database assigns id on insert, so id is null until the entity
     * is saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Integer id;

    @Column(name = "address")
    private String address;

    @Column(name = "zipcode")
    private String zipcode;

    @Column(name = "city")
    private String city;

    @ManyToOne
    @JoinColumn(name = "id_customer")
    private CustomerInfo customer;

    /**
     * This is a primitive boolean, so a new instance starts false.
     * AddressInfoDao.fetchNotSynchronizedAdress selects rows where this is false.
     */
    @Column(name = "synchronised")
    private boolean synchronised;

    @Column(name = "societe")
    private String societe;

    @Column(name = "batiment")
    private String batiment;

    @Column(name = "escalier")
    private String escalier;

    @Column(name = "etage")
    private String etage;

    @Column(name = "appartement")
    private String appartement;

    @Column(name = "interphone")
    private String interphone;

    @Column(name = "entrycode")
    private String entrycode;

    public AddressInfo() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public CustomerInfo getCustomer() {
        return customer;
    }

    public void setCustomer(CustomerInfo customer) {
        this.customer = customer;
    }

    public boolean isSynchronised() {
        return synchronised;
    }

    public void setSynchronised(boolean synchronised) {
        this.synchronised = synchronised;
    }

    /**
     * The fields from societe to entrycode have getters only. Field access fills them when a row
     * is read, but nothing here can write them.
     */
    public String getSociete() {
        return societe;
    }

    public String getBatiment() {
        return batiment;
    }

    public String getEscalier() {
        return escalier;
    }

    public String getEtage() {
        return etage;
    }

    public String getAppartement() {
        return appartement;
    }

    public String getInterphone() {
        return interphone;
    }

    public String getEntrycode() {
        return entrycode;
    }
}
