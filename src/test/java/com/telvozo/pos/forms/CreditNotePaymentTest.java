package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.beans.TicketAvoir;
import com.telvozo.controllers.PopUpPaymentController;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.TicketResto;
import com.telvozo.service.TicketService;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.event.Event;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

import printer.NetworkPrinterStandIn;

/** A meal voucher worth more than the order gives a printed credit note, which pays a later order once only. */
class CreditNotePaymentTest {

    private JRootApp root;
    private DataLogicOrder dlOrder;

    /**
     * Builds the payment pop-up on the FX thread. The FXML namespace is returned with the
     * controller added under "controller", so the helpers can reach every control by its fx:id.
     */
    private Map<String, Object> open(TicketInfo ticket) throws Exception {
        return FxTestSupport.onFx(() -> {
            FXMLLoader loader = new FXMLLoader(PopUpPaymentController.class.getResource("/fxml/popUp_payment.fxml"));
            Parent parent = loader.load();
            Stage stage = new Stage();
            Scene scene = new Scene(parent);
            stage.setScene(scene);
            PopUpPaymentController controller = loader.getController();
            controller.init(stage);
            controller.init(root, false, ticket.getTotal(), null, root.getM_dlSales(), scene, ticket, true, false, dlOrder, true, false, false);
            stage.show();
            Map<String, Object> ns = loader.getNamespace();
            ns.put("controller", controller);
            return ns;
        });
    }

    private static void fire(Map<String, Object> ns, String id) throws Exception {
        FxTestSupport.onFx(() -> {
            ((Button) ns.get(id)).fire();
            return null;
        });
    }

    /**
     * While valid_pane is inside total_pane, the validate button's text is returned (e.g.
     * "Imprimer Avoir : 1,50 €"); otherwise the remaining-amount label's text is. Only U+202F is
     * turned into a plain space; U+00A0 stays, as the assertions expect.
     */
    private static String validOrLeft(Map<String, Object> ns) throws Exception {
        return FxTestSupport.onFx(() -> ((GridPane) ns.get("total_pane")).getChildren().contains(ns.get("valid_pane"))
                ? ((Button) ns.get("btn_Valider")).getText() : ((Label) ns.get("label_reste")).getText()).replace('\u202f', ' ');
    }

    /** The credit note's code typed in the "Avoir" field, then Enter (as a scanner does). */
    private static void typeCode(Map<String, Object> ns, String code) throws Exception {
        fire(ns, "btn_free");
        FxTestSupport.onFx(() -> {
            TextField field = (TextField) ns.get("textTA");
            field.setText(code);
            // Only a KEY_RELEASED Enter is sent, with no KEY_PRESSED before it.
            Event.fireEvent(field, new KeyEvent(KeyEvent.KEY_RELEASED, "", "", KeyCode.ENTER, false, false, false, false));
            return null;
        });
    }

    /** Validates and records the ticket as the cash screen does once the pop-up is closed (CaisseController.savePaidOrder). */
    @SuppressWarnings("unchecked")
    private static void validAndSave(Map<String, Object> ns, TicketInfo ticket) throws Exception {
        fire(ns, "btn_Valider");
        // Result slots used here: [1] the success flag, [0] the payments, [5] the credit notes,
        // [7] the meal vouchers. validOrder receives them in that role.
        Object[] result = ((PopUpPaymentController) ns.get("controller")).getResult();
        assertEquals(Boolean.TRUE, result[1]);
        FxTestSupport.onFx(() -> {
            TicketService service = TicketService.getInstance();
            assertTrue(service.validOrder(false, ticket, (HashMap<Integer, TicketResto>) result[7], true, null,
                    (Map<Integer, TicketAvoir>) result[5], false, (List<PaymentInfo>) result[0], null, null, "paid", false, false, null));
            service.sendAndPrintOrder((TicketInfo) ticket.clone(), false, true, true, false, false, null, false, null, null, true, null,
                    true, false, false);
            return null;
        });
    }

