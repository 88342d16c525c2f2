package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.service.CarteService;
import com.telvozo.service.TicketService;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.BindException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import master.MasterRegisterStandIn;

import org.junit.jupiter.api.Test;

/** The dashboard views of the manager space, each through its own class as JPrincipalApp.showTask makes it. */
class DashboardOtherViewsTest {

    /**
     * Activation runs on the event thread. Its checked exception is wrapped because a Runnable
     * cannot throw one.
     */
    private static JPanelView open(JRootApp root, String view) throws Exception {
        JPanelView panel = (JPanelView) root.getBean(view);
        SwingUtilities.invokeAndWait(() -> {
            try {
                panel.activate();
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        });
        return panel;
    }

    /**
     * Depth-first, parent before children. The indexes used below (get(0), get(2)) follow this
     * tree order, so moving a component in a view shifts them.
     */
    private static <T> List<T> find(Component c, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(c)) {
            found.add(type.cast(c));
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                found.addAll(find(child, type));
            }
        }
        return found;
    }

    private static AbstractButton button(JPanelView view, String text) {
        return find(view.getComponent(), AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
    }

    /** Clicks and returns the message of the dialog that follows, closing it. */
    private static String clickForMessage(AbstractButton button) throws Exception {
        List<Window> before = List.of(Window.getWindows());
        SwingUtilities.invokeLater(button::doClick);
        // Polls for up to 300 × 100 ms = 30 s. Only a dialog opened after the click and holding a
        // JOptionPane counts.
        for (int i = 0; i < 300; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && !before.contains(w) && !find(w, JOptionPane.class).isEmpty()) {
                    String message = String.valueOf(find(w, JOptionPane.class).get(0).getMessage());
                    SwingUtilities.invokeAndWait(w::dispose);
                    return message;
                }
            }
        }
        throw new AssertionError("no message after " + button.getText());
    }

    /** Rows of the view's table (in the order of its tables) as text. */
    private static List<String> rows(JPanelView view, int table) {
        // Each row is its cells joined by " | ", with null shown as "null".
        TableModel model = find(view.getComponent(), JTable.class).get(table).getModel();
        List<String> rows = new ArrayList<>();
        for (int r = 0; r < model.getRowCount(); r++) {
            List<String> cells = new ArrayList<>();
            for (int c = 0; c < model.getColumnCount(); c++) {
                cells.add(String.valueOf(model.getValueAt(r, c)));
            }
            rows.add(String.join(" | ", cells));
        }
        return rows;
    }

    private static List<ProductInfoExt> importCarte(JRootApp root, String tag) throws Exception {
        File zip = CarteImportTest.makeCarteZip(new File("target/carte-sample/Carte-" + tag + ".zip"), tag);
        new CarteService(AppLocal.dlSales, AppLocal.dlItems, root).importEntireCarte(zip);
        // Only products whose name ends with the tag are kept, which leaves out what earlier runs
        // left in the same data. Later code takes index 0 as the cheese and index 2 as the cola.
        return AppLocal.dlItems.getAllProductsWithoutConstraints().stream().filter(p -> p.getName().endsWith(tag)).collect(Collectors.toList());
    }

    @Test
    void everyDashboardEntryOpensItsView() throws Exception {
        JRootApp root = FxTestSupport.startRoot("mode.display=Caisse\n");
        // Each pair is the bean class name and the title its view must show.
        String[][] entries = {{"fr.brivevio.norm.view.PanelNorm", "Checklist de Contrôle"},
            {"com.telvozo.pos.inventory.SynchronisationPanel", "syncroniser"}, {"com.telvozo.pos.inventory.ProductPanel", "Gestion des produits"},
            {"com.telvozo.pos.config.JSupport", "Support"}, {"com.telvozo.pos.sales.panelStock", "Gestion Stock"},
            {"com.telvozo.pos.sales.JPanelStockHistory", "Historique Stock"}, {"com.telvozo.pos.sales.JListLogPaniers", "Log Panier"},
            {"com.dorreria.devices.JtablettoPanel", "Gestion Tabletto"}, {"com.telvozo.pos.statistic.JPanelStats", "Statistiques"},
            {"com.telvozo.pos.config.JPanelConfigSite", "Gestion site"}, {"com.telvozo.pos.config.JPanelConfigUberEat", "Gestion Uber Eats"},
            {"com.telvozo.pos.config.JPanelConfigDeliveroo", "Gestion Deliveroo"}};
        for (String[] entry : entries) {
            assertEquals(entry[1], open(root, entry[0]).getTitle());
        }
    }

    @Test
    void productSwitchesAreSavedAtOnce() throws Exception {
        JRootApp root = FxTestSupport.startRoot("mode.display=Caisse\n");
        String tag = "P" + System.nanoTime();
        importCarte(root, tag);
        JPanelView view = open(root, "com.telvozo.pos.inventory.ProductPanel");
        JTable table = find(view.getComponent(), JTable.class).get(0);
        SwingUtilities.invokeAndWait(() -> {
            @SuppressWarnings("unchecked")
            JComboBox<CategoryInfo> categories = find(view.getComponent(), JComboBox.class).get(0);
            for (int i = 0; i < categories.getItemCount(); i++) {
                if (categories.getItemAt(i).getName().equals("Burgers " + tag)) {
                    categories.setSelectedIndex(i);
                }
            }
            // Column 1 is read back as sold out and column 2 as hidden on the borne. The model
            // writes at once, with no save button.
            table.getModel().setValueAt(true, 0, 1);
            table.getModel().setValueAt(true, 1, 2);
        });
        List<ProductInfoExt> products = AppLocal.dlItems.getAllProductsWithoutConstraints().stream()
                .filter(p -> p.getName().endsWith(tag)).collect(Collectors.toList());
        assertEquals("Cheese " + tag, table.getModel().getValueAt(0, 0));
        assertTrue(products.get(0).isSold_out() && !products.get(0).isHidden_borne());
        assertTrue(products.get(1).isHidden_borne() && !products.get(1).isSold_out());
    }

    @Test
    void aDailyStockBringsASoldOutProductBack() throws Exception {
        JRootApp root = FxTestSupport.startRoot("mode.display=Caisse\ngestion.stock=yes\n");
        String tag = "K" + System.nanoTime();
        ProductInfoExt cheese = importCarte(root, tag).get(0);
        AppLocal.dlItems.updateStatusSoldOutProduct(cheese.getID(), true);
        JPanelView view = open(root, "com.telvozo.pos.sales.panelStock");
        TableModel model = find(view.getComponent(), JTable.class).get(0).getModel();
        // The row is found by its full text: name, stock 0, sold out. If it is absent, indexOf
        // gives −1 and the setValueAt call below fails.
        int row = rows(view, 0).indexOf("Cheese " + tag + " | 0 | true");
        // A daily stock of 12 is expected to clear the sold-out flag as well.
        SwingUtilities.invokeAndWait(() -> model.setValueAt(12, row, 1));
        ProductInfoExt saved = AppLocal.dlProduct.getProductInfo(cheese.getID(), true);
        assertEquals(12, saved.getDaily_stock());
        assertFalse(saved.isSold_out());
        // A null cell is read back as a daily stock of 0.
        SwingUtilities.invokeAndWait(() -> model.setValueAt(null, row, 1)); // an emptied cell: no stock
        assertEquals(0, AppLocal.dlProduct.getProductInfo(cheese.getID(), true).getDaily_stock());
    }

    @Test
    void salesOfTheDayShowInStatisticsAndStockHistory() throws Exception {
        JRootApp root = FxTestSupport.startRoot("mode.display=Caisse\ngestion.stock=yes\n");
        AppLocal.user = new AppUser("2", "Caissier", "2");
        String tag = "S" + System.nanoTime();
        ProductInfoExt cheese = importCarte(root, tag).get(0);
        // The product's tax category 002 matches the TaxInfo of the ticket line below.
        cheese.setTaxCategoryID("002");
        AppLocal.dlItems.updateProduct(cheese);
        TicketInfo ticket = new TicketInfo();
        ticket.setType("Sur Place " + tag);
        // 2 × 8,50 = 17,00, paid exactly in cash below.
        ticket.addLine(new TicketLineInfo(cheese, 2, 8.5, new TaxInfo("002", "10%", 0.10, true), new ArrayList<>(), new ArrayList<>(), false,
                0.10, null, null, null, 0, null, false, null, null, null, -1));
        List<PaymentInfo> payments = new ArrayList<>();
        payments.add(new PaymentInfo("Espece", 17.00, 17.00));
        TicketService.getInstance().encaisserOrder(ticket, payments, null, false, false, null, false, false, true, null);

        JPanelView stats = open(root, "com.telvozo.pos.statistic.JPanelStats");
        // The expected cells are formatted with the application's own formats, so the decimal
        // separators match the tables.
        String two = com.telvozo.format.Formats.DOUBLE.formatValue(2.0);
        String total = com.telvozo.format.Formats.CURRENCY.formatValue(17.0);
        // Tables 1, 2 and 3 of the statistics are checked by order type, by category and by
        // category and product.
        assertTrue(rows(stats, 1).contains("Sur Place " + tag + " | " + total), rows(stats, 1).toString());
        assertTrue(rows(stats, 2).contains("Burgers " + tag + " | " + total));
        assertTrue(rows(stats, 3).contains("Burgers " + tag + " | Cheese " + tag + " | " + two + " | " + total));
        JPanelView history = open(root, "com.telvozo.pos.sales.JPanelStockHistory");
        assertTrue(rows(history, 0).contains("Cheese " + tag + " | 0 | " + two), rows(history, 0).toString());
    }

    @Test
    void aLineRemovedFromTheBasketIsLoggedWithItsUser() throws Exception {
        JRootApp root = FxTestSupport.startRoot("mode.display=Caisse\n");
        AppLocal.user = new AppUser("2", "Caissier", "2");
        String tag = "L" + System.nanoTime();
        ProductInfoExt cola = importCarte(root, tag).get(2);
        TicketService.getInstance().addLogPanier(new TicketLineInfo(cola, 3, 2.5, new TaxInfo("002", "10%", 0.10, true), new ArrayList<>(),
                new ArrayList<>(), false, 0.10, null, null, null, 0, null, false, null, null, null, -1), 41);
        JPanelView view = open(root, "com.telvozo.pos.sales.JListLogPaniers");
        // The row must end with the user name, 41, the product, quantity 3, the unit price and an
        // empty last cell.
        assertTrue(rows(view, 0).stream().anyMatch(r -> r.endsWith(" | Caissier | 41 | Cola " + tag + " | 3 | "
                + com.telvozo.format.Formats.CURRENCY.formatValue(2.5) + " | ")), rows(view, 0).toString());
    }

    @Test
    void aSlaveTakesTheMastersCarteUsersAndSettings() throws Exception {
        // the slave asks its master on the fixed port 9095: a random loopback address keeps this run apart from others
        String ip = "127.18." + (1 + new Random().nextInt(250)) + "." + (1 + new Random().nextInt(250));
        JRootApp root = FxTestSupport.startRoot("mode.display=Caisse\nmodel.caisse=Esclave\nip.master=" + ip + "\n");
        String tag = "M" + System.nanoTime();
        importCarte(root, tag);
        AppLocal.printerCaisse = AppLocal.dlSales.getPrinterByID(1); // as a login sets it, whatever an earlier test left
        File folder = Files.createTempDirectory(new File("target").toPath(), "master").toFile();
        new CarteService(AppLocal.dlSales, AppLocal.dlItems, root).exportCarteJSON(folder);
        Files.writeString(new File(folder, "users.json").toPath(), "{\"users\": [{\"id\": \"7" + tag + "\", \"name\": \"Serveur " + tag
                + "\", \"password\": \"\", \"role\": \"2\", \"email\": \"\"}]}");
        Files.writeString(new File(folder, "dorreria.properties").toPath(), "rate.ubereat=12\nmodel.caisse=Standalone\n");
        // The local carte is emptied, so the products found after the sync can only come from the
        // master.
        AppLocal.dlSales.resetCarte();
        JPanelView view = open(root, "com.telvozo.pos.inventory.SynchronisationPanel");
        SwingUtilities.invokeAndWait(() -> find(view.getComponent(), JCheckBox.class).get(2).setSelected(true));

        // A sync before the master is started must fail to connect.
        assertTrue(clickForMessage(button(view, "Synchroniser")).startsWith("Erreur de synchronisation : java.net.ConnectException"));
        MasterRegisterStandIn master = null;
        // If 9095 is taken on that address, a new random address is tried and the register is
        // pointed at it. After 22 failed tries the BindException is rethrown.
        for (int i = 0; master == null; i++) {
            try {
                master = new MasterRegisterStandIn(folder, 9095, ip).start();
            } catch (BindException ex) {
                ip = "127.18." + (1 + new Random().nextInt(250)) + "." + (1 + new Random().nextInt(250));
                AppLocal.master_address = ip;
                if (i > 20) {
                    throw ex;
                }
            }
        }
        try {
            assertEquals("La synchronisation est terminée.", clickForMessage(button(view, "Synchroniser")));
        } finally {
            // The master is stopped even if the assertion fails, which frees port 9095 on that
            // address.
            master.stop();
        }
        assertEquals(List.of("Cheese " + tag, "Cola " + tag, "Double " + tag, "Eau " + tag), AppLocal.dlItems.getAllProductsWithoutConstraints()
                .stream().map(ProductInfoExt::getName).filter(n -> n.endsWith(tag)).sorted().collect(Collectors.toList()));
        assertTrue(((DataLogicAdmin) root.getBean("com.telvozo.pos.admin.DataLogicAdmin")).getUsers().stream()
                .anyMatch(u -> u.getName().equals("Serveur " + tag)));
        // The master's file also says model.caisse=Standalone. The check below shows that this
        // setting is not copied while the rate is.
        assertEquals(12.0, AppLocal.RATE_UBEREAT, "the master's settings are read again");
        assertTrue(Files.readString(new File(com.telvozo.pos.util.SystemUtils.SYS_USER_HOME, "dorreria.properties").toPath())
                .contains("model.caisse=Esclave"), "this register stays a slave");
    }

    @Test
    void tablettoOrdersAreReceivedUntilSwitchedOff() throws Exception {
        JRootApp root = FxTestSupport.startRoot("mode.display=Caisse\nmodule.tabletto=yes\n");
        JPanelView view = open(root, "com.dorreria.devices.JtablettoPanel");
        JCheckBox enabled = find(view.getComponent(), JCheckBox.class).get(0);
        assertTrue(enabled.isSelected(), "tabletto.orders.enabled is read with a default of yes");
        SwingUtilities.invokeAndWait(() -> enabled.setSelected(false));
        assertEquals("La configuration a été enregistrée.", clickForMessage(button(view, "Enregistrer")));
        assertFalse(AppLocal.TABLETTO_ORDERS_ENABLED);
    }

    @Test
    void theUberEatsRateShowsItsDefaultAndIsSaved() throws Exception {
        JRootApp root = FxTestSupport.startRoot("mode.display=Caisse\nmodule.uber.eats=yes\n");
        JPanelView view = open(root, "com.telvozo.pos.config.JPanelConfigUberEat");
        JSpinner rate = find(view.getComponent(), JSpinner.class).get(0);
        // 30.0 is expected when the module is on and no rate is set.
        assertEquals(30.0, rate.getValue());
        SwingUtilities.invokeAndWait(() -> rate.setValue(25.0));
        clickForMessage(button(view, "Enregistrer"));
        assertEquals(25.0, AppLocal.RATE_UBEREAT);
    }
}
