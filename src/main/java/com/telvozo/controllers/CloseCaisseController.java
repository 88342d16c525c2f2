package com.telvozo.controllers;

import java.util.List;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.PaymentLine;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

/**
 * Closing of the register from the X screen (same as JClose): expected cash, payments, and the cash counted
 * (write.fondCaisse) or taken out. Result: {Double amount, Boolean validated, Double counted cash}.
 */
public class CloseCaisseController implements RootController {

    @FXML
    private Label label_fond;
    @FXML
    private Label label_amount;
    @FXML
    private ListView<String> list_payments;
    @FXML
    private TextField text_amount;

    private Stage stage;
    private double fondClose;
    private Object[] result = new Object[]{0.0, false, 0.0};

    @Override
    public void init(Stage mStage) {
        stage = mStage;
        // Reset on every open, so a dialog closed without validating returns {0.0, false, 0.0}
        // rather than the values of an earlier validation.
        result = new Object[]{0.0, false, 0.0};
    }

    @Override
    public void init(Stage mStage, Object object) {
        init(mStage);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void init(Stage mStage, Object... objects) {
        init(mStage);
        // Expected arguments: [0] expected cash as a Double (this cast throws ClassCastException
        // for any other type), [1] List<PaymentLine>, [2] cash withdrawals, [3] meal vouchers, [4]
        // card payments.
        fondClose = (double) objects[0];
        list_payments.getItems().clear();
        for (PaymentLine payment : (List<PaymentLine>) objects[1]) {
            list_payments.getItems().add(payment.getM_PaymentType() + " : " + Formats.CURRENCY.formatValue(payment.getM_PaymentValue()));
        }
        list_payments.getItems().add("Sorties de caisse : " + Formats.CURRENCY.formatValue(objects[2]));
        list_payments.getItems().add("Tickets restaurant : " + objects[3] + "   Paiements CB : " + objects[4]);
        label_fond.setText("Espèces attendues : " + Formats.CURRENCY.formatValue(fondClose));
        label_amount.setText(AppLocal.WRITE_FOND_CAISSE ? "Fond de caisse compté :" : "Montant retiré de la caisse :");
        text_amount.setText("0");
    }

    @FXML
    private void validate() {
        try {
            // A comma is read as the decimal point, so "12,50" gives 12.5. Unparsable text keeps
            // the dialog open and selects the text for retyping.
            double value = Double.parseDouble(text_amount.getText().trim().replace(',', '.'));
            // Third element: the counted cash itself when WRITE_FOND_CAISSE is set, otherwise what
            // remains in the drawer. Expected 200.0 with 150.0 taken out gives 50.0.
            result = new Object[]{value, true, AppLocal.WRITE_FOND_CAISSE ? value : fondClose - value};
            stage.close();
        } catch (NumberFormatException ex) {
            text_amount.selectAll();
        }
    }

    @FXML
    private void close() {
        stage.close();
    }

    public Object[] getResult() {
        return result;
    }
}
