package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.controllers.CaisseController;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.admin.User;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.sales.JCaissePanel;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketInfoViewRappel;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.service.TicketService;

import fr.brivevio.dorreria.dao.entities.BorneInfo;
import fr.brivevio.dorreria.dao.entities.CaisseInfo;
import fr.brivevio.dorreria.services.BorneService;

import java.io.File;
import java.net.BindException;
import java.nio.file.Files;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.stage.Window;

import master.MasterRegisterStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** X global from the cash screen, the payments of the open session's history, and the day closing at start. */
class ReportsAndClosingTest {

    /**
     * 24 × 3600 × 1000 = 86 400 000 ms.
     */
    private static final long DAY = 24L * 3600 * 1000;

    /**
     * One full payment and no change: a price of 4.10 gives two lines paid 8.20, as the history
     * test asserts.
     */
    private static TicketInfo paidOrder(String payment, double price) throws Exception {
        AppLocal.user = new AppUser("2", "Caissier", "2");
        TicketInfo ticket = new TicketInfo();
        ticket.setType("Sur Place");
        ticket.addLine(new TicketLineInfo("Frites", 2, price, new TaxInfo("002", "10%", 0.10, true), 0.10, true, null, new ArrayList<>(), null, -1));
        List<PaymentInfo> payments = new ArrayList<>();
        payments.add(new PaymentInfo(payment, 2 * price, 2 * price));
        TicketService.getInstance().encaisserOrder(ticket, payments, null, false, false, null, false, false, true, null);
        return ticket;
    }

    /**
     * Opens the session of AppLocal.token, with a float of 150, only when it is not already open,
     * so tests that share a token don't open it twice.
     */
    private static void openCaisse() throws Exception {
        if (!AppLocal.dlSales.getCaisse(AppLocal.token).isOuverte()) {
            CaisseInfo caisse = new CaisseInfo();
            caisse.setFondCaisse(150);
            AppLocal.dlSales.openCaisse(caisse);
        }
    }

