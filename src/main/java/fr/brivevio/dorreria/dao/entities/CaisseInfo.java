package fr.brivevio.dorreria.dao.entities;

import com.telvozo.pos.ticket.UserInfo;
import java.util.Date;

/**
 * Plain value object, not a JPA entity. Its id is a String, unlike the generated Integer ids of
 * the mapped entities.
 */
public class CaisseInfo {

    private String id;
    private Date dateOpen;
    private Date dateClose;
    private double fondCaisse;
    private double fondClose;
    private UserInfo user_open;
    private String user_open_id;
    private UserInfo user_close;
    /**
     * ouverte is a primitive boolean and reads false after the no-arg constructor.
     */
    private boolean ouverte;

    public CaisseInfo() {
    }

    public void setDateOpen(Date dateOpen) {
        this.dateOpen = dateOpen;
    }

    public void setFondCaisse(double fondCaisse) {
        this.fondCaisse = fondCaisse;
    }

    public void setUser_open(UserInfo user_open) {
        this.user_open = user_open;
    }

    public String getId() {
        return id;
    }

    public Date getDateOpen() {
        return dateOpen;
    }

    public Date getDateClose() {
        return dateClose;
    }

    public void setDateClose(Date dateClose) {
        this.dateClose = dateClose;
    }

    public double getFondCaisse() {
        return fondCaisse;
    }

    public double getFondClose() {
        return fondClose;
    }

    public void setFondClose(double fondClose) {
        this.fondClose = fondClose;
    }

    public UserInfo getUser_open() {
        return user_open;
    }

    public String getUser_open_id() {
        return user_open_id;
    }

    public UserInfo getUser_close() {
        return user_close;
    }

    public void setUser_close(UserInfo user_close) {
        this.user_close = user_close;
    }

    public boolean isOuverte() {
        return ouverte;
    }

    public void setOuverte(boolean ouverte) {
        this.ouverte = ouverte;
    }

    /**
     * id and user_open_id have no setters, so this constructor is the only way to set them.
     * user_open_id comes before user_open in the parameter list.
     */
    public CaisseInfo(String id, Date dateOpen, Date dateClose, double fondCaisse, double fondClose, String user_open_id, UserInfo user_open, UserInfo user_close, boolean ouverte) {
        this.id = id;
        this.dateOpen = dateOpen;
        this.dateClose = dateClose;
        this.fondCaisse = fondCaisse;
        this.fondClose = fondClose;
        this.user_open_id = user_open_id;
        this.user_open = user_open;
        this.user_close = user_close;
        this.ouverte = ouverte;
    }

}
