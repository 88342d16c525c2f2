package fr.brivevio.dorreria.dao.entities;

import java.io.Serializable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Entity for name/value settings. SettingBorneDao.findByName returns the first row for a name, so
 * duplicate names hide the others.
 */
@Entity
@Table(name = "SettingBorne")
public class SettingBorne implements Serializable {

    /**
     * A primitive int id reads 0 before save rather than null.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private int id;

    @Column(name = "setting_name")
    private String setting_name;

    @Column(name = "setting_value")
    private String setting_value;

    /**
     * SettingBorneDao.setLastUpdate writes this together with setting_value, matching by id.
     */
    @Column(name = "last_update")
    private long last_update;

    public SettingBorne() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSetting_name() {
        return setting_name;
    }

    public void setSetting_name(String setting_name) {
        this.setting_name = setting_name;
    }

    public String getSetting_value() {
        return setting_value;
    }

    public void setSetting_value(String setting_value) {
        this.setting_value = setting_value;
    }

    public long getLast_update() {
        return last_update;
    }

    public void setLast_update(long last_update) {
        this.last_update = last_update;
    }

}
