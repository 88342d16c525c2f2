package com.telvozo.pos.forms;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * For tries behind the licence gate (GUIDE decision 5): starts the program as StartPOS does, every step up to the
 * licence check, then continues as the gate does once a licence is valid, the database holding the company identity
 * that an activation leaves and the licence number that it keeps. Run it with user.home pointing at a fresh folder.
 */
public class BehindGate {

    public static void main(String[] args) {
        StartPOS.start(root -> {
            // the company identity (MARQUENF) that an activation leaves, as the licence screen shows it
            try (Connection db = DriverManager.getConnection(AppConfig.getInstance().getProperty("db.URL"));
                    Statement st = db.createStatement(); ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM MARQUENF")) {
                if (rs.next() && rs.getInt(1) == 0) {
                    st.executeUpdate("INSERT INTO MARQUENF (COMPANY, ADRESSE1, ZIPCODE, CITY, COUNTRY, TEL, EMAIL, SIRET) VALUES "
                            + "('Restaurant d''essai', '1 place de la Gare', '75001', 'Paris', 'France', '0100000000', "
                            + "'essai@example.org', '12345678900011')");
                }
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
            // the licence number that an activation keeps beside mode.display (LicenceKeyController.setInfoCaisse)
            AppConfig config = AppConfig.getInstance();
            if (config.getProperty("licence.id").isEmpty()) {
                config.setProperty("licence.id", "4242");
                config.save();
                AppLocal.setLicenceId(4242L);
            }
            root.loadFirstViewAfterCheckKeyLicence();
        });
    }
}
