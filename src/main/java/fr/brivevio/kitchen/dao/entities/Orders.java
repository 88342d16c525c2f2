package fr.brivevio.kitchen.dao.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/** Order shown on the kitchen screens, with its lines. */
@Entity
@Table(name = "ORDERS")
public class Orders implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;
    /**
     * Kitchen number shown to the staff, from OrderService.getLastNumOrderKitchen. It starts again
     * at 1 each day after 6 a.m.
     */
    @Column(name = "NUM_ORDER")
    private int numOrder;
    /**
     * Register ticket id. save falls back to it when the ticket has no kitchen order id, and
     * OrderService updates orders by it.
     */
    @Column(name = "ID_TICKET")
    private String idTicket;
    @Column(name = "TYPE_ORDER")
    private String typeOrder;
    @Column(name = "STATUS")
    private String status;
    @Column(name = "NUM_TABLE")
    private int numTable;
    @Column(name = "CUSTOMER_NAME")
    private String customerName;
    @Column(name = "COMMENT")
    private String comment;
    @Column(name = "SOURCE")
    private String source;
    /**
     * Primitive flags with NOT NULL: an unset flag is stored as false.
     */
    @Column(name = "PAID", nullable = false)
    private boolean paid;
    @Column(name = "VALID", nullable = false)
    private boolean valid;
    /**
     * Set by save when an existing order is rewritten. It is cleared, together with the flags of
     * the lines, by OrderService.disableUpdate.
     */
    @Column(name = "UPDATED", nullable = false)
    private boolean updated;
    @Column(name = "CREATED")
    @Temporal(TemporalType.TIMESTAMP)
    private Date created;
    @Column(name = "DELIVERY_DATE")
    @Temporal(TemporalType.TIMESTAMP)
    private Date delivery_date;
    @Column(name = "UPDATED_AT")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedAt;
    /**
     * Lines taken out of this collection are deleted (orphanRemoval). The collection must
     * therefore be cleared and refilled, never replaced by another collection object.
     */
    @OneToMany(orphanRemoval = true, cascade = CascadeType.ALL, mappedBy = "idOrder")
    private Collection<LinesOrder> linesOrderCollection = new ArrayList<>();

    public Orders() {
    }

    public Integer getId() {
        return id;
    }

    public int getNumOrder() {
        return numOrder;
    }

    public void setNumOrder(int numOrder) {
        this.numOrder = numOrder;
    }

    public void setIdTicket(String idTicket) {
        this.idTicket = idTicket;
    }

    public void setTypeOrder(String typeOrder) {
        this.typeOrder = typeOrder;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setNumTable(int numTable) {
        this.numTable = numTable;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Date getDelivery_date() {
        return delivery_date;
    }

    public void setDelivery_date(Date delivery_date) {
        this.delivery_date = delivery_date;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Collection<LinesOrder> getLinesOrderCollection() {
        return linesOrderCollection;
    }
}
