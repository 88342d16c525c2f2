package com.telvozo.controllers;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

/**
 * Payment voucher ("justificatif de paiement", receipt without detail): number of covers, and the reason of the
 * reprint when one was already printed. Result: {Integer covers, Boolean validated, String reason}.
 */
public class PopUpCouvertController {

    @FXML
    private TextField text_couvert;
    @FXML
    private TextField text_motif;
    @FXML
    private Label label_motif;
    @FXML
    private Label label_error;

    private Stage stage;
    private boolean duplicata;
    private Object[] result = new Object[]{0, false, ""};

    public void init(Stage mStage, boolean duplicata) {
        stage = mStage;
        this.duplicata = duplicata;
        // Reset so a dialog closed without validating returns {0, false, ""}.
        result = new Object[]{0, false, ""};
        text_motif.setVisible(duplicata);
        label_motif.setVisible(duplicata);
    }

    @FXML
    private void validate() {
        try {
            // Covers are parsed first, so an invalid number reports that error even when the
            // reason is also missing. Zero and negative counts are accepted.
            int couvert = Integer.parseInt(text_couvert.getText().trim());
            String motif = text_motif.getText().trim();
            // The reason is required only for a duplicate. Otherwise the hidden field's text is
            // still returned, which is empty unless something was typed earlier.
            if (duplicata && motif.isEmpty()) {
                label_error.setText("Merci de saisir le motif de l'impression.");
                return;
            }
            result = new Object[]{couvert, true, motif};
            stage.close();
        } catch (NumberFormatException ex) {
            label_error.setText("Nombre de couverts invalide.");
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