    private static TicketInfo ticket(String name) {
        TicketInfo ticket = new TicketInfo();
        ticket.setType("Sur Place");
        // One line of 1 × 8,50 € at 10 % VAT, so every ticket in this test totals 8,50 €.
        ticket.addLine(new TicketLineInfo(name, 1.0, 8.50, new TaxInfo("000", "TVA 10%", 0.10, true), 0.10, false,
                new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), 1));
        return ticket;
    }

    @Test
    void voucherExcessGivesACreditNoteUsableOnce() throws Exception {
        root = FxTestSupport.startRoot("mode.display=Caisse\n");
        root.loadFirstViewAfterCheckKeyLicence();
        FxTestSupport.waitForScene(root, "btn_manager");
        root.openAppView(new AppUser("2", "Caissier", "2"), 2);
        // Waits up to 10 s for the cashier's view to open after the login.
        for (int i = 0; i < 100 && root.getAppUserView() == null; i++) {
            Thread.sleep(100);
        }
        // This empty task runs only after the Swing events queued by the login have run.
        javax.swing.SwingUtilities.invokeAndWait(() -> { });
        dlOrder = (DataLogicOrder) root.getBean("com.telvozo.dao.DataLogicOrder");
        AppLocal.print_avoir = true;
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        File folder = Files.createTempDirectory(new File("target").toPath(), "avoir").toFile();
        Thread standIn = new Thread(() -> {
            try {
                NetworkPrinterStandIn.main(new String[]{String.valueOf(port), folder.getPath()});
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        });
        standIn.setDaemon(true);
        standIn.start();
        PrinterInfo caisse = new PrinterInfo(0, "Caisse avoir " + port, "Caisse", "127.0.0.1", String.valueOf(port), "", "Réseau", 1, 48);
        AppLocal.dlSales.addPrinter(caisse);
        AppLocal.printerCaisse = AppLocal.dlSales.getPrinterByID(caisse.getId());

        // 8,50 € paid with a 10 € meal voucher: the 1,50 € left over is a credit note, recorded and printed
        TicketInfo first = ticket("Avoir-1-" + port);
        Map<String, Object> ns = open(first);
        fire(ns, "btn_tr");
        FxTestSupport.onFx(() -> {
            ((PopUpPaymentController) ns.get("controller")).addPayment(10, null, null);
            return null;
        });
        assertEquals("Imprimer Avoir : 1,50 €", validOrLeft(ns));
        validAndSave(ns, first);
        TicketAvoir avoir = null;
        // The credit note may be recorded after validAndSave returns, so this polls for up to 10
        // s.
        for (int i = 0; i < 100 && avoir == null; i++) {
            Thread.sleep(100);
            avoir = dlOrder.findTicketAvoirByTicket(first.getId());
        }
        assertNotNull(avoir, "a credit note is recorded for the ticket");
        assertEquals(1.5, avoir.getAmount(), 1e-9);
        List<PaymentInfo> stored = AppLocal.dlSales.findPaymetsByIdTicket(first.getId());
        // Payments net to the ticket total: 10 + (−1,50) = 8,50.
        assertEquals(8.5, stored.stream().mapToDouble(PaymentInfo::getTotal).sum(), 1e-9, "voucher 10 € and credit note -1,50 €");
        String code = avoir.getBarCode();
        File[] printed = null;
        // The printed file may be written late, so this polls for up to 10 s for a .txt holding
        // the amount. If none appears, the assertion below fails on the last listing.
        for (int i = 0; i < 100; i++) {
            printed = folder.listFiles((d, n) -> n.endsWith(".txt"));
            if (printed != null && java.util.Arrays.stream(printed).anyMatch(f -> read(f).contains("AVOIR: 1,50"))) {
                break;
            }
            Thread.sleep(100);
        }
        assertTrue(java.util.Arrays.stream(printed).anyMatch(f -> read(f).contains("AVOIR: 1,50") && read(f).contains(code)),
                "the credit note is printed with its code");

        // the credit note pays part of a later order
        TicketInfo second = ticket("Avoir-2-" + port);
        Map<String, Object> ns2 = open(second);
        typeCode(ns2, code);
        // 8,50 − 1,50 = 7,00 € still due once the credit note is accepted.
        assertEquals("Reste à\u00a0 payer : 7,00 €", validOrLeft(ns2));
        // 10 € in cash covers the 7,00 € left.
        fire(ns2, "btn_cach");
        fire(ns2, "btn_10");
        validAndSave(ns2, second);
        assertTrue(dlOrder.findTicketAvoirByBarCode(code).isUsed());

        // and is refused the second time
        Map<String, Object> ns3 = open(ticket("Avoir-3-" + port));
        typeCode(ns3, code);
        // The used credit note is refused, so the full 8,50 € is still due.
        assertEquals("Reste à\u00a0 payer : 8,50 €", validOrLeft(ns3));
    }

    /**
     * Any read failure gives "", so a file that is half written or gone just does not match.
     */
    private static String read(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()), java.nio.charset.StandardCharsets.UTF_8);
        } catch (Exception ex) {
            return "";
        }
    }
}
