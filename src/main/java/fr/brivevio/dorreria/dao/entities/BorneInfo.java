package fr.brivevio.dorreria.dao.entities;

import java.io.Serializable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Entity for table BorneInfo: a borne name and its IP address, both kept as plain strings with no
 * format check.
 */
@Entity
@Table(name = "BorneInfo")
public class BorneInfo implements Serializable {

    /**
     * The database assigns id on insert, so it is null before save.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Integer id;

    @Column(name = "name_borne")
    private String name_borne;

    @Column(name = "address_ip")
    private String address_ip;

    public BorneInfo() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName_borne() {
        return name_borne;
    }

    public void setName_borne(String name_borne) {
        this.name_borne = name_borne;
    }

    public String getAddress_ip() {
        return address_ip;
    }

    public void setAddress_ip(String address_ip) {
        this.address_ip = address_ip;
    }

}
