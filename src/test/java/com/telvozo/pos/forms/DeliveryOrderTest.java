package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.controllers.CaisseController;
import com.telvozo.pos.sales.JAlloResto;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.TicketInfo;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import printer.NetworkPrinterStandIn;

/** Phone orders (Allo Resto): customer and address found or saved, put on the cash screen's ticket, saved and printed as deliveries. */
class DeliveryOrderTest {

    /** Fills the text fields of the dialog now showing (those given non-null) and presses its OK button; returns what they showed. */
    private static List<String> answer(String... texts) throws Exception {
        // Polls up to 100 × 100 ms (about 10 s) for a showing dialog whose title starts with
        // "Commande par téléphone"; if several match, the last one in the window list is kept. If
        // none appears, dialog stays null and the next lines throw NullPointerException.
        JDialog dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(100);
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                dialog = w instanceof JDialog && w.isShowing() && ((JDialog) w).getTitle().startsWith("Commande par téléphone") ? (JDialog) w : dialog;
            }
        }
        List<Component> all = new ArrayList<>();
        collect(dialog.getContentPane(), all);
        List<String> shown = new ArrayList<>();
        // Fields are read and set on the Swing event thread. i counts text fields only, so texts
        // needs at least one entry per field, or this throws ArrayIndexOutOfBoundsException.
        SwingUtilities.invokeAndWait(() -> {
            int i = 0;
            for (Component c : all) {
                if (c instanceof JTextField) {
                    shown.add(((JTextField) c).getText());
                    if (texts[i] != null) {
                        ((JTextField) c).setText(texts[i]);
                    }
                    i++;
                }
            }
            // The first button in depth-first order is taken as OK; get() throws if the dialog
            // holds no button.
            all.stream().filter(c -> c instanceof JButton).map(c -> (JButton) c).findFirst().get().doClick();
        });
        return shown;
    }

    private static void collect(Container container, List<Component> all) {
        for (Component c : container.getComponents()) {
            all.add(c);
            if (c instanceof Container) {
                collect((Container) c, all);
            }
        }
    }

    @Test
    void twoPhoneOrdersAreSavedAndPrintedAsDeliveriesWithTheCustomerAndHisAddress() throws Exception {
        JRootApp root = FxTestSupport.startRoot("mode.display=Caisse\nmachine.token=caisse-test\n");
        AppLocal.token = AppConfig.getInstance().getProperty("machine.token");
        int port;
        // The socket only finds a free port and is closed before the printer thread binds it, so
        // another process could still take the port in between.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        File folder = Files.createTempDirectory(new File("target").toPath(), "delivery").toFile();
        Thread standIn = new Thread(() -> {
            try {
                NetworkPrinterStandIn.main(new String[]{String.valueOf(port), folder.getPath()});
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        });
        standIn.setDaemon(true);
        standIn.start();
        ProductInfoExt soda = CaissePanelTest.seedCarte(AppLocal.dlItems, AppLocal.dlSales, String.valueOf(System.nanoTime()))[1];
        CaisseController caisse = CaissePanelTest.cashScreen(root).getController();
        PrinterInfo printer = new PrinterInfo(0, "Caisse " + port, "Caisse", "127.0.0.1", String.valueOf(port), "", "Réseau", 1, 48);
        AppLocal.dlSales.addPrinter(printer);
        AppLocal.printerCaisse = AppLocal.dlSales.getPrinterByID(printer.getId());
        // A new number each run, so the first order finds no customer. For example, a remainder of
        // 12345678 gives "0612345678"; leading zeros of the remainder are dropped, so the number
        // can be shorter.
        String phone = "06" + (System.nanoTime() % 100000000);

        TicketInfo[] saved = new TicketInfo[2];
        List<List<String>> shown = new ArrayList<>();
        for (int n = 0; n < 2; n++) {
            SwingUtilities.invokeLater(() -> JAlloResto.showMessage((Component) root.getAppUserView()));
            answer(phone);
            shown.add(n == 0 ? answer("Durand", "3 rue des Lilas", "69003", "Lyon") : answer(null, null, null, null));
            TicketInfo ticket = null;
            // Waits until the cash screen's ticket carries an address, which is when the dialog's
            // answer has reached it.
            for (int i = 0; i < 100 && (ticket == null || ticket.getAddressInfo() == null); i++) {
                Thread.sleep(100);
                ticket = FxTestSupport.onFx(caisse::getTicket);
            }
            FxTestSupport.onFx(() -> {
                caisse.addLine(soda, null, 2, 2.5, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), null);
                caisse.validOrder();
                return null;
            });
            // Read back from the database, so the checks below see what was stored, not the
            // screen's copy.
            saved[n] = AppLocal.dlSales.getTicketById(ticket.getId());
        }

        assertEquals(List.of("Durand", "3 rue des Lilas", "69003", "Lyon"), shown.get(1), "found again by phone, with the stored address");
        assertEquals("En Livraison", saved[0].getType());
        assertEquals("En Livraison", saved[1].getType());
        assertEquals(saved[0].getCustomerId(), saved[1].getCustomerId());
        assertEquals(saved[0].getAddress(), saved[1].getAddress());
        assertEquals("3 rue des Lilas", fr.brivevio.dorreria.services.AddressService.getInstance().findOne(saved[1].getAddress()).getAddress());
        assertEquals("Durand", fr.brivevio.dorreria.services.CustomerService.getInstance().findOneByPhone(phone).getName());
        String printed = "";
        // Files appear asynchronously, so every pass re-reads all .txt files from scratch until
        // the address shows or about 10 s pass.
        for (int i = 0; i < 100 && !printed.contains("ADR:3 rue des Lilas"); i++) {
            Thread.sleep(100);
            printed = "";
            for (File f : folder.listFiles((d, name) -> name.endsWith(".txt"))) {
                printed += new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            }
        }
        // The customer's name is expected in upper case on the ticket.
        assertTrue(printed.contains("CLIENT: DURAND") && printed.contains("ADR:3 rue des Lilas"), printed);
    }
}
