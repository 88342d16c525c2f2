package com.telvozo.pos.ticket;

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
}
