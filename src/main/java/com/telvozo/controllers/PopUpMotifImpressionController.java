package com.telvozo.controllers;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

/** Reason of a reprint (duplicate, NF525). Result: {Boolean validated, String reason}. */
public class PopUpMotifImpressionController {

    @FXML
    private TextField text_motif;
    @FXML
    private Label label_error;

    private Stage stage;
    private Object[] result = new Object[]{false, ""};

    public void init(Stage mStage) {
        stage = mStage;
        // Reset so a cancel returns {false, ""} rather than an earlier reason.
        result = new Object[]{false, ""};
    }

    @FXML
    private void validate() {
        String motif = text_motif.getText().trim();
        // Whitespace-only input counts as empty because of trim().
        if (motif.isEmpty()) {
            label_error.setText("Merci de saisir le motif de l'impression.");
            return;
        }
        result = new Object[]{true, motif};
        stage.close();
    }

    @FXML
    private void close() {
        stage.close();
    }

    public Object[] getResult() {
        return result;
    }
}
