package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.glory.fcc.service.BrueBoxServiceStub;
import com.glory.fcc.service.FCCClient;
import com.telvozo.components.CheckBoxCell;
import com.telvozo.controllers.PopUpPaymentController;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

/** Pays orders through the payment pop-up as the cash screen opens it (FXML + Stage, then init(...)). */
class PaymentPopUpTest {

    private static final TaxInfo TVA = new TaxInfo("000", "TVA 10%", 0.10, true);

    /** Behind the licence gate, the cashier logged in (as the login screen does once the password is right). */
    private static JRootApp cashier() throws Exception {
        return cashier("");
    }

    private static JRootApp cashier(String settings) throws Exception {
        JRootApp root = FxTestSupport.startRoot("mode.display=Caisse\n" + settings);
        root.loadFirstViewAfterCheckKeyLicence();
        FxTestSupport.waitForScene(root, "btn_manager");
        // Opens the user view directly, as the login screen does after a right password, with role
        // 2.
        root.openAppView(new AppUser("2", "Caissier", "2"), 2);
        for (int i = 0; i < 100 && root.getAppUserView() == null; i++) {
            Thread.sleep(100);
        }
        javax.swing.SwingUtilities.invokeAndWait(() -> { });
        return root;
    }

    private Map<String, Object> open(JRootApp root, TicketInfo ticket, boolean separe) throws Exception {
        return FxTestSupport.onFx(() -> {
            // The pop-up is built in the same order the cash screen uses: FXML, then Stage, then
            // both init calls.
            FXMLLoader loader = new FXMLLoader(PopUpPaymentController.class.getResource("/fxml/popUp_payment.fxml"));
            Parent parent = loader.load();
            Stage stage = new Stage();
            Scene scene = new Scene(parent);
            stage.setScene(scene);
            PopUpPaymentController controller = loader.getController();
            controller.init(stage);
            controller.init(root, separe, ticket.getTotal(), null, root.getM_dlSales(), scene, ticket, true, false,
                    (DataLogicOrder) root.getBean("com.telvozo.dao.DataLogicOrder"), true, false, false);
            stage.show();
            // The namespace maps each fx:id to its node. The controller and stage are added so
            // tests reach everything through one map.
            Map<String, Object> ns = loader.getNamespace();
            ns.put("controller", controller);
            ns.put("stage", stage);
            return ns;
        });
    }

    private static void fire(Map<String, Object> ns, String id) throws Exception {
        FxTestSupport.onFx(() -> {
            ((Button) ns.get(id)).fire();
            return null;
        });
    }

    /** The Valider button is shown only once the amount is reached; until then the pop-up says what is left to pay. */
    private static String validOrLeft(Map<String, Object> ns) throws Exception {
        // valid_pane is added to total_pane only once the amount is covered, so its presence tells
        // the two states apart.
        return FxTestSupport.onFx(() -> ((GridPane) ns.get("total_pane")).getChildren().contains(ns.get("valid_pane"))
                ? ((Button) ns.get("btn_Valider")).getText() : ((Label) ns.get("label_reste")).getText());
    }

    private static TicketInfo ticket(String tag, double... prices) {
        TicketInfo ticket = new TicketInfo();
        ticket.setType("Sur Place");
        int i = 0;
        for (double price : prices) {
            // Lines are named tag-1, tag-2 and so on, which lets saved() find them later.
            ticket.addLine(new TicketLineInfo(tag + "-" + (++i), 1.0, price, TVA, 0.10, false, new ArrayList<>(), new ArrayList<>(),
                    new ArrayList<>(), i));
        }
        return ticket;
    }

    private static TicketInfo saved(DataLogicSales dlSales, String lineName) throws Exception {
        // Searches tickets from the last and next hour for a line of that name, and returns null
        // when none is found. The UUID tag keeps other runs' tickets out.
        for (TicketInfo t : dlSales.loadAllTicket(new Date(System.currentTimeMillis() - 3600_000L), new Date(System.currentTimeMillis() + 3600_000L))) {
            for (TicketLineInfo line : dlSales.loadLines(t.getId())) {
                if (lineName.equals(line.getNameProduct())) {
                    return t;
                }
            }
        }
        return null;
    }

