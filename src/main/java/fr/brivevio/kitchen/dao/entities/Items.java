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

/** Product chosen in a menu (carte) of a kitchen order line. */
@Entity
@Table(name = "ITEMS")
public class Items implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;
    @Column(name = "NAME")
    private String name;
    @Column(name = "NAME_CARTE")
    private String nameCarte;
    @Column(name = "QUANTITY")
    private int quantity;
    @Column(name = "SIZE_PRODUCT")
    private String sizeProduct;
    /**
     * Owning side of the link to the line. optional = false, so an item always has a line.
     */
    @JoinColumn(name = "ID_LINE", referencedColumnName = "ID")
    @ManyToOne(optional = false)
    private LinesOrder idLine;

    public Items() {
    }

    public Items(String name, String nameCarte, int quantity, String sizeProduct, LinesOrder idLine) {
        this.name = name;
        this.nameCarte = nameCarte;
        this.quantity = quantity;
        this.sizeProduct = sizeProduct;
        this.idLine = idLine;
    }

    /**
     * Shallow copy: the copy keeps the same id and the same line object.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
