/*
 * JPA entity for the SecurityCheck table that is also a JAXB root element. Each row holds a
 * lastValidationDateCrypted string and a flag for whether a temporary password was used. The
 * database assigns the id on insert.
 */
package fr.brivevio.dorreria.dao.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "SecurityCheck")
@XmlRootElement
public class SecurityCheck implements Serializable {

    /**
     * The database identity column fills this on insert, so a new instance reads 0 until it is
     * persisted and reloaded.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private int id;

    @Column(name = "lastValidationDateCrypted")
    private String lastValidationDateCrypted;

    @Column(name = "isTemporaryPasswordUsed")
    private boolean isTemporaryPasswordUsed;

    /**
     * JPA and JAXB both need this no-argument constructor to build instances reflectively.
     */
    public SecurityCheck() {
    }

    /**
     * The id is deliberately left unset here so the identity column can generate it.
     */
    public SecurityCheck(String lastValidationDateCrypted, boolean isTemporaryPasswordUsed) {
        this.lastValidationDateCrypted = lastValidationDateCrypted;
        this.isTemporaryPasswordUsed = isTemporaryPasswordUsed;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLastValidationDateCrypted() {
        return lastValidationDateCrypted;
    }

    public void setLastValidationDateCrypted(String lastValidationDateCrypted) {
        this.lastValidationDateCrypted = lastValidationDateCrypted;
    }

    public boolean isTemporaryPasswordUsed() {
        return isTemporaryPasswordUsed;
    }

    public void setTemporaryPasswordUsed(boolean temporaryPasswordUsed) {
        isTemporaryPasswordUsed = temporaryPasswordUsed;
    }
}
