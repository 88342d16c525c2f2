package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.components.PaneProduct;
import com.telvozo.components.views.ButtonBoxCategory;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.service.CarteService;
import com.telvozo.service.TicketService;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Labeled;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

import printer.NetworkPrinterStandIn;

/** A customer's kiosk order through the kiosk's own screens, paid by card: stored, receipt and kitchen ticket printed. */
class KioskOrderTest {

    @Test
    void aKioskOrderPaidByCardIsStoredAndPrinted() throws Exception {
        JRootApp root = FxTestSupport.startRoot("mode.display=Borne\npayment.cb.tpe=yes\n");
        // Two printer servers. receipts becomes printer 1, and kitchen is named as printer 2 in
        // the imported carte.
        File receipts = printer(), kitchen = printer();
        // The tag makes category names unique to this run, and the burgers predicate depends on
        // them.
        String tag = "K" + System.nanoTime();
        // The connection stays open for the SQL check at the end and is closed by
        // try-with-resources.
        try (Connection db = principalPrinterAndCompany(receipts)) {
            AppLocal.dlSales.resetCarte(); // only this carte on the kiosk's pages
            new CarteService(AppLocal.dlSales, AppLocal.dlItems, null).importEntireCarte(carte(tag, kitchen.getName()));
            root.showBorne();

            fire(FxTestSupport.waitForScene(root, "btn_touch"), "#btn_touch");
            fire(FxTestSupport.waitForScene(root, "btn_sur_place"), "#btn_sur_place");
            Scene catalog = FxTestSupport.waitForScene(root, "button_products_panier");
            // Kept as a variable because the same category is chosen again after "Suivant".
            Predicate<Node> burgers = n -> n instanceof ButtonBoxCategory && ((ButtonBoxCategory) n).getCategoryInfo().getName().equals("Burgers " + tag);
            click(catalog, burgers);
            click(catalog, n -> n instanceof PaneProduct && ((PaneProduct) n).getProduct().getName().equals("Burger"));
            Scene product = popUp("pane_sizes");
            // The size button's text is "Grand", a newline, then more text. Matching the prefix
            // keeps the test independent of that rest.
            click(product, n -> n instanceof Labeled && ((Labeled) n).getText().startsWith("Grand\n"));
            click(product, text("Oignons"));              // left out
            click(product, text("Ajouter"));
            // The sauce is matched by its "name" node property, not by its label.
            click(catalog, n -> "KETCHUP".equals(n.getProperties().get("name")));
            click(catalog, text("Suivant"));
            click(catalog, burgers);
            click(catalog, n -> n instanceof PaneProduct && ((PaneProduct) n).getProduct().getName().equals("Frites"));
            product = popUp("pane_sizes");
            // Raises the fries quantity from 1 to 2.
            click(product, text("+"));
            click(product, text("Ajouter"));
            // Grand burger 11.0 + ketchup 0.5 + 2 × 3.2 fries = 17.90.
            assertEquals("TOTAL : 17,90 €", FxTestSupport.onFx(() -> ((Labeled) catalog.lookup("#label_total_order")).getText()));
            fire(catalog, "#btn_valid_order");
            fire(FxTestSupport.waitForScene(root, "btn_pay_cb"), "#btn_pay_cb");

            String kitchenTicket = printed(kitchen);
            assertTrue(kitchenTicket.contains("1 X BURGER") && kitchenTicket.contains("TAILLE : Grand") && kitchenTicket.contains("SANS Oignons")
                    && kitchenTicket.contains("KETCHUP") && kitchenTicket.contains("2 X FRITES"), kitchenTicket);
            String receipt = printed(receipts);
            assertTrue(receipt.contains("BURGER - GRAND") && receipt.matches("(?s).*CB +17,90 €.*"), receipt);
            // The newest ticket by DATENEW is taken as this order. The join needs a payment row,
            // so an unpaid ticket gives no row.
            ResultSet stored = db.createStatement().executeQuery("SELECT T.TOTAL, P.PAYMENT, P.TOTAL FROM TICKETS T JOIN PAYMENTS P ON P.TICKET = T.ID ORDER BY T.DATENEW DESC");
            assertTrue(stored.next());
            // Doubles compared through equals, so the stored totals must be exactly 17.9.
            assertEquals(Arrays.asList(17.9, "CB", 17.9), Arrays.asList(stored.getDouble(1), stored.getString(2), stored.getDouble(3)));
        }
    }

