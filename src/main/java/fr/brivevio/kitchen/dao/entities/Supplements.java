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

/** Option (supplement) of a kitchen order line; on a shared order's line, also an ingredient taken out (quantity 0). */
@Entity
@Table(name = "SUPPLEMENTS")
public class Supplements implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;
    @Column(name = "NAME")
    private String name;
    @Column(name = "QUANTITY")
    private int quantity;
    @Column(name = "NAME_PRODUCT")
    private String nameProduct;
    /**
     * The column defaults fill the existing rows when update adds these columns to an older table.
     */
    @Column(name = "ID_SUPPLEMENT", columnDefinition = "int default 0")
    private int supplement;
    @Column(name = "PRICE", columnDefinition = "double default 0")
    private double price;
    @JoinColumn(name = "ID_LINE", referencedColumnName = "ID")
    @ManyToOne(optional = false)
    private LinesOrder idLine;

    public Supplements() {
    }

    /**
     * Option sent from the register. The supplement id and the price stay 0.
     */
    public Supplements(String name, int quantity, String nameProduct, LinesOrder idLine) {
        this.name = name;
        this.quantity = quantity;
        this.nameProduct = nameProduct;
        this.idLine = idLine;
    }

    /**
     * Option with its id and price. nameProduct is left null.
     */
    public Supplements(int supplement, String name, int quantity, double price, LinesOrder idLine) {
        this(name, quantity, null, idLine);
        this.supplement = supplement;
        this.price = price;
    }

    public int getSupplement() { return supplement; }

    public String getName() { return name; }

    public int getQuantity() { return quantity; }

    public double getPrice() { return price; }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