    @Test
    void pastTheOpeningHourTheOrderJustTakenIsUnderTodayInXGlobalAndThePrintListNotUnderYesterday() throws Exception {
        JRootApp root = FxTestSupport.startRoot("mode.display=Caisse\nmachine.token=xglobal-test\n");
        AppLocal.token = AppConfig.getInstance().getProperty("machine.token");
        openCaisse();
        // 3 + (nanoTime % 997) / 100.0 gives a unit price of about 3.00 to 12.96; its doubled
        // total is what finds this order's row in the print list.
        TicketInfo order = paidOrder("CB", 3 + System.nanoTime() % 997 / 100.0); // a total of its own
        root.loadFirstViewAfterCheckKeyLicence();
        Scene rootScene = FxTestSupport.waitForScene(root, "btn_caisse");
        FxTestSupport.onFx(() -> {
            ((Button) rootScene.lookup("#btn_caisse")).fire();
            return null;
        });
        Scene login = FxTestSupport.waitForScene(root, "text_password");
        FxTestSupport.onFx(() -> {
            @SuppressWarnings("unchecked")
            ListView<User> users = (ListView<User>) login.lookup("#list_users");
            // The login needs a user named Manager, and get() throws if there is none.
            users.getSelectionModel().select(users.getItems().stream().filter(u -> u.getName().equals("Manager")).findFirst().get());
            TextField password = (TextField) login.lookup("#text_password");
            password.setText("1234");
            password.fireEvent(new ActionEvent());
            return null;
        });
        JCaissePanel panel = null;
        // Waits up to 15 s for the cash panel and its controller.
        for (int i = 0; i < 150 && (panel == null || panel.getController() == null); i++) {
            Thread.sleep(100);
            panel = root.getAppUserView() == null ? null
                    : (JCaissePanel) root.getAppUserView().getPanelView("com.telvozo.pos.sales.JCaissePanel");
        }
        CaisseController caisse = panel.getController();
        // The real default zone is put back in finally, so later tests see the real clock.
        TimeZone zone = TimeZone.getDefault();
        ZonedDateTime now = ZonedDateTime.now();
        // the day's screens past the opening hour: a clock zone in which it is now 14:00 or 23:00 of the order's day
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(now.getOffset().getTotalSeconds()
                + ((now.getHour() < 9 ? 14 : 23) - now.getHour()) * 3600)));
        try {
            screensOfTheDay(caisse, order);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private static void screensOfTheDay(CaisseController caisse, TicketInfo order) throws Exception {
        // Runs on the FX thread; get() throws unless a stage titled "X Global" is open.
        Stage x = FxTestSupport.onFx(() -> {
            caisse.openXGlobal();
            return (Stage) Window.getWindows().stream().filter(w -> w instanceof Stage && "X Global".equals(((Stage) w).getTitle()))
                    .findFirst().get();
        });
        Scene scene = x.getScene();
        Label total = (Label) scene.lookup("#closecaisseTotal");
        Label day = (Label) scene.lookup("#jdate");
        // A total ending in TTC means the figures have loaded.
        waitFor(() -> total.getText() != null && total.getText().endsWith("TTC"));
        String today = FxTestSupport.onFx(day::getText);
        assertEquals("Aujourd'hui", today);
        assertFalse(FxTestSupport.onFx(total::getText).startsWith("0,00"), "the order just taken is in today's figures");
        FxTestSupport.onFx(() -> {
            ((Button) scene.lookup("#btn_previous_date")).fire();
            return null;
        });
        assertEquals("Hier", FxTestSupport.onFx(day::getText));
        FxTestSupport.onFx(() -> {
            ((Button) scene.lookup("#btn_next_date")).fire();
            return null;
        });
        assertNotEquals("Hier", FxTestSupport.onFx(day::getText), "back to " + today);
        FxTestSupport.onFx(() -> {
            // Closes the window with whichever button reads "Fermer"; each node with the .button
            // class is cast to Button.
            for (Node node : scene.getRoot().lookupAll(".button")) {
                if ("Fermer".equals(((Button) node).getText())) {
                    ((Button) node).fire();
                }
            }
            return null;
        });
        assertFalse(FxTestSupport.onFx(x::isShowing), "X global closed");

        // "Commandes / Impression": the order is listed under "Aujourd'hui", not under "Hier"
        FxTestSupport.onFx(() -> {
            caisse.openPrint();
            return null;
        });
        Scene print = null;
        // Waits up to 15 s for a window whose scene has #tableView.
        for (int i = 0; i < 150 && print == null; i++) {
            Thread.sleep(100);
            print = FxTestSupport.onFx(() -> Window.getWindows().stream().map(Window::getScene)
                    .filter(s -> s != null && s.lookup("#tableView") != null).findFirst().orElse(null));
        }
        TableView<?> orders = (TableView<?>) print.lookup("#tableView");
        // Rows are matched by the printed total, which only this order has.
        java.util.function.Predicate<Object> taken = row -> ((TicketInfoViewRappel) row).getTotalOrder().equals(order.printTotalOrder());
        waitFor(() -> FxTestSupport.onFx(() -> orders.getItems().stream().anyMatch(taken)));
        // An effectively final copy, since print is reassigned in the loop and cannot be used in a
        // lambda.
        Scene printScene = print;
        FxTestSupport.onFx(() -> {
            ((Button) printScene.lookup("#btn_previous_date")).fire();
            return null;
        });
        assertEquals("Hier", FxTestSupport.onFx(() -> ((Label) printScene.lookup("#jdate")).getText()));
        assertFalse(FxTestSupport.onFx(() -> orders.getItems().stream().anyMatch(taken)), "not an order of yesterday");
    }

    @Test
    void xGlobalAddsTheFiguresOfAKioskAskedOnItsService() throws Exception {
        FxTestSupport.startRoot("mode.display=Caisse\nmachine.token=xglobal-kiosk-test\nmodule.bornes=yes\n");
        AppLocal.token = AppConfig.getInstance().getProperty("machine.token");
        openCaisse();
        paidOrder("CB", 1.60);
        File folder = Files.createTempDirectory(new File("target").toPath(), "kiosk").toFile();
        Files.writeString(new File(folder, "dorreria.properties").toPath(), "machine.hostname=Borne 1\n");
        // The dates are local time, inside the ±1 h window used below; the asserts want the paid
        // 12.0 in turnover and CB payments and the cancelled 5.0 in cancelled turnover.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        Files.writeString(new File(folder, "tickets.json").toPath(), new JSONArray()
                .put(new JSONObject().put("num_order", 1).put("date_order", now).put("total_order", 12.0).put("paid", true)
                        .put("status", "paid").put("source", "borne").put("payments", new JSONArray().put(new JSONObject()
                                .put("name_payment", "CB").put("total_payment", 12.0))))
                .put(new JSONObject().put("num_order", 2).put("date_order", now).put("total_order", 5.0).put("status", "cancel"))
                .toString());
        // the register asks each kiosk on the fixed port 9095: a random loopback address keeps this run apart from others
        MasterRegisterStandIn kiosk = null;
        String ip = null;
        for (int i = 0; kiosk == null; i++) {
            ip = "127.19." + (1 + new Random().nextInt(250)) + "." + (1 + new Random().nextInt(250));
            try {
                kiosk = new MasterRegisterStandIn(folder, 9095, ip).start();
            } catch (BindException ex) {
                if (i > 20) {
                    throw ex;
                }
            }
        }
        BorneInfo borne = new BorneInfo();
        borne.setName_borne("Borne 1");
        borne.setAddress_ip(ip);
        BorneService.getInstance().save(borne);
        // One hour either side of now covers the order just paid and the kiosk's orders.
        Date start = new Date(System.currentTimeMillis() - 3600 * 1000L);
        Date end = new Date(System.currentTimeMillis() + 3600 * 1000L);
        try {
            LinkedHashMap<String, Object> x = TicketService.getInstance().getXGlobal(start, end);
            assertTrue(((List<?>) x.get("equipments")).stream().map(e -> (com.telvozo.pos.ticket.EquipmentTurnover) e)
                    .anyMatch(e -> e.getName().equals("Borne 1") && e.getTurnover() == 12.0 && e.getType().equals("Borne")));
            // Local figures plus the kiosk's, compared within 0.001 because these are sums of
            // doubles.
            assertEquals(AppLocal.dlSales.getCA(start, end) + 12.0, (double) x.get("turnover"), 0.001);
            assertEquals(AppLocal.dlSales.getTurnoverCanceled(start, end) + 5.0, (double) x.get("turnover_canceled"), 0.001);
            double cb = AppLocal.dlSales.loadPayment(start, end).stream().filter(p -> p.getM_PaymentType().equals("CB"))
                    .mapToDouble(p -> p.getM_PaymentValue()).sum();
            assertEquals(cb + 12.0, ((List<?>) x.get("payments")).stream().map(p -> (com.telvozo.pos.ticket.PaymentLine) p)
                    .filter(p -> p.getM_PaymentType().equals("CB")).mapToDouble(p -> p.getM_PaymentValue()).sum(), 0.001);
        } finally {
            kiosk.stop();
            BorneService.getInstance().delete(borne);
        }
    }

    @Test
    void theHistoryOfTheOpenSessionGivesThePaymentsOfEachPaidOrder() throws Exception {
        FxTestSupport.startRoot("mode.display=Caisse\nmachine.token=history-test\n");
        AppLocal.token = AppConfig.getInstance().getProperty("machine.token");
        openCaisse();
        TicketInfo ticket = paidOrder("CB", 4.10);
        TicketInfo listed = AppLocal.dlSales.loadBydateOpen().stream().filter(t -> t.getId().equals(ticket.getId())).findFirst().get();
        assertEquals(1, listed.getPayments().size());
        assertEquals("CB", listed.getPayments().get(0).getName());
        assertEquals(8.20, listed.getPayments().get(0).getTotal(), 0.001);
    }

    @Test
    void aStartAfterAnUnclosedDayWritesThatDaysClosing() throws Exception {
        JRootApp root = FxTestSupport.startRoot("mode.display=Caisse\nmachine.token=cloture-test\n");
        AppLocal.token = AppConfig.getInstance().getProperty("machine.token");
        DataLogicSales dlSales = AppLocal.dlSales;
        openCaisse();
        TicketInfo ticket = paidOrder("Espece", 5.0);
        long now = System.currentTimeMillis();
        java.util.Date yesterday = new java.util.Date(now - DAY);
        try (Connection c = DriverManager.getConnection(AppConfig.getInstance().getProperty("db.URL"))) {
            // the session and its order are of yesterday; the last day closing is three days old
            c.createStatement().executeUpdate("UPDATE TICKETS SET DATENEW = {fn TIMESTAMPADD(SQL_TSI_DAY, -1, DATENEW)}, "
                    + "DATEPAID = {fn TIMESTAMPADD(SQL_TSI_DAY, -1, DATEPAID)} WHERE ID = '" + ticket.getId() + "'");
            // The session of this test's token now opened yesterday, so it is left unclosed.
            c.createStatement().executeUpdate("UPDATE CAISSE SET DATEOPEN = {fn TIMESTAMPADD(SQL_TSI_DAY, -1, DATEOPEN)} WHERE TOKEN = 'cloture-test'");
            // Daily rows take a yyyyMMdd ID: rows from three days ago on, or stamped in the last
            // 30 h, are deleted, and one three-day-old closing is written, so yesterday is not
            // closed.
            String threeDaysAgo = new SimpleDateFormat("yyyyMMdd").format(new java.util.Date(now - 3 * DAY));
            var delete = c.prepareStatement("DELETE FROM GRANDTOTALPERIODE WHERE TYPEPERIODE = 'j' AND (ID >= ? OR TIMESTAMPGDH > ?)");
            delete.setString(1, threeDaysAgo);
            delete.setTimestamp(2, new Timestamp(now - 30 * 3600 * 1000L));
            delete.executeUpdate();
            var insert = c.prepareStatement("INSERT INTO GRANDTOTALPERIODE (ID, TYPEPERIODE, TIMESTAMPGDH) VALUES (?, 'j', ?)");
            insert.setString(1, threeDaysAgo);
            insert.setTimestamp(2, new Timestamp(now - 3 * DAY));
            insert.executeUpdate();
        }
        // Precondition: yesterday has no closing before the start.
        assertFalse(AppLocal.dlItems.isClotured("j", yesterday));

        // The start must close yesterday's session and write its closing.
        root.loadFirstViewAfterCheckKeyLicence();
        waitFor(() -> AppLocal.dlItems.isClotured("j", yesterday));
        assertFalse(dlSales.getCaisse(AppLocal.token).isOuverte(), "the session of yesterday is closed");
        // The order is 2 × 5.0 = 10.0, so the cumul cannot be lower.
        assertTrue(AppLocal.dlItems.getLastGrandTotalPeriode("j").getCumul() >= 10.0, "yesterday's order is in the closing");
    }

    /**
     * Polls up to 600 × 100 ms = 60 s, then checks once more, so a timeout fails the assertion.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600 && !condition.call(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.call());
    }
}
