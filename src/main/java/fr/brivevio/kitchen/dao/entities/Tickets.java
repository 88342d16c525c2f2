package fr.brivevio.kitchen.dao.entities;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Order shared between the equipments of the site (registers, kiosks): taken on one
 * equipment, cashed in on another, which rebuilds it from its lines (LINES_ORDER.ID_SHARED_ORDER).
 */
@Entity
@Table(name = "TICKETS")
public class Tickets implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;
    /**
     * OrderService.getLastNumOrderKitchen also reads these numbers, so shared tickets and kitchen
     * orders draw their numbers from one sequence.
     */
    @Column(name = "NUM_ORDER_KITCHEN")
    private int num_order_kitchen;
    @Column(name = "ID_ORDER_KITCHEN")
    private int id_order_kitchen;
    @Column(name = "CUSTOMER_NAME")
    private String customer_name;
    @Column(name = "CUSTOMER_PHONE")
    private String customer_phone;
    @Column(name = "LICENCE_ID_MACHINE")
    private String licence_id_machine;
    @Column(name = "SOURCE")
    private String source;
    @Column(name = "TYPE_PAYMENT")
    private String type_payment;
    @Column(name = "TOTAL")
    private double total;
    @Column(name = "PAID", nullable = false)
    private boolean paid;
    @Column(name = "PAID_BY")
    private String paid_by;
    @Column(name = "ENCAISSE", nullable = false)
    private boolean encaisse;
    @Column(name = "EXTERIOR_ORDER", nullable = false)
    private boolean exterior_order;
    /**
     * The default fills the existing rows when update adds this column to an older TICKETS table.
     */
    @Column(name = "PRINT_ERROR", columnDefinition = "boolean default false", nullable = false)
    private boolean print_error;
    @Column(name = "STATUS")
    private String status;
    @Column(name = "REASON_CANCEL")
    private String reason_cancel;
    @Column(name = "BARCODE")
    private String barcode;
    /**
     * Rows with a null creation time are never counted when the next kitchen number is computed.
     */
    @Column(name = "CREATED")
    @Temporal(TemporalType.TIMESTAMP)
    private Date created;
    /**
     * One-way link: Hibernate writes ID_SHARED_ORDER on the lines itself. There is no
     * orphanRemoval, so a line taken out of the collection keeps its row and its link is set to
     * null. OrderBy returns the lines in numLine order for the equipment that rebuilds the order.
     */
    @OneToMany(cascade = CascadeType.ALL)
    @JoinColumn(name = "ID_SHARED_ORDER")
    @OrderBy("numLine")
    private Collection<LinesOrder> linesOrderCollection;

    public Tickets() {
    }

    /** id 0 or -1: an order not yet shared. */
    public Tickets(int id) {
        // Any id of 0 or less becomes null, so saveOrUpdate inserts a new row instead of updating
        // row 0.
        this.id = id > 0 ? id : null;
    }

    public Integer getId() {
        return id;
    }

    public int getNum_order_kitchen() {
        return num_order_kitchen;
    }

    public void setNum_order_kitchen(int num_order_kitchen) {
        this.num_order_kitchen = num_order_kitchen;
    }

    public int getId_order_kitchen() {
        return id_order_kitchen;
    }

    public void setId_order_kitchen(int id_order_kitchen) {
        this.id_order_kitchen = id_order_kitchen;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public void setCustomer_phone(String customer_phone) {
        this.customer_phone = customer_phone;
    }

    public void setLicence_id_machine(String licence_id_machine) {
        this.licence_id_machine = licence_id_machine;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getType_payment() {
        return type_payment;
    }

    public void setType_payment(String type_payment) {
        this.type_payment = type_payment;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void setPaid_by(String paid_by) {
        this.paid_by = paid_by;
    }

    public void setEncaisse(boolean encaisse) {
        this.encaisse = encaisse;
    }

    public void setExterior_order(boolean exterior_order) {
        this.exterior_order = exterior_order;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setReason_cancel(String reason_cancel) {
        this.reason_cancel = reason_cancel;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Collection<LinesOrder> getLinesOrderCollection() {
        return linesOrderCollection;
    }

    public void setLinesOrderCollection(Collection<LinesOrder> linesOrderCollection) {
        this.linesOrderCollection = linesOrderCollection;
    }
}