    @Test
    void anOrderToPayAtTheCounterPrintsTheCustomerTicketWithItsQrCode() throws Exception {
        JRootApp root = FxTestSupport.startRoot("mode.display=Borne\n");
        File receipts = printer();
        // Only the updates are needed, so the connection is closed at once.
        principalPrinterAndCompany(receipts).close();
        root.showBorne();
        FxTestSupport.waitForScene(root, "btn_touch");
        TicketInfo order = new TicketInfo();
        order.setType("A Emporter");
        order.setDate(new Date());
        order.addLine(new TicketLineInfo("Frites", 2, 3.20, new TaxInfo("002", "10%", 0.10, true), 0.10, true, null, new ArrayList<>(), null, -1));

        TicketService.getInstance().saveOrderBorne(order);

        String ticket = printed(receipts);
        // "[image 200x200]" must open the output, ahead of the company name and the text.
        assertTrue(ticket.startsWith("[image 200x200]") && ticket.contains(AppLocal.dlSales.getMarqueNF().getCompany()) && ticket.contains("A EMPORTER")
                && ticket.contains("Merci de passer en caisse pour valider votre commande"), ticket);
    }

    /** The principal printer on the stand-in, and the company identity that a licence activation leaves. */
    private static Connection principalPrinterAndCompany(File receipts) throws Exception {
        Connection db = DriverManager.getConnection(AppConfig.getInstance().getProperty("db.URL"));
        // receipts' folder name is its port, so printer 1's line now points at the local server on
        // that port.
        db.createStatement().executeUpdate("UPDATE PRINTERS SET LINE='1;Caisse;Caisse;127.0.0.1;" + receipts.getName() + ";;Réseau;1;48' WHERE ID=1");
        // Inserted only when absent, so repeated runs on the same database reuse the row.
        if (AppLocal.dlSales.getMarqueNF() == null) {
            db.createStatement().executeUpdate("INSERT INTO MARQUENF (COMPANY, ADRESSE1, ZIPCODE, CITY, COUNTRY, SIRET) VALUES ('Chez Test', '1 rue des Essais', '75001', 'Paris', 'France', '12345678900011')");
        }
        return db;
    }

    /** A network printer stand-in on a free port; its folder is named after the port. */
    private static File printer() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Naming the folder after the port lets its name serve both as the server's port argument
        // and as the port in printer lines.
        File folder = new File(Files.createTempDirectory(new File("target").toPath(), "printed").toFile(), String.valueOf(port));
        Thread standIn = new Thread(() -> {
            try {
                NetworkPrinterStandIn.main(new String[]{folder.getName(), folder.getPath()});
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        });
        standIn.setDaemon(true);
        standIn.start();
        return folder;
    }

    private static String printed(File folder) throws Exception {
        // Each server writes to its own folder, and this order is its first ticket. Waits up to 15
        // s for the file, then 300 ms more so a write still under way can finish.
        File ticket = new File(folder, "ticket-1.txt");
        for (int i = 0; i < 150 && !ticket.exists(); i++) {
            Thread.sleep(100);
        }
        Thread.sleep(300);
        return new String(Files.readAllBytes(ticket.toPath()), StandardCharsets.UTF_8);
    }

