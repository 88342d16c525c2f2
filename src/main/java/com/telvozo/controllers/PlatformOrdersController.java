package com.telvozo.controllers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.service.PlatformOrdersService;

import javafx.fxml.FXML;
import javafx.scene.control.ListView;
import javafx.stage.Stage;

/**
 * Orders of a delivery platform: its active orders and those its service notifies (number, customer and total of
 * each); "Accepter" stores the selected one as a ticket and prints it (PlatformOrdersService.acceptOrder).
 */
public abstract class PlatformOrdersController implements RootController {

    @FXML
    private ListView<String> list_orders;

    private Stage stage;
    /**
     * Kept parallel to list_orders, at the same index, because accept() uses the selected list
     * index to fetch the JSON.
     */
    private final List<JSONObject> orders = new ArrayList<>();
    private final PlatformOrdersService service;

    protected PlatformOrdersController(PlatformOrdersService service) {
        this.service = service;
    }

    @Override
    public void init(Stage mStage) {
        stage = mStage;
        getOrders();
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
        // Only the first extra object is used; any others are ignored.
        init(mStage, objects != null && objects.length > 0 ? objects[0] : null);
    }

    public void addNewOrder(JSONObject order) {
        // Duplicates are detected by "id". An order without one compares as "", so only the first
        // id-less order is kept.
        if (order != null && orders.stream().noneMatch(o -> o.optString("id").equals(order.optString("id")))) {
            // Newest first: inserted at index 0 in both lists to keep them aligned.
            orders.add(0, order);
            list_orders.getItems().add(0, describe(order));
        }
    }

    /** Lists the platform's active orders. */
    public void getOrders() {
        orders.clear();
        list_orders.getItems().clear();
        JSONArray active = service.getActiveOrders();
        // Iterating backwards while inserting at the top preserves the service's order. For [A, B,
        // C], inserting C, B, then A gives A, B, C.
        for (int i = active.length() - 1; i >= 0; i--) {
            addNewOrder(active.getJSONObject(i));
        }
    }

    private String describe(JSONObject order) {
        // Shows display_id, falling back to id, then to "".
        String id = order.optString("display_id", order.optString("id", ""));
        String customer = order.optJSONObject("customer") != null ? order.getJSONObject("customer").optString("name", "") : "";
        return "Commande " + id + "  " + customer + "  " + order.optString("total", "");
    }

    @FXML
    private void accept() {
        int index = list_orders.getSelectionModel().getSelectedIndex();
        if (index < 0) {
            java.awt.Toolkit.getDefaultToolkit().beep();
            return;
        }
        service.acceptOrder(orders.get(index));
        // Rebuilds the list from the service's active orders, which also drops orders that were
        // only added through a notification.
        getOrders();
    }

    @FXML
    private void close() {
        stage.close();
    }
}