    @Test
    void cashWithChangeIsStoredAndAnUnderpaymentIsRefused() throws Exception {
        JRootApp root = cashier();
        DataLogicSales dlSales = root.getM_dlSales();
        String tag = "pay-" + UUID.randomUUID().toString().substring(0, 8);
        TicketInfo ticket = ticket(tag, 4.00, 6.00, 2.50);
        Map<String, Object> ns = open(root, ticket, false);
        PopUpPaymentController controller = (PopUpPaymentController) ns.get("controller");

        // 4,00 + 6,00 + 2,50 = 12,50 €.
        assertEquals("Reste à\u00a0 payer : 12,50 €", validOrLeft(ns).replace('\u202f', ' '));
        fire(ns, "btn_5");
        assertEquals("Reste à\u00a0 payer : 7,50 €", validOrLeft(ns).replace('\u202f', ' '), "5 € of 12,50 € leaves no Valider button");
        fire(ns, "btn_10");
        // 5 + 10 = 15 € handed over, and 15 − 12,50 = 2,50 € to give back.
        assertEquals("A rendre : 2,50 €", validOrLeft(ns).replace('\u202f', ' '));
        fire(ns, "btn_Valider");
        assertFalse(FxTestSupport.onFx(() -> ((Stage) ns.get("stage")).isShowing()));

        // as the cash screen does once the pop-up is closed: the ticket is recorded with the payments of the pop-up
        Object[] result = controller.getResult();
        assertEquals(Boolean.TRUE, result[1]);
        // result[1] is TRUE once the pop-up is validated, and result[8] holds the change.
        assertEquals(2.5, (double) result[8], 1e-9);
        @SuppressWarnings("unchecked")
        List<PaymentInfo> payments = (List<PaymentInfo>) result[0];
        FxTestSupport.onFx(() -> com.telvozo.service.TicketService.getInstance().validOrder(false, ticket, null, true, null, null, false,
                payments, null, null, "paid", false, false, null));

        TicketInfo stored = saved(dlSales, tag + "-1");
        assertNotNull(stored);
        List<PaymentInfo> storedPayments = dlSales.findPaymetsByIdTicket(stored.getId());
        assertEquals(1, storedPayments.size());
        assertEquals("Espece", storedPayments.get(0).getName());
        assertEquals(12.5, storedPayments.get(0).getTotal(), 1e-9);
        // The total is the amount due, and paid is the cash handed over.
        assertEquals(15.0, storedPayments.get(0).getPaid(), 1e-9, "handed over 15 €, 2,50 € given back");
    }

    @Test
    void splitByLinesRecordsThePaidLinesWithTheirPayment() throws Exception {
        JRootApp root = cashier();
        DataLogicSales dlSales = root.getM_dlSales();
        String tag = "split-" + UUID.randomUUID().toString().substring(0, 8);
        TicketInfo ticket = ticket(tag, 4.00, 6.00, 2.50);
        Map<String, Object> ns = open(root, ticket, true);

        // first click clears the selection; then the lines 1 and 2 are chosen
        FxTestSupport.onFx(() -> {
            @SuppressWarnings("unchecked")
            ListView<CheckBoxCell> list = (ListView<CheckBoxCell>) ns.get("listView");
            list.getItems().get(0).getCheckBox().setSelected(false);
            list.getItems().get(0).getCheckBox().setSelected(true);
            list.getItems().get(1).getCheckBox().setSelected(true);
            return null;
        });
        assertEquals("Reste à\u00a0 payer : 10,00 €", validOrLeft(ns).replace('\u202f', ' '));
        fire(ns, "btn_cb");
        // Adds the amount left on the selected lines as a card payment, which gives the single
        // 10,00 € CB payment checked below.
        fire(ns, "btn_add_price");
        assertEquals("Terminer", validOrLeft(ns));
        fire(ns, "btn_Valider");

        TicketInfo first = saved(dlSales, tag + "-1");
        assertNotNull(first, "the first part is recorded");
        assertEquals(2, dlSales.loadLines(first.getId()).size());
        List<PaymentInfo> paid = dlSales.findPaymetsByIdTicket(first.getId());
        assertEquals(1, paid.size());
        assertEquals("CB", paid.get(0).getName());
        assertEquals(10.0, paid.get(0).getTotal(), 1e-9);
        // Paying part of the order removes the paid lines from the ticket passed in.
        assertEquals(1, ticket.getLines().size(), "line 3 is left to pay");
        assertEquals("Reste à\u00a0 payer : 2,50 €", validOrLeft(ns).replace('\u202f', ' '));
        assertTrue(FxTestSupport.onFx(() -> ((Stage) ns.get("stage")).isShowing()));

        // the last part closes the pop-up as paid: the cash screen records what is left of the ticket
        fire(ns, "btn_cach");
        // 5 € for the 2,50 € left, so 2,50 € is given back.
        fire(ns, "btn_5");
        assertEquals("A rendre : 2,50 €", validOrLeft(ns).replace('\u202f', ' '));
        fire(ns, "btn_Valider");
        assertFalse(FxTestSupport.onFx(() -> ((Stage) ns.get("stage")).isShowing()));
        Object[] result = ((PopUpPaymentController) ns.get("controller")).getResult();
        assertEquals(Boolean.TRUE, result[1]);
        @SuppressWarnings("unchecked")
        List<PaymentInfo> payments = (List<PaymentInfo>) result[0];
        FxTestSupport.onFx(() -> com.telvozo.service.TicketService.getInstance().validOrder(false, ticket, null, true, null, null, false,
                payments, null, null, "paid", false, false, null));
        TicketInfo last = saved(dlSales, tag + "-3");
        assertNotNull(last, "the last part is recorded");
        assertEquals("Espece", dlSales.findPaymetsByIdTicket(last.getId()).get(0).getName());
    }

