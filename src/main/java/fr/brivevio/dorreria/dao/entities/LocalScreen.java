package fr.brivevio.dorreria.dao.entities;

import java.io.Serializable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Entity for table LocalScreen: a screen name and its IP address, both plain strings with no
 * format check.
 */
@Entity
@Table(name = "LocalScreen")
public class LocalScreen implements Serializable {

    /**
     * The database assigns id on insert, so it is null before save.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Integer id;

    @Column(name = "name_screen")
    private String name_screen;

    @Column(name = "address_ip")
    private String address_ip;

    public LocalScreen() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName_screen() {
        return name_screen;
    }

    public void setName_screen(String name_screen) {
        this.name_screen = name_screen;
    }

    public String getAddress_ip() {
        return address_ip;
    }

    public void setAddress_ip(String address_ip) {
        this.address_ip = address_ip;
    }

}
