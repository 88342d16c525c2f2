package fr.brivevio.dorreria.dao.entities;

import java.io.Serializable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Entity for table TagInfo. logo_tag and background_catalog are stored as plain strings.
 */
@Entity
@Table(name = "TagInfo")
public class TagInfo implements Serializable {

    /**
     * A primitive int id reads 0 before save rather than null.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private int id;

    @Column(name = "name")
    private String name;

    @Column(name = "logo_tag")
    private String logo_tag;

    @Column(name = "background_catalog")
    private String background_catalog;

    public TagInfo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo_tag() {
        return logo_tag;
    }

    public void setLogo_tag(String logo_tag) {
        this.logo_tag = logo_tag;
    }

    public String getBackground_catalog() {
        return background_catalog;
    }

    public void setBackground_catalog(String background_catalog) {
        this.background_catalog = background_catalog;
    }

    /**
     * Returns name as is, which may be null.
     */
    @Override
    public String toString() {
        return name;
    }

}
