package com.telvozo.components;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/** Blocking message shown when the date of the machine is earlier than the last ticket (NF525: no back-dated tickets). */
public class PopUpTicketDateError {

    private final Stage stage;

    /**
     * The stage must never have been shown: initStyle, initModality and initOwner are allowed only
     * before the first show.
     */
    public PopUpTicketDateError(Scene owner, Stage stage) {
        this.stage = stage;
        Label message = new Label("La date du système est antérieure à celle du dernier ticket.\n"
                + "Merci de corriger la date et l'heure de la caisse avant de continuer.");
        message.setWrapText(true);
        Button ok = new Button("OK");
        // OK only hides the stage, so the same stage can be shown again.
        ok.setOnAction(e -> stage.hide());
        VBox box = new VBox(20, message, ok);
        box.setAlignment(Pos.CENTER);
        box.setPadding(new Insets(20));
        stage.setScene(new Scene(box, 500, 200));
        stage.initStyle(StageStyle.UTILITY);
        stage.initModality(Modality.APPLICATION_MODAL);
        if (owner != null && owner.getWindow() != null) {
            stage.initOwner(owner.getWindow());
        }
        stage.setTitle("Erreur de date");
        stage.setAlwaysOnTop(true);
    }

    public void show() {
        // A second call while the message is open does nothing.
        if (!stage.isShowing()) {
            stage.show();
        }
    }
}
