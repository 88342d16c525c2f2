package com.telvozo.controllers.borne;

import com.telvozo.components.interfaces.RootController;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.stage.Stage;

/** Kiosk: message telling that products of the order are sold out. */
public class MessageSoldOutcontroller implements RootController {

    @FXML
    private Label label_message;

    private Stage stage;

    @Override
    public void init(Stage mStage) {
        // Leaves the previous message text in place.
        stage = mStage;
    }

    @Override
    public void init(Stage mStage, Object object) {
        stage = mStage;
        // String.valueOf shows a null object as "null".
        label_message.setText(String.valueOf(object));
    }

    @Override
    public void init(Stage mStage, Object... objects) {
        // Without an argument the message is empty. Only the first argument is shown.
        init(mStage, objects != null && objects.length > 0 ? objects[0] : "");
    }

    @FXML
    private void close() {
        stage.close();
    }
}
