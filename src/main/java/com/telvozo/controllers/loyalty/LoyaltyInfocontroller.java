package com.telvozo.controllers.loyalty;

import com.telvozo.components.interfaces.RootController;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

/** Kiosk: the customer types his phone number to collect loyalty points. Result: {Boolean identified, String phone}. */
public class LoyaltyInfocontroller implements RootController {

    @FXML
    private TextField text_phone;
    @FXML
    private Label label_error;

    private Stage stage;
    /**
     * This is also the result when the stage is closed by any way other than validate.
     */
    private Object[] result = new Object[]{false, ""};

    @Override
    public void init(Stage mStage) {
        stage = mStage;
        // Each opening starts from {false, ""} and empty fields, so a reused dialog never returns
        // an earlier number.
        result = new Object[]{false, ""};
        text_phone.setText("");
        label_error.setText("");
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
    private void digit(javafx.event.ActionEvent event) {
        // Typing stops at 10 characters, the only length validate accepts.
        if (text_phone.getText().length() < 10) {
            text_phone.appendText(((Button) event.getSource()).getText());
        }
    }

    @FXML
    private void erase() {
        String text = text_phone.getText();
        if (!text.isEmpty()) {
            text_phone.setText(text.substring(0, text.length() - 1));
        }
    }

    @FXML
    private void validate() {
        // Exactly 10 digits are required: a leading 0, then 1-9, then eight more, e.g.
        // "0612345678".
        if (!text_phone.getText().matches("0[1-9][0-9]{8}")) {
            label_error.setText("Numéro de téléphone invalide");
            return;
        }
        result = new Object[]{true, text_phone.getText()};
        stage.close();
    }

    @FXML
    private void skip() {
        result = new Object[]{false, ""};
        stage.close();
    }

    public Object[] getResult() {
        return result;
    }
}
