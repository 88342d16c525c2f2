package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telvozo.controllers.CaisseController;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.service.TicketService;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Objects;

import org.junit.jupiter.api.Test;

/** kitchen.composite: an order taken at the register is mirrored to the kitchen database (the MariaDB that .ci/run starts). */
class KitchenCompositeTest {

    private static final String PORT = Objects.requireNonNullElse(System.getenv("KITCHEN_DB_PORT"), "3307");
    private static final String USER = Objects.requireNonNullElse(System.getenv("KITCHEN_DB_USER"), "dorreria");
    private static final String PASSWORD = Objects.requireNonNullElse(System.getenv("KITCHEN_DB_PASSWORD"), "dorreria");

    /** The kitchen order of a register ticket and its shared order: "status|name x quantity,...|shared total", once in that state. */
    private static String kitchenOrder(String idTicket, String expected) throws Exception {
        String found = null;
        for (int i = 0; i < 150 && !expected.equals(found); i++) {
            Thread.sleep(100);
            try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:" + PORT + "/db_dorreria_test", USER, PASSWORD);
                    ResultSet rs = c.createStatement().executeQuery("SELECT o.STATUS, GROUP_CONCAT(CONCAT(l.NAME, ' x ', l.QUANTITY)"
                            + " ORDER BY l.NUM_LINE), MAX(t.TOTAL) FROM ORDERS o JOIN LINES_ORDER l ON l.ID_ORDER = o.ID LEFT JOIN TICKETS t"
                            + " ON t.ID_ORDER_KITCHEN = o.ID WHERE o.ID_TICKET = '" + idTicket + "' GROUP BY o.ID")) {
                found = rs.next() ? rs.getString(1) + "|" + rs.getString(2) + "|" + rs.getDouble(3) + (rs.next() ? " and another order" : "") : null;
            } catch (java.sql.SQLException ex) {
                found = ex.getMessage(); // tables not made yet
            }
        }
        return found;
    }

    @Test
    void anOrderOfTwoProductsIsMirroredToTheKitchenDatabaseWithItsChanges() throws Exception {
        java.lang.reflect.Field service = TicketService.class.getDeclaredField("m_instance"); // made once a run, with its settings
        service.setAccessible(true);
        service.set(null, null);
        JRootApp root = FxTestSupport.startRoot("mode.display=Caisse\nmachine.token=caisse-test\nkitchen.composite=yes\n"
                + "kitchendb.hostname=127.0.0.1\nkitchendb.port=" + PORT + "\nkitchendb.name=db_dorreria_test\nkitchendb.user=" + USER
                + "\nkitchendb.password=" + PASSWORD + "\norders.hub.url=http://127.0.0.1:9/\n");
        AppLocal.token = AppConfig.getInstance().getProperty("machine.token");
        String suffix = String.valueOf(System.nanoTime());
        ProductInfoExt[] carte = CaissePanelTest.seedCarte(AppLocal.dlItems, AppLocal.dlSales, suffix);
        CaisseController caisse = CaissePanelTest.cashScreen(root).getController();

        TicketInfo ticket = FxTestSupport.onFx(() -> {
            caisse.newOrder();
            caisse.addLine(carte[0], null, 1, 9.5, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), null);
            caisse.addLine(carte[1], null, 2, 2.5, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), null);
            TicketInfo current = caisse.getTicket();
            caisse.validOrder();
            return current;
        });
        String sent = "pending|Burger " + suffix + " x 1,Soda " + suffix + " x 2|14.5";
        assertEquals(sent, kitchenOrder(ticket.getId(), sent));

        TicketInfo saved = AppLocal.dlSales.getTicketById(ticket.getId());
        saved.setLines(AppLocal.dlSales.loadLines(ticket.getId()));
        saved.getLines().get(1).setMultiply(3);
        TicketService.getInstance().updateKitchenOrder(saved);
        String changed = "pending|Burger " + suffix + " x 1,Soda " + suffix + " x 3|17.0";
        assertEquals(changed, kitchenOrder(ticket.getId(), changed));
    }
}
