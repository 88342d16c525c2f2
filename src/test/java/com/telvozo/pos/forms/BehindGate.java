package com.telvozo.pos.forms;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * For tries behind the licence gate (GUIDE decision 5): starts the program's own JRootApp as StartPOS does, then
 * continues as the gate does once a licence is valid, the database holding the company identity that an activation
 * leaves. Run it with user.home pointing at a fresh folder.
 */
public class BehindGate {

    public static void main(String[] args) throws Exception {
        AppConfig config = AppConfig.getInstance();
        if (!config.getConfigFile().exists()) {
            config.setProperty("machine.token", com.telvozo.pos.util.StringUtils.getToken());
            config.save();
            config = AppConfig.getInstance();
        }
        AppLocal.token = config.getProperty("machine.token");
        config.initAppLocal();
        AppConfig props = config;
        SwingUtilities.invokeAndWait(() -> {
            JRootApp root = new JRootApp();
            root.initApp(props);
            JFrame frame = new JFrame("Dorreria (behind the licence gate)");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.setContentPane(root);
            frame.setSize(1280, 800);
            frame.setVisible(true);
            root.loadFirstViewAfterCheckKeyLicence();
        });
        // the company identity (MARQUENF) that an activation leaves, as the licence screen shows it
        try (Connection db = DriverManager.getConnection(props.getProperty("db.URL")); Statement st = db.createStatement();
                ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM MARQUENF")) {
            if (rs.next() && rs.getInt(1) == 0) {
                st.executeUpdate("INSERT INTO MARQUENF (COMPANY, ADRESSE1, ZIPCODE, CITY, COUNTRY, TEL, EMAIL, SIRET) VALUES "
                        + "('Restaurant d''essai', '1 place de la Gare', '75001', 'Paris', 'France', '0100000000', "
                        + "'essai@example.org', '12345678900011')");
            }
        }
    }
}
