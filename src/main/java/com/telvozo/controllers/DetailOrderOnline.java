package com.telvozo.controllers;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;

import com.telvozo.beans.OrderOnLine;
import com.telvozo.format.Formats;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.stage.Stage;

/** Detail of an online order: customer, dates, payment and the products of its JSON. */
public class DetailOrderOnline {

    @FXML
    private Label label_info;
    @FXML
    private ListView<String> list_lines;

    private Stage stage;

    public void init(Stage mStage, OrderOnLine order) {
        stage = mStage;
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        // A null phone, address or date shows as empty text. The client name and payment type are
        // concatenated as they are, so a null appears as "null".
        label_info.setText("Commande N° " + order.getId() + " - " + order.getType()
                + "\nClient : " + order.getClientName() + " " + (order.getClientTel() == null ? "" : order.getClientTel())
                + "\nAdresse : " + (order.getAdresse() == null ? "" : order.getAdresse())
                + "\nCommandée le : " + (order.getDateCmd() == null ? "" : formatter.format(order.getDateCmd()))
                + "   Livraison : " + (order.getDateDelevery() == null ? "" : formatter.format(order.getDateDelevery()))
                + "\nPaiement : " + order.getTypePayment() + "   Total : " + Formats.CURRENCY.formatValue(order.getTotal()));
        list_lines.getItems().clear();
        JSONObject json = order.getJsonOrder();
        // With no JSON or no "items" array, the list stays empty.
        JSONArray lines = json == null ? null : json.optJSONArray("items");
        if (lines != null) {
            for (int i = 0; i < lines.length(); i++) {
                // getJSONObject throws JSONException if an element is not an object. A missing
                // quantity shows 1, a missing price 0, and a missing title an empty string.
                JSONObject line = lines.getJSONObject(i);
                list_lines.getItems().add(line.optInt("quantity", 1) + " x " + line.optString("title") + "   "
                        + Formats.CURRENCY.formatValue(line.optDouble("price", 0)));
            }
        }
    }

    @FXML
    private void close() {
        stage.close();
    }
}
