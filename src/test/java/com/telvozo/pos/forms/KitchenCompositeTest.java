package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telvozo.controllers.CaisseController;
import com.telvozo.pos.sales.JCaissePanel;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.OrderSharedBuilder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.service.TicketService;

import fr.brivevio.kitchen.services.TicketSharedService;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.embed.swing.JFXPanel;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import org.junit.jupiter.api.Test;

/** kitchen.composite: an order taken at the register is mirrored to the kitchen database (the MariaDB that .ci/run starts). */
class KitchenCompositeTest {

    /**
     * Each value falls back to a fixed one when the variable is unset. The register is started
     * with the same three values, so the test reads the database the register writes to.
     */
    private static final String PORT = Objects.requireNonNullElse(System.getenv("KITCHEN_DB_PORT"), "3307");
    private static final String USER = Objects.requireNonNullElse(System.getenv("KITCHEN_DB_USER"), "dorreria");
    private static final String PASSWORD = Objects.requireNonNullElse(System.getenv("KITCHEN_DB_PASSWORD"), "dorreria");

    /** The kitchen order of a register ticket and its shared order: "status|name x quantity,...|shared total", once in that state. */
    private static String kitchenOrder(String idTicket, String expected) throws Exception {
        String found = null;
        // Mirroring is asynchronous, so this polls every 100 ms for up to 150 rounds (about 15 s)
        // until the expected state appears. It returns the last state seen, so a failed
        // assertEquals shows what was actually there.
        for (int i = 0; i < 150 && !expected.equals(found); i++) {
            Thread.sleep(100);
            try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:" + PORT + "/db_dorreria_test", USER, PASSWORD);
                    ResultSet rs = c.createStatement().executeQuery("SELECT o.STATUS, GROUP_CONCAT(CONCAT(l.NAME, ' x ', l.QUANTITY)"
                            + " ORDER BY l.NUM_LINE), MAX(t.TOTAL) FROM ORDERS o JOIN LINES_ORDER l ON l.ID_ORDER = o.ID LEFT JOIN TICKETS t"
                            + " ON t.ID_ORDER_KITCHEN = o.ID WHERE o.ID_TICKET = '" + idTicket + "' GROUP BY o.ID")) {
                // The row reads as status|lines|total, and null when no order exists yet. A second
                // order for the same ticket appends " and another order", so a duplicate fails the
                // comparison. With no shared ticket, the LEFT JOIN gives a NULL total, which
                // getDouble reads as 0.0.
                found = rs.next() ? rs.getString(1) + "|" + rs.getString(2) + "|" + rs.getDouble(3) + (rs.next() ? " and another order" : "") : null;
            } catch (java.sql.SQLException ex) {
                // The message becomes the current state, so polling goes on, and if the tables
                // never appear the failure shows the error.
                found = ex.getMessage(); // tables not made yet
            }
        }
        return found;
    }

    private static JRootApp register(String settings) throws Exception {
        // The singleton is cleared so that the next getInstance() builds a service from this
        // test's settings rather than from an earlier test's.
        java.lang.reflect.Field service = TicketService.class.getDeclaredField("m_instance"); // made once a run, with its settings
        service.setAccessible(true);
        service.set(null, null);
        return FxTestSupport.startRoot("mode.display=Caisse\nmachine.token=caisse-test\nkitchen.composite=yes\n"
                + "kitchendb.hostname=127.0.0.1\nkitchendb.port=" + PORT + "\nkitchendb.name=db_dorreria_test\nkitchendb.user=" + USER
                + "\nkitchendb.password=" + PASSWORD + "\norders.hub.url=http://127.0.0.1:9/\n" + settings);
    }

    /** The code typed as a scanner does, into the field that has the focus, then Enter. */
    private static void scan(Scene scene, String code) throws Exception {
        FxTestSupport.onFx(() -> {
            Node field = scene.lookup("#text_bipper");
            field.requestFocus();
            for (char c : code.toCharArray()) {
                // Each character is typed separately and then Enter is pressed, as a barcode
                // scanner feeds the field.
                Event.fireEvent(field, new KeyEvent(KeyEvent.KEY_TYPED, String.valueOf(c), "", KeyCode.UNDEFINED, false, false, false, false));
            }
            Event.fireEvent(field, new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ENTER, false, false, false, false));
            return null;
        });
    }

    @Test
    void anOrderOfTwoProductsIsMirroredToTheKitchenDatabaseWithItsChanges() throws Exception {
        JRootApp root = register("");
        AppLocal.token = AppConfig.getInstance().getProperty("machine.token");
        // The suffix keeps product names unique between runs that share the database, so the
        // kitchen lines matched below belong to this run only.
        String suffix = String.valueOf(System.nanoTime());
        ProductInfoExt[] carte = CaissePanelTest.seedCarte(AppLocal.dlItems, AppLocal.dlSales, suffix);
        CaisseController caisse = CaissePanelTest.cashScreen(root).getController();

        TicketInfo ticket = FxTestSupport.onFx(() -> {
            caisse.newOrder();
            caisse.addLine(carte[0], null, 1, 9.5, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), null);
            caisse.addLine(carte[1], null, 2, 2.5, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), null);
            // The ticket is captured before validOrder(), because the cash screen moves on to a
            // new ticket once the order is saved.
            TicketInfo current = caisse.getTicket();
            caisse.validOrder();
            return current;
        });
        // 1 × 9.5 + 2 × 2.5 = 14.5.
        String sent = "pending|Burger " + suffix + " x 1,Soda " + suffix + " x 2|14.5";
        assertEquals(sent, kitchenOrder(ticket.getId(), sent));

        TicketInfo saved = AppLocal.dlSales.getTicketById(ticket.getId());
        saved.setLines(AppLocal.dlSales.loadLines(ticket.getId()));
        saved.getLines().get(1).setMultiply(3);
        TicketService.getInstance().updateKitchenOrder(saved);
        String changed = "pending|Burger " + suffix + " x 1,Soda " + suffix + " x 3|17.0";
        assertEquals(changed, kitchenOrder(ticket.getId(), changed));
    }

    @Test
    void aKioskOrderScannedOnTheCashScreenIsPaidThereAndCannotBeScannedAgain() throws Exception {
        JRootApp root = register("scan.qr=yes\n");
        AppLocal.token = AppConfig.getInstance().getProperty("machine.token");
        String suffix = String.valueOf(System.nanoTime());
        ProductInfoExt[] carte = CaissePanelTest.seedCarte(AppLocal.dlItems, AppLocal.dlSales, suffix);
        TicketInfo kiosk = new TicketInfo(); // as the kiosk shares an order to pay at the counter
        kiosk.setType("A Emporter");
        List<OptionItemOrder> bacon = List.of(new OptionItemOrder(-1, -1, 7, "Bacon " + suffix, null, null, 1, false, 1.5, 0, 0, false,
                null, false, false, -1, false, -1, 0, false, null, null, false, null, false));
        List<ItemOrderInfo> tomate = List.of(new ItemOrderInfo(-1, -1, 3, "Tomate", null, null, -1, null, null, null, null, null));
        kiosk.addLine(new TicketLineInfo(carte[0], 1, 11.0, null, tomate, bacon, false, 0.1, new ArrayList<>(), "Grand", "senior", 0, null,
                false, null, null, "now", -1));
        kiosk.addLine(new TicketLineInfo(carte[1], 2, 2.5, null, new ArrayList<>(), new ArrayList<>(), false, 0.1, new ArrayList<>(), null,
                null, 0, null, false, null, null, "now", -1));
        int id = TicketSharedService.getInstance().sendOrder(OrderSharedBuilder.create(kiosk, "borne", "bar", false), 2);
        JCaissePanel panel = CaissePanelTest.cashScreen(root);
        CaisseController caisse = panel.getController();
        Scene scene = FxTestSupport.onFx(() -> ((JFXPanel) panel.getComponent(0)).getScene());

        scan(scene, "{\"id_order\":" + id + "}");
        TicketInfo ticket = caisse.getTicket();
        TicketLineInfo burger = ticket.getLines().get(0);
        // The total shown is 11.0 + 2 × 2.5 = 16,00 €. Narrow and plain no-break spaces from
        // currency formatting are turned into ordinary spaces before comparing.
        assertEquals(List.of("Grand", "Bacon " + suffix, "Tomate", "Soda " + suffix + " x 2.0", "Total : 16,00 €"), List.of(burger.getSizeProduct(),
                burger.getListSupplements().get(0).getNameSupplement(), burger.getListIngredients().get(0).getNameSupplement(),
                ticket.getLines().get(1).getNameProduct() + " x " + ticket.getLines().get(1).getMultiply(),
                FxTestSupport.onFx(() -> ((Label) scene.lookup("#label_total")).getText()).replace('\u202f', ' ').replace('\u00a0', ' ')));

        FxTestSupport.onFx(() -> {
            caisse.payment();
            return null;
        });
        Scene payment = CaissePanelTest.paymentPopUp("btn_20");
        for (String button : List.of("#btn_cach", "#btn_20", "#btn_Valider")) { // cash, 20 € handed over
            FxTestSupport.onFx(() -> {
                ((Button) payment.lookup(button)).fire();
                return null;
            });
        }
        String shared = null;
        // The shared ticket is read until it is both saved and paid, for up to about 15 s.
        for (int i = 0; i < 150 && !"saved|true".equals(shared); i++) {
            Thread.sleep(100);
            try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:" + PORT + "/db_dorreria_test", USER, PASSWORD);
                    ResultSet rs = c.createStatement().executeQuery("SELECT STATUS, PAID FROM TICKETS WHERE ID = " + id)) {
                shared = rs.next() ? rs.getString(1) + "|" + rs.getBoolean(2) : null;
            }
        }
        assertEquals("saved|true", shared);
        // The names and totals are concatenated, so a second payment would make the string differ
        // and fail.
        assertEquals("Espece 16.0", AppLocal.dlSales.findPaymetsByIdTicket(ticket.getId()).stream().map(p -> p.getName() + " " + p.getTotal())
                .reduce("", String::concat));

        for (int i = 0; i < 100 && caisse.getTicket() == ticket; i++) { // the cash screen moves on to a new order once it is saved
            Thread.sleep(100);
        }
        // The id is zero-padded to 12 digits, so 42 is scanned as "000000000042".
        scan(scene, String.format("%012d", id)); // its barcode: already cashed
        assertEquals(0, FxTestSupport.onFx(() -> caisse.getTicket().getLinesCount()));

        ProductInfoExt elsewhere = new ProductInfoExt(); // on the kiosk's carte, not on this register's
        // No product on this register's carte has this id, so the order cannot be fully matched
        // here.
        elsewhere.setID(Integer.MAX_VALUE);
        elsewhere.setName("Glace " + suffix);
        TicketInfo partly = new TicketInfo();
        partly.setType("A Emporter");
        partly.addLine(kiosk.getLines().get(1));
        partly.addLine(new TicketLineInfo(elsewhere, 1, 3.0, null, new ArrayList<>(), new ArrayList<>(), false, 0.1, new ArrayList<>(), null,
                null, 0, null, false, null, null, "now", -1));
        // The scanned order has one known line and one unknown line. The screen must load none of
        // it.
        scan(scene, String.format("%012d", TicketSharedService.getInstance().sendOrder(OrderSharedBuilder.create(partly, "borne", "bar", false), 2)));
        assertEquals(0, FxTestSupport.onFx(() -> caisse.getTicket().getLinesCount()), "no part of it is left to be paid as the whole");
    }
}
