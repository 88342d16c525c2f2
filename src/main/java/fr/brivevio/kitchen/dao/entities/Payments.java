package fr.brivevio.kitchen.dao.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/** Payment of a shared order. */
@Entity
@Table(name = "PAYMENTS")
public class Payments implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;
    @Column(name = "NAME")
    private String name;
    @Column(name = "TOTAL")
    private double total;
    /**
     * optional = false: every payment belongs to exactly one shared ticket.
     */
    @JoinColumn(name = "ID_TICKET", referencedColumnName = "ID")
    @ManyToOne(optional = false)
    private Tickets idTicket;

    public Payments() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public void setIdTicket(Tickets idTicket) {
        this.idTicket = idTicket;
    }
}
