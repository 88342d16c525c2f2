package fr.brivevio.dorreria.dao.entities;

import java.io.Serializable;
import java.util.List;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Entity for table CustomerInfo. AddressInfo and LoyaltyCardInfo rows refer to it through their
 * id_customer columns.
 */
@Entity
@Table(name = "CustomerInfo")
public class CustomerInfo implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Integer id;

    @Column(name = "name")
    private String name;

    @Column(name = "phone")
    private String phone;

    @Column(name = "companyname")
    private String companyname;

    @Column(name = "siret")
    private String siret;

    @Column(name = "num_tva")
    private String num_tva;

    @Column(name = "synchronised")
    private boolean synchronised;

    @Transient
    private List<LoyaltyCardInfo> loyaltyCardCollection;

    public CustomerInfo() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public String getSiret() {
        return siret;
    }

    public void setSiret(String siret) {
        this.siret = siret;
    }

    public String getNum_tva() {
        return num_tva;
    }

    public void setNum_tva(String num_tva) {
        this.num_tva = num_tva;
    }

    public boolean isSynchronised() {
        return synchronised;
    }

    public void setSynchronised(boolean synchronised) {
        this.synchronised = synchronised;
    }

    public List<LoyaltyCardInfo> getLoyaltyCardCollection() {
        return loyaltyCardCollection;
    }

    public void setLoyaltyCardCollection(List<LoyaltyCardInfo> loyaltyCardCollection) {
        this.loyaltyCardCollection = loyaltyCardCollection;
    }

    /**
     * Returns name as is, which may be null.
     */
    @Override
    public String toString() {
        return name;
    }

    /** The phone as printed on tickets. */
    public String printPhone() {
        // A null phone becomes an empty string, so callers building ticket text get no null here.
        return phone == null ? "" : phone;
    }
}
