package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.controllers.CaisseController;
import com.telvozo.pos.sales.JCaissePanel;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.TicketInfo;

import fr.brivevio.dorreria.dao.config.DaoConfig;
import fr.brivevio.dorreria.dao.entities.CustomerInfo;
import fr.brivevio.dorreria.dao.entities.LoyaltyCardInfo;
import fr.brivevio.dorreria.services.CustomerService;
import fr.brivevio.dorreria.services.LoyaltyCardService;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Date;

import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;

import org.hibernate.Session;
import org.junit.jupiter.api.Test;

import printer.NetworkPrinterStandIn;

/** Customer, table and bipper typed on the cash screen go on the order before it is saved or paid. */
class CaisseOrderDetailsTest {

    private static Scene sceneOf(java.awt.Container panel) throws Exception {
        return FxTestSupport.onFx(() -> ((JFXPanel) panel.getComponent(0)).getScene());
    }

    private static void type(Scene scene, String id, String text) throws Exception {
        FxTestSupport.onFx(() -> {
            ((TextField) scene.lookup("#" + id)).setText(text);
            return null;
        });
    }

    private static void fire(Scene scene, String id) throws Exception {
        FxTestSupport.onFx(() -> {
            ((Button) scene.lookup("#" + id)).fire();
            return null;
        });
    }

    @Test
    void valideSavesTableAndBipperPrintsThemInTheKitchenAndNeedsBoth() throws Exception {
        JRootApp root = FxTestSupport.startRoot("mode.display=Caisse\nmachine.token=caisse-test\nmandatory.table=yes\nmandatory.bip=yes\n");
        AppLocal.token = AppConfig.getInstance().getProperty("machine.token");
        int table = 100 + (int) (System.nanoTime() % 100000);
        try (Connection c = DriverManager.getConnection(AppConfig.getInstance().getProperty("db.URL"))) {
            c.createStatement().executeUpdate("INSERT INTO RESTO_TABLES (NUM) VALUES (" + table + ")"); // as the table plan does
        }
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        File folder = Files.createTempDirectory(new File("target").toPath(), "kitchen").toFile();
        Thread standIn = new Thread(() -> {
            try {
                NetworkPrinterStandIn.main(new String[]{String.valueOf(port), folder.getPath()});
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        });
        standIn.setDaemon(true);
        standIn.start();
        PrinterInfo kitchen = new PrinterInfo(0, "Cuisine " + port, "Cuisine", "127.0.0.1", String.valueOf(port), "", "Réseau", 1, 48);
        AppLocal.dlSales.addPrinter(kitchen);
        ProductInfoExt soda = CaissePanelTest.seedCarte(AppLocal.dlItems, AppLocal.dlSales, String.valueOf(System.nanoTime()))[1];
        soda.setPrinterID(kitchen.getId());
        AppLocal.dlItems.updateProduct(soda);
        JCaissePanel panel = CaissePanelTest.cashScreen(root);
        CaisseController caisse = panel.getController();
        Scene scene = sceneOf(panel);

        TicketInfo ticket = FxTestSupport.onFx(() -> {
            caisse.newOrder();
            caisse.addLine(soda, null, 2, 2.5, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), null);
            return caisse.getTicket();
        });
        type(scene, "text_bipper", "7");
        fire(scene, "btn_valid");
        assertEquals(0, ticket.getNumero_order(), "mandatory.table: not saved without a table");
        type(scene, "text_table", String.valueOf(table));
        type(scene, "text_bipper", "");
        fire(scene, "btn_valid");
        assertEquals(0, ticket.getNumero_order(), "mandatory.bip: not saved without a bipper");
        type(scene, "text_bipper", "7");
        fire(scene, "btn_valid");

        TicketInfo saved = AppLocal.dlSales.getTicketById(ticket.getId());
        assertEquals(table, saved.getNumTable());
        assertEquals(7, saved.getBipper());
        assertEquals(AppLocal.dlItems.getTableByName(table).getId(), saved.getIdTable(), "linked to the table of the plan");
        File printed = new File(folder, "ticket-1.txt");
        for (int i = 0; i < 100 && !printed.exists(); i++) {
            Thread.sleep(100);
        }
        Thread.sleep(300);
        String text = new String(Files.readAllBytes(printed.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("Table N° " + table) && text.contains("BIPPER 7"), text);
    }

    @Test
    void aCustomerChosenByPhonePaysWithHisLoyaltyCard() throws Exception {
        JRootApp root = FxTestSupport.startRoot("mode.display=Caisse\nmachine.token=caisse-test\nloyalty.card=yes\n");
        AppLocal.token = AppConfig.getInstance().getProperty("machine.token");
        CustomerInfo customer = new CustomerInfo();
        customer.setName("Martin");
        customer.setPhone("06" + (System.nanoTime() % 100000000));
        CustomerService.getInstance().save(customer);
        LoyaltyCardInfo card = new LoyaltyCardInfo();
        card.setCredit(20.0);
        card.setNumber_use(0);
        card.setInitialized_at(new Date());
        card.setCustomer(customer);
        try (Session session = DaoConfig.buildSessionFactory().openSession()) {
            session.beginTransaction();
            session.save(card);
            session.getTransaction().commit();
        }
        ProductInfoExt soda = CaissePanelTest.seedCarte(AppLocal.dlItems, AppLocal.dlSales, String.valueOf(System.nanoTime()))[1];
        JCaissePanel panel = CaissePanelTest.cashScreen(root);
        CaisseController caisse = panel.getController();
        Scene scene = sceneOf(panel);

        TicketInfo ticket = FxTestSupport.onFx(() -> {
            caisse.newOrder();
            caisse.addLine(soda, null, 1, 5.70, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), null);
            return caisse.getTicket();
        });
        type(scene, "text_customer", customer.getPhone());
        fire(scene, "btn_customer");
        assertEquals(customer.getId(), ticket.getCustomer().getId());

        FxTestSupport.onFx(() -> {
            caisse.payment();
            return null;
        });
        Scene payment = CaissePanelTest.paymentPopUp("btn_loyalty_card");
        fire(payment, "btn_loyalty_card");
        assertEquals("20,00 €", FxTestSupport.onFx(() -> ((Label) payment.lookup("#solde_customer")).getText()).replace('\u202f', ' ').replace('\u00a0', ' '));
        fire(payment, "button_payment_loyalty_card");
        fire(payment, "btn_Valider");

        double credit = 20.0;
        for (int i = 0; i < 100 && credit == 20.0; i++) {
            Thread.sleep(100);
            credit = LoyaltyCardService.getInstance().findByCustomer(customer.getId()).get(0).getCredit();
        }
        assertEquals(14.30, credit, 1e-9);
        assertEquals(customer.getId(), AppLocal.dlSales.getTicketById(ticket.getId()).getCustomerId());
    }
}