    @Test
    void afterAPartOfASplitOrderWithANextMarkTheLineUncheckedIsTheOneLeftToPay() throws Exception {
        JRootApp root = cashier();
        DataLogicSales dlSales = root.getM_dlSales();
        String tag = "next-" + UUID.randomUUID().toString().substring(0, 8);
        // The 0,00 € first line carries the next mark and is not listed. List item 0 is therefore
        // tag-2, the 4 € line.
        TicketInfo ticket = ticket(tag, 0.00, 4.00, 6.00, 2.50);
        ticket.getLine(0).setNext(true); // "suite" mark: not listed to pay, yet a line of the ticket
        Map<String, Object> ns = open(root, ticket, true);
        @SuppressWarnings("unchecked")
        ListView<CheckBoxCell> list = (ListView<CheckBoxCell>) ns.get("listView");
        FxTestSupport.onFx(() -> {
            list.getItems().get(0).getCheckBox().setSelected(false);
            list.getItems().get(0).getCheckBox().setSelected(true);
            return null;
        });
        fire(ns, "btn_cb");
        fire(ns, "btn_add_price");
        fire(ns, "btn_Valider");
        assertNotNull(saved(dlSales, tag + "-2"), "the 4 € line is paid first");

        // left: 6 € and 2,50 €, both ticked; the 2,50 € one is unticked, so the 6 € one is paid now
        FxTestSupport.onFx(() -> {
            // After the first part, item 0 is the 6 € line and item 1 is the 2,50 € line.
            list.getItems().get(1).getCheckBox().setSelected(false);
            return null;
        });
        assertEquals("Reste à\u00a0 payer : 6,00 €", validOrLeft(ns).replace('\u202f', ' '));
        fire(ns, "btn_cb");
        fire(ns, "btn_add_price");
        fire(ns, "btn_Valider");
        assertNotNull(saved(dlSales, tag + "-3"), "the 6 € line is the one paid");
        assertTrue(ticket.getLines().stream().anyMatch(line -> line.getNameProduct().equals(tag + "-4")), "2,50 € left to pay");
    }

    private static int held() {
        int cents = 0;
        // Adds face value × pieces over the first cash entry of the inventory.
        for (BrueBoxServiceStub.DenominationType d : FCCClient.getFccInstance().getInventory().getCash()[0].getDenomination()) {
            cents += d.getFv().intValue() * d.getPiece().intValue();
        }
        return cents;
    }

    @Test
    void gloryCashMachineGivesChangeAndTheSaleIsStored() throws Exception {
        JRootApp root = cashier("module.glory=yes\n");
        DataLogicSales dlSales = root.getM_dlSales();
        String tag = "glory-" + UUID.randomUUID().toString().substring(0, 8);
        TicketInfo ticket = ticket(tag, 8.00, 5.50);
        Map<String, Object> ns = open(root, ticket, false);
        int before = held();

        fire(ns, "btn_cashGlory");   // the machine waits for 13,50 €
        // Waits until the FX events queued by the click have run, so the machine is already
        // expecting the amount before the note goes in.
        FxTestSupport.onFx(() -> null);
        // The amount is in cents: 2000 is 20 €.
        FCCClient.getFccInstance().insert(2000);   // the customer inserts a 20 € note
        for (int i = 0; i < 50 && !"Terminer".equals(validOrLeft(ns)); i++) {
            Thread.sleep(100);
        }
        assertEquals("Terminer", validOrLeft(ns));
        assertEquals("Rendu 6,50", FxTestSupport.onFx(() -> ((Label) ns.get("renduGlory")).getText() + " "
                + ((Label) ns.get("totalRest_label_Glory")).getText()));
        // 2000 in − 650 back = 1350 cents more than before.
        assertEquals(before + 1350, held(), "20 € in, 6,50 € given back");
        fire(ns, "btn_Valider");

        Object[] result = ((PopUpPaymentController) ns.get("controller")).getResult();
        @SuppressWarnings("unchecked")
        List<PaymentInfo> payments = (List<PaymentInfo>) result[0];
        FxTestSupport.onFx(() -> com.telvozo.service.TicketService.getInstance().validOrder(false, ticket, null, true, null, null, false,
                payments, null, null, "paid", false, false, null));
        List<PaymentInfo> stored = dlSales.findPaymetsByIdTicket(saved(dlSales, tag + "-1").getId());
        assertEquals("cashGlory", stored.get(0).getName());
        // 8,00 + 5,50 = 13,50 €.
        assertEquals(13.5, stored.get(0).getTotal(), 1e-9);
    }
}
