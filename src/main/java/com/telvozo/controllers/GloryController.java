package com.telvozo.controllers;

import java.util.HashMap;
import java.util.Map;

import com.glory.fcc.service.BrueBoxServiceStub;

import javafx.application.Platform;
import javafx.scene.control.Alert;
import javafx.stage.StageStyle;

/** Shared state and messages of the Glory cash machine. */
public class GloryController {

    /** Denominations the machine reported as taken out without a sale (key: value label "x.xx€"), for the collect report. */
    public static Map<String, BrueBoxServiceStub.DenominationType> compromisedDenomination = new HashMap<>();

    /**
     * Callable from any thread. JavaFX controls must be built on the FX application thread, so
     * other callers queue the alert with runLater. show() does not wait for the user.
     */
    public static void showMessageDialogue(Alert.AlertType type, String message) {
        Runnable show = () -> {
            Alert alert = new Alert(type);
            alert.initStyle(StageStyle.UTILITY);
            alert.setTitle("Monnayeur");
            alert.setHeaderText(null);
            alert.setContentText(message);
            alert.show();
        };
        if (Platform.isFxApplicationThread()) {
            show.run();
        } else {
            Platform.runLater(show);
        }
    }
}
