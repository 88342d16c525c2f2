package fr.brivevio.dorreria.dao.entities;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Entity for table PertEntity. Its lines are PertInfo rows that point back to it through
 * id_perte_entity.
 */
@Entity
@Table(name = "PertEntity")
public class PertEntity implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Integer id;

    @Column(name = "caissier")
    private String caissier;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "created_at")
    private Date created_at;

    @Column(name = "raison")
    private String raison;

    /**
     * total is stored on its own column and is not computed here from the PertInfo lines.
     */
    @Column(name = "total")
    private double total;

    @Column(name = "deleted")
    private boolean deleted;

    /**
     * mappedBy makes PertInfo.perteEntity the owning side. Adding a line to this list alone stores
     * no link; set the line's perteEntity. EAGER loads every line with each PertEntity.
     */
    @OneToMany(mappedBy = "perteEntity", fetch = FetchType.EAGER)
    private List<PertInfo> pertInfoCollection;

    public PertEntity() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCaissier() {
        return caissier;
    }

    public void setCaissier(String caissier) {
        this.caissier = caissier;
    }

    public Date getCreated_at() {
        return created_at;
    }

    public void setCreated_at(Date created_at) {
        this.created_at = created_at;
    }

    public String getRaison() {
        return raison;
    }

    public void setRaison(String raison) {
        this.raison = raison;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public List<PertInfo> getPertInfoCollection() {
        return pertInfoCollection;
    }

    public void setPertInfoCollection(List<PertInfo> pertInfoCollection) {
        this.pertInfoCollection = pertInfoCollection;
    }

}
