package com.telvozo.controllers;

import java.util.List;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.util.LogToFile;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.stage.Stage;

/** Before closing the register: lists the pending orders and cancels them. Result: true when they were cancelled. */
public class PopUpCancelOrders implements RootController {

    @FXML
    private ListView<String> list_orders;
    @FXML
    private Label label_message;

    private Stage stage;
    private boolean result;
    private List<TicketInfo> orders;

    @Override
    public void init(Stage mStage) {
        stage = mStage;
        // Stays false unless confirm() cancels every order without an exception.
        result = false;
        try {
            orders = AppLocal.dlSales.loadOrdersPending();
            list_orders.getItems().clear();
            for (TicketInfo order : orders) {
                list_orders.getItems().add("Commande N° " + order.getTicketId() + "  " + order.getType() + "  " + order.printTotal());
            }
            label_message.setText(orders.size() + " commande(s) en attente doivent être annulées avant la fermeture.");
        } catch (Exception ex) {
            // On failure, orders keeps its earlier value (null at the first open). confirm() then
            // fails inside its try and closes with result false.
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    @Override
    public void init(Stage mStage, Object object) {
        init(mStage);
    }

    @Override
    public void init(Stage mStage, Object... objects) {
        init(mStage);
    }

    @FXML
    private void confirm() {
        try {
            // With no logged-in user, "0" is recorded as the user id.
            String userId = AppLocal.user != null ? AppLocal.user.getId() : "0";
            for (TicketInfo order : orders) {
                // The first failure ends the loop. Orders already cancelled stay cancelled, but
                // result stays false.
                AppLocal.dlSales.cancelOrderPending(order, "Fermeture de caisse", userId, true);
            }
            result = true;
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        stage.close();
    }

    @FXML
    private void close() {
        stage.close();
    }

    public boolean getResult() {
        return result;
    }
}
