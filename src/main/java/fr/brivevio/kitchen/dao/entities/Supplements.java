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

/** Option (supplement) of a kitchen order line. */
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
    @JoinColumn(name = "ID_LINE", referencedColumnName = "ID")
    @ManyToOne(optional = false)
    private LinesOrder idLine;

    public Supplements() {
    }

    public Supplements(String name, int quantity, String nameProduct, LinesOrder idLine) {
        this.name = name;
        this.quantity = quantity;
        this.nameProduct = nameProduct;
        this.idLine = idLine;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
