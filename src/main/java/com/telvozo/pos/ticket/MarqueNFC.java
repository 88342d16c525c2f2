package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;
import com.telvozo.basic.BasicStorage;
import com.telvozo.dao.DataLogicSales;

/**
 * Company identity printed on receipts and invoices (NF525 mentions).
 */
public class MarqueNFC {
    private String company;
    private String adresse1;
    private String zipCode;
    private String city;
    private String country;
    private String tel;
    private String email;
    private String siret;
    private String codeNAF;
    private String intraTVA;
    private String rcs;
    private String greffe;
    private String capital_social;
    private String forme_juridique;
    private String metier;

    /**
     * Empty constructor; every field stays null until its setter runs.
     */
    public MarqueNFC() {
    }

    /** The company identity read once from the database, then kept in BasicStorage. */
    public static MarqueNFC fetchOrStore(DataLogicSales dlSales) throws BasicException {
        // Looked up under a fixed key, so once stored every caller gets the same instance.
        // Whatever sits under that key must be a MarqueNFC, or the cast throws.
        MarqueNFC marqueNF = (MarqueNFC) BasicStorage.getObject("MARQUE_NF_INSTANCE");
        // Once an instance is stored, later changes in the database are not seen through this
        // method.
        if (marqueNF == null) {
            marqueNF = dlSales.getMarqueNF();
            // A null from the database is not stored, so each call queries again until a row comes
            // back.
            if (marqueNF != null) {
                BasicStorage.putObject("MARQUE_NF_INSTANCE", marqueNF);
            }
        }
        return marqueNF;
    }

    public String getCompany() {
        return company;
    }

    public String getAdresse1() {
        return adresse1;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getTel() {
        return tel;
    }

    public String getEmail() {
        return email;
    }

    public String getSiret() {
        return siret;
    }

    public String getCodeNAF() {
        return codeNAF;
    }

    public String getIntraTVA() {
        return intraTVA;
    }

    public String getRcs() {
        return rcs;
    }

    public String getGreffe() {
        return greffe;
    }

    public String getCapital_social() {
        return capital_social;
    }

    public String getForme_juridique() {
        return forme_juridique;
    }

    public String getMetier() {
        return metier;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setAdresse1(String adresse1) {
        this.adresse1 = adresse1;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setSiret(String siret) {
        this.siret = siret;
    }

    public void setCodeNAF(String codeNAF) {
        this.codeNAF = codeNAF;
    }

    public void setIntraTVA(String intraTVA) {
        this.intraTVA = intraTVA;
    }

    public void setRcs(String rcs) {
        this.rcs = rcs;
    }

    public void setGreffe(String greffe) {
        this.greffe = greffe;
    }

    public void setCapital_social(String capital_social) {
        this.capital_social = capital_social;
    }

    public void setForme_juridique(String forme_juridique) {
        this.forme_juridique = forme_juridique;
    }

    public void setMetier(String metier) {
        this.metier = metier;
    }
}
