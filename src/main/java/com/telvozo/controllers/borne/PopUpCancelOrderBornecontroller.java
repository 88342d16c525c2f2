package com.telvozo.controllers.borne;

import com.telvozo.components.interfaces.RootController;

import javafx.fxml.FXML;
import javafx.stage.Stage;

/** Kiosk: confirmation of the cancellation of the current order. */
public class PopUpCancelOrderBornecontroller implements RootController {

    private Stage stage;
    private boolean cancel_order;

    @Override
    public void init(Stage mStage) {
        stage = mStage;
        // Reset so closing the window without a button reports no cancellation.
        cancel_order = false;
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
        cancel_order = true;
        stage.close();
    }

    @FXML
    private void close() {
        // Set explicitly so the cancel button always reports false, even after an earlier confirm
        // on this instance.
        cancel_order = false;
        stage.close();
    }

    public boolean isCancel_order() {
        return cancel_order;
    }
}
