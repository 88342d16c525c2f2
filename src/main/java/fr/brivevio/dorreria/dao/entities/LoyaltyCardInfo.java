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
 * Entity for table LoyaltyCardInfo. Several cards may reference the same CustomerInfo through
 * id_customer.
 */
@Entity
@Table(name = "LoyaltyCardInfo")
public class LoyaltyCardInfo implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Integer id;

    /**
     * credit and number_use are wrapper types and read null when the column is NULL. Unboxing them
     * without a check throws NullPointerException.
     */
    @Column(name = "credit")
    private Double credit;

    @Column(name = "number_use")
    private Integer number_use;

    /**
     * TIMESTAMP keeps both the date and the time of day.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "initialized_at")
    private Date initialized_at;

    @ManyToOne
    @JoinColumn(name = "id_customer")
    private CustomerInfo customer;

    public LoyaltyCardInfo() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Double getCredit() {
        return credit;
    }

    public void setCredit(Double credit) {
        this.credit = credit;
    }

    public Integer getNumber_use() {
        return number_use;
    }

    public void setNumber_use(Integer number_use) {
        this.number_use = number_use;
    }

    public Date getInitialized_at() {
        return initialized_at;
    }

    public void setInitialized_at(Date initialized_at) {
        this.initialized_at = initialized_at;
    }

    public CustomerInfo getCustomer() {
        return customer;
    }

    public void setCustomer(CustomerInfo customer) {
        this.customer = customer;
    }

}
