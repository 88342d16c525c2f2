package fr.brivevio.dorreria.dao.entities;

import java.io.Serializable;
import java.util.Date;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Entity for table PertInfo: one product line of a PertEntity.
 */
@Entity
@Table(name = "PertInfo")
public class PertInfo implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Integer id;

    @Column(name = "name_category")
    private String name_category;

    @Column(name = "name_product")
    private String name_product;

    /**
     * nb_items is a primitive int and starts at 0.
     */
    @Column(name = "nb_items")
    private int nb_items;

    @Column(name = "total")
    private double total;

    /**
     * Each line keeps its own created_at, separate from the parent's.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "created_at")
    private Date created_at;

    /**
     * Owning side of the relation. id_perte_entity is written from this field, so it must be set
     * for the line to attach to its PertEntity.
     */
    @ManyToOne
    @JoinColumn(name = "id_perte_entity")
    private PertEntity perteEntity;

    public PertInfo() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName_category() {
        return name_category;
    }

    public void setName_category(String name_category) {
        this.name_category = name_category;
    }

    public String getName_product() {
        return name_product;
    }

    public void setName_product(String name_product) {
        this.name_product = name_product;
    }

    public int getNb_items() {
        return nb_items;
    }

    public void setNb_items(int nb_items) {
        this.nb_items = nb_items;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public Date getCreated_at() {
        return created_at;
    }

    public void setCreated_at(Date created_at) {
        this.created_at = created_at;
    }

    public PertEntity getPerteEntity() {
        return perteEntity;
    }

    public void setPerteEntity(PertEntity perteEntity) {
        this.perteEntity = perteEntity;
    }

}