    /** A carte of two categories: a burger with sizes, a sauce group and ingredients; fries; a drink. */
    private static File carte(String tag, String kitchenPort) throws Exception {
        // Two sizes separated by "|". Grand carries 11.0, the price that enters the 17,90 € total.
        String sizes = "Moyen,Moyen,,9.0,9.0,9.0|Grand,Grand,,11.0,11.0,11.0";
        Map<String, String> files = Map.of(
                "printers.csv", "h\n2;Cuisine;Cuisine;127.0.0.1;" + kitchenPort + ";;Réseau;1;48\n",
                "categories.csv", "h\n10;Burgers " + tag + ";-1;;false;0;0;false;false;0\n11;Boissons " + tag + ";-1;;false;0;0;false;false;0\n",
                "products.csv", "h\n" + product(1, "Burger", 10, 9.0, sizes) + product(2, "Frites", 10, 3.2, "") + product(3, "Cola", 11, 2.5, ""),
                "ingredientsAndSupplements.csv", "h\n100;Sauces " + tag + ";false;1;2;1;0;\n101;Ingrédients " + tag + ";true;0;0;1;0;\n",
                "supplementItems.csv", "h\n200;100;Ketchup;0.5;0.5;;;;;false;false\n210;101;Salade;0;0;;;;;false;false\n211;101;Oignons;0;0;;;;;false;false\n",
                "productsSupplementRelations.csv", "h\n1;100\n",
                "productsIngredientRelations.csv", "h\n1;210\n1;211\n");
        // The file name carries the tag, so each run writes its own zip.
        File zip = new File("target/carte-sample/Kiosk-" + tag + ".zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (Map.Entry<String, String> e : files.entrySet()) {
                // Every entry sits under "Carte/" inside the zip.
                out.putNextEntry(new ZipEntry("Carte/" + e.getKey()));
                out.write(e.getValue().getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return zip;
    }

    /** One line of products.csv (47 columns): tax 10 %, kitchen printer 2, available, clickable. */
    private static String product(int id, String name, int category, double price, String sizes) {
        // Every column defaults to "false". The index lists below then set some to "0" or empty,
        // following the products.csv layout.
        String[] v = new String[47];
        Arrays.fill(v, "false");
        for (int i : new int[]{10, 23, 24, 25, 29, 31, 32, 33, 35, 36, 45}) {
            v[i] = "0";
        }
        for (int i : new int[]{12, 13, 14, 16, 17, 18, 19, 44}) {
            v[i] = "";
        }
        v[0] = String.valueOf(id);
        v[1] = name;
        v[2] = String.valueOf(category);
        v[3] = v[4] = v[5] = String.valueOf(price);
        v[7] = v[8] = "002";
        v[9] = "2";
        // "true" only when sizes are given; Frites and Cola pass "".
        v[21] = String.valueOf(!sizes.isEmpty());
        v[37] = v[39] = "true";
        v[46] = sizes;
        return String.join(";", v) + "\n";
    }

    private static Predicate<Node> text(String text) {
        return n -> n instanceof Labeled && text.equals(((Labeled) n).getText());
    }

    private static void fire(Scene scene, String selector) throws Exception {
        FxTestSupport.onFx(() -> {
            ((ButtonBase) scene.lookup(selector)).fire();
            return null;
        });
    }

    /** Waits for a button of the scene that matches, fires it, and lets the screen follow. */
    private static void click(Scene scene, Predicate<Node> which) throws Exception {
        // Polls up to 10 s for a matching visible button. After firing, it waits 300 ms so the
        // screen can change before the next lookup.
        for (int i = 0; i < 100; i++) {
            ButtonBase button = FxTestSupport.onFx(() -> (ButtonBase) scene.getRoot().lookupAll("*").stream()
                    .filter(n -> n instanceof ButtonBase && n.isVisible() && n.getScene() == scene && which.test(n)).findFirst().orElse(null));
            if (button != null) {
                FxTestSupport.onFx(() -> {
                    button.fire();
                    return null;
                });
                Thread.sleep(300);
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no such button");
    }

    /** The scene of the pop-up window that holds a node with that fx:id. */
    private static Scene popUp(String fxId) throws Exception {
        for (int i = 0; i < 100; i++) {
            // Searches every showing JavaFX window, because the product pop-up is its own window,
            // separate from the catalog scene.
            Scene scene = FxTestSupport.onFx(() -> Window.getWindows().stream().filter(Window::isShowing).map(Window::getScene)
                    .filter(s -> s != null && s.lookup("#" + fxId) != null).findFirst().orElse(null));
            if (scene != null) {
                return scene;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no pop-up with #" + fxId);
    }
}
