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

/** Tag (allergen, label) shown with a kitchen order line. */
@Entity
@Table(name = "TAG_LINE")
public class TagLine implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;
    @Column(name = "ID_TAG")
    private int idTag;
    @Column(name = "NAME")
    private String name;
    @JoinColumn(name = "ID_LINE", referencedColumnName = "ID")
    @ManyToOne(optional = false)
    private LinesOrder idLine;

    public TagLine() {
    }

    /**
     * Shallow copy: the copy keeps the same id and the same line object.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
