package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.service.OtterService;
import com.telvozo.service.UberService;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import ordershub.OrdersHubStandIn;
import printer.NetworkPrinterStandIn;

/** Platform orders served by the orders server stand-in: counted, one accepted and printed, one auto-accepted, one notified. */
class PlatformOrdersTest {

    @Test
    void platformOrdersAreCountedAcceptedAndAutoAccepted() throws Exception {
        // Both folders sit under target with random names, so runs never share hub files or
        // printouts.
        File hub = Files.createTempDirectory(new File("target").toPath(), "hub").toFile();
        File printed = Files.createTempDirectory(new File("target").toPath(), "printed").toFile();
        OrdersHubStandIn standIn = new OrdersHubStandIn(0, hub).start();
        int port;
        // The free port is closed again before NetworkPrinterStandIn binds to it, and is then
        // reused as the printer's port and inside every order id.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Franchise and order ids carry the port, so orders left in the database by earlier runs
        // never match the ids looked up below.
        String franchise = "f" + port;
        FxTestSupport.startRoot("mode.display=Caisse\nfranchise.id=" + franchise + "\nauto.accept.otter.order=yes\n"
                + "orders.hub.url=http://127.0.0.1:" + standIn.getPort() + "/api/\n");
        AppLocal.user = new AppUser("2", "Caissier", "2");
        try (Connection db = DriverManager.getConnection(AppConfig.getInstance().getProperty("db.URL"))) {
            // Adds a company row only when MARQUENF is empty; SYSIBM.SYSDUMMY1 gives the one row
            // that the SELECT needs.
            db.createStatement().executeUpdate("INSERT INTO MARQUENF (COMPANY, SIRET) SELECT 'Resto', '1' FROM SYSIBM.SYSDUMMY1"
                    + " WHERE NOT EXISTS (SELECT 1 FROM MARQUENF)");
        }
        String portArg = String.valueOf(port);
        Thread printer = new Thread(() -> {
            try {
                NetworkPrinterStandIn.main(new String[]{portArg, printed.getPath()});
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        });
        // A daemon thread, so the printer loop that never returns cannot keep the JVM alive.
        printer.setDaemon(true);
        printer.start();
        PrinterInfo caisse = new PrinterInfo(0, "Caisse " + port, "Caisse", "127.0.0.1", portArg, "", "Réseau", 1, 48);
        AppLocal.dlSales.addPrinter(caisse);
        AppLocal.printerCaisse = AppLocal.dlSales.getPrinterByID(caisse.getId());
        // Two Uber Eats orders and one Otter order, kept as hub/<platform>/<franchise>/<id>.json,
        // each with a total of 17.0 = 2 × 8.5.
        for (String[] o : new String[][]{{"ubereats", "U1-" + port, "Tacos XL"}, {"ubereats", "U2-" + port, "Bowl"}, {"otter", "O1-" + port, "Burger"}}) {
            File dir = new File(hub, o[0] + "/" + franchise);
            dir.mkdirs();
            Files.writeString(new File(dir, o[1] + ".json").toPath(), new JSONObject().put("id", o[1]).put("total", 17.0)
                    .put("items", new JSONArray().put(new JSONObject().put("name", o[2]).put("quantity", 2).put("unit_price", 8.5))).toString());
        }

        List<Object[]> uberEvents = new CopyOnWriteArrayList<>();
        UberService uber = UberService.getInstance();
        // The list is registered before the services' first check, and it must accept events from
        // other threads.
        uber.addPropertyChangeListener(evt -> uberEvents.add((Object[]) evt.getNewValue()));
        OtterService otter = OtterService.getInstance();
        assertEquals(2, uber.getNumberOrdersActive());
        assertEquals(1, otter.getNumberOrdersActive());

        // The assertions below hold only if index 0 is U1: accepting U1 a second time, as read
        // back from its file, must leave one ticket and one active order.
        uber.acceptOrder(uber.getActiveOrders().getJSONObject(0));
        uber.acceptOrder(new JSONObject(Files.readString(new File(hub, "ubereats/" + franchise + "/U1-" + port + ".json").toPath())));
        String id = AppLocal.dlSales.getTicketByIdPlatform("U1-" + port);
        TicketInfo ticket = AppLocal.dlSales.getTicketById(id);
        assertEquals("ubereats", ticket.getSource_order());
        assertEquals("pending", ticket.getStatus());
        assertEquals(1, uber.getNumberOrdersActive());
        assertEquals(id, new JSONObject(Files.readString(new File(hub, "ubereats/" + franchise + "/U1-" + port + ".json").toPath()))
                .getJSONObject("accepted").getString("id_local"));
        File print = new File(printed, "ticket-1.txt");
        for (int i = 0; i < 100 && !print.exists(); i++) {
            Thread.sleep(100);
        }
        Thread.sleep(300);
        String text = Files.readString(print.toPath(), StandardCharsets.UTF_8);
        assertTrue(text.contains("TACOS XL") && text.contains("Commande : U1-" + port), text);
        // Exactly one printout, so the second accept printed nothing.
        assertEquals(1, printed.list((d, name) -> name.endsWith(".txt")).length);

        // the orders' first check (30 s after the services start): the Otter order is accepted, the Uber one notified
        for (int i = 0; i < 400 && AppLocal.dlSales.getTicketByIdPlatform("O1-" + port) == null; i++) {
            Thread.sleep(100);
        }
        assertNotNull(AppLocal.dlSales.getTicketByIdPlatform("O1-" + port));
        assertEquals("otter", AppLocal.dlSales.getTicketById(AppLocal.dlSales.getTicketByIdPlatform("O1-" + port)).getSource_order());
        // Waits up to 10 s for an event whose first element is an order.
        for (int i = 0; i < 100 && uberEvents.stream().noneMatch(e -> e[0] != null); i++) {
            Thread.sleep(100);
        }
        assertTrue(uberEvents.stream().anyMatch(e -> e[0] != null && ((JSONObject) e[0]).getString("id").equals("U2-" + port)));
        standIn.stop();
    }
}
