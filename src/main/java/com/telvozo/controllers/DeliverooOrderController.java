package com.telvozo.controllers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.telvozo.components.interfaces.RootController;

import javafx.fxml.FXML;
import javafx.scene.control.ListView;
import javafx.stage.Stage;

/** Orders received from Deliveroo (notified by its service): number, customer and total of each order. */
public class DeliverooOrderController implements RootController {

    @FXML
    private ListView<String> list_orders;

    private Stage stage;
    private final List<String> orders = new ArrayList<>();

    @Override
    public void init(Stage mStage) {
        stage = mStage;
        list_orders.getItems().setAll(orders);
    }

    @Override
    public void init(Stage mStage, Object object) {
        init(mStage);
        if (object instanceof JSONObject) {
            addNewOrder((JSONObject) object);
        }
    }

    @Override
    public void init(Stage mStage, Object... objects) {
        init(mStage, objects != null && objects.length > 0 ? objects[0] : null);
    }

    private void addNewOrder(JSONObject order) {
        if (order != null) {
            orders.add(0, describe(order));
            list_orders.getItems().setAll(orders);
        }
    }

    private String describe(JSONObject order) {
        String id = order.optString("display_id", order.optString("id", ""));
        String customer = order.optJSONObject("customer") != null ? order.getJSONObject("customer").optString("name", "") : "";
        return "Commande " + id + "  " + customer + "  " + order.optString("total", "");
    }

    @FXML
    private void close() {
        stage.close();
    }
}
