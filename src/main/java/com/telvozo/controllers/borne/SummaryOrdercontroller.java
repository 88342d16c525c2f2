package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.TicketService;

import javafx.animation.PauseTransition;
import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.util.Duration;

/** Kiosk: summary of the order, then payment by card (payment terminal) or at the counter. */
public class SummaryOrdercontroller implements PropertyChangeListener {

    @FXML
    private ListView<String> list_lines;
    @FXML
    private Label label_total;
    @FXML
    private Label label_message;
    @FXML
    private Button btn_pay_cb;
    @FXML
    private Button btn_pay_counter;

    private JRootApp m_App;
    private CatalogueController catalogueController;

    public void initialize(JRootApp app, CatalogueController catalogueController, Scene scene) {
        this.m_App = app;
        this.catalogueController = catalogueController;
    }

    /**
     * Rebuilds the whole list from AppLocal.ticketBorne on each call and re-enables payment. It
     * must run before this screen is shown again.
     */
    public void loadInfoPromoAndBasket() throws BasicException {
        List<String> lines = new ArrayList<>();
        for (TicketLineInfo line : AppLocal.ticketBorne.getLines()) {
            lines.add(line.printMultiply() + " x " + line.printName() + "    " + line.printPrice());
        }
        list_lines.getItems().setAll(lines);
        label_total.setText("Total : " + AppLocal.ticketBorne.printTotal());
        label_message.setText("");
        setButtonsDisabled(false);
    }

    @FXML
    private void modify() {
        // Goes back to the catalogue scene without touching the basket.
        m_App.getFxPanel().setScene(catalogueController.getScene());
    }

    @FXML
    private void payAtCounter() {
        TicketInfo ticket = AppLocal.ticketBorne;
        TicketService.getInstance().saveOrderBorne(ticket);
        finish("Merci ! Votre commande est enregistrée, veuillez régler au comptoir.");
    }

    @FXML
    private void payByCard() {
        // The buttons are disabled before the worker starts, so a second tap cannot start a second
        // payment while the terminal is busy.
        setButtonsDisabled(true);
        label_message.setText("Suivez les instructions du terminal de paiement ...");
        TicketInfo ticket = AppLocal.ticketBorne;
        // The total is read here, on the FX thread. The same value is charged to the card and
        // recorded in the "CB" payment.
        double total = ticket.getTotalOrder();
        // The payment terminal is called on a worker thread so the screen stays live. Every screen
        // change goes back through Platform.runLater, because JavaFX nodes may only be touched on
        // the FX thread.
        Executors.newSingleThreadExecutor().execute(() -> {
            try {
                Object[] results = TicketService.getInstance().paymentTPEAutomate(total);
                // results[0] is false when no card payment could be made. results[1] says whether
                // the payment was accepted. results[2] is a String that is only passed on after a
                // successful save.
                if (!(Boolean) results[0]) {
                    Platform.runLater(() -> {
                        label_message.setText("Le paiement par carte n'est pas disponible.");
                        setButtonsDisabled(false);
                    });
                } else if ((Boolean) results[1]) {
                    List<PaymentInfo> payments = new ArrayList<>();
                    // One "CB" payment covers the whole total, with the amount given equal to the
                    // amount due.
                    payments.add(new PaymentInfo("CB", total, total));
                    if (TicketService.getInstance().saveTicketCBBorne(ticket, payments)) {
                        TicketService.getInstance().postSaveTicketCBBorne(ticket, (String) results[2], AppLocal.currentCustomerLoyalty);
                        Platform.runLater(() -> finish("Paiement accepté. Merci pour votre commande !"));
                    } else {
                        // The buttons stay disabled here and in the catch below. Only the refused
                        // and unavailable cases re-enable them.
                        Platform.runLater(() -> label_message.setText("Votre commande n'a pas pu être enregistrée, merci de vous adresser au comptoir."));
                    }
                } else {
                    Platform.runLater(() -> {
                        label_message.setText("Paiement refusé, merci de réessayer.");
                        setButtonsDisabled(false);
                    });
                }
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
                Platform.runLater(() -> label_message.setText("Votre commande n'a pas pu être enregistrée, merci de vous adresser au comptoir."));
            }
        });
    }

    private void finish(String message) {
        setButtonsDisabled(true);
        label_message.setText(message);
        // The message stays up for 4 seconds. Only then is the order dropped and the kiosk sent
        // back to its home screen and player.
        PauseTransition pause = new PauseTransition(Duration.seconds(4));
        pause.setOnFinished(e -> {
            AppLocal.ticketBorne = null;
            m_App.showBorne();
            m_App.mMainController.startPlayer();
        });
        pause.play();
    }

    private void setButtonsDisabled(boolean disabled) {
        btn_pay_cb.setDisable(disabled);
        btn_pay_counter.setDisable(disabled);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Any other property name ends the closure state: the message is cleared and the buttons
        // are enabled again.
        boolean start = "start_cloture".equals(evt.getPropertyName());
        Platform.runLater(() -> {
            label_message.setText(start ? "Clôture en cours, merci de patienter ..." : "");
            setButtonsDisabled(start);
        });
    }
}
