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

/** Kitchen screen that shows a line, with the line status on that screen. */
@Entity
@Table(name = "SCREEN_LINE")
public class ScreenLineNew implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Integer id;
    /**
     * Screen number taken from the product's display setting. save adds a row only when that
     * setting is above 0.
     */
    @Column(name = "ID_SCREEN")
    private int idScreen;
    /**
     * Each screen keeps its own status for the line, starting at "pending".
     */
    @Column(name = "STATUS")
    private String status;
    @JoinColumn(name = "ID_LINE", referencedColumnName = "ID")
    @ManyToOne(optional = false)
    private LinesOrder idLine;

    public ScreenLineNew() {
    }

    public ScreenLineNew(int idScreen, String status, LinesOrder idLine) {
        this.idScreen = idScreen;
        this.status = status;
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
