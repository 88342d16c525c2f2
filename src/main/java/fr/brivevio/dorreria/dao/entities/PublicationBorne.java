package fr.brivevio.dorreria.dao.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Entity for table PublicationBorne. Its dates are stored as long numbers rather than Date
 * columns.
 */
@Entity
@Table(name = "PublicationBorne")
public class PublicationBorne implements Serializable {

    /**
     * A primitive int id reads 0 before save rather than null, and there is no setter for it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private int id;

    /**
     * name_pub has a setter but no getter.
     */
    @Column(name = "name_pub")
    private String name_pub;

    @Column(name = "publication_type")
    private String publication_type;

    @Column(name = "last_update")
    private long last_update;

    @Column(name = "start_date")
    private long start_date;

    @Column(name = "end_date")
    private long end_date;

    /**
     * The column name creatdAt must match the database exactly as spelled.
     */
    @Column(name = "creatdAt")
    private long creatdAt;

    @Column(name = "expired")
    private boolean expired;

    public PublicationBorne() {
    }

    public int getId() {
        return id;
    }

    public void setName_pub(String name_pub) {
        this.name_pub = name_pub;
    }

    public String getPublication_type() {
        return publication_type;
    }

    public void setPublication_type(String publication_type) {
        this.publication_type = publication_type;
    }

    public long getLast_update() {
        return last_update;
    }

    public void setLast_update(long last_update) {
        this.last_update = last_update;
    }

    public long getStart_date() {
        return start_date;
    }

    public void setStart_date(long start_date) {
        this.start_date = start_date;
    }

    public long getEnd_date() {
        return end_date;
    }

    public void setEnd_date(long end_date) {
        this.end_date = end_date;
    }

    public long getCreatdAt() {
        return creatdAt;
    }

    public void setCreatdAt(long creatdAt) {
        this.creatdAt = creatdAt;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }
}
