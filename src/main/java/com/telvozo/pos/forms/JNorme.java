package com.telvozo.pos.forms;

import java.awt.Component;

import com.telvozo.controllers.InfoNormeController;
import com.telvozo.pos.util.LogToFile;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/** NF525 information (version, certificate, licence) in a JavaFX window. */
public class JNorme {

    public static void showMessage(Component parent) {
        // Runs on the JavaFX thread, since a Stage can only be made there; the caller does not
        // wait for the window.
        Platform.runLater(() -> {
            try {
                FXMLLoader loader = new FXMLLoader(JNorme.class.getResource("/fxml/info_norme.fxml"));
                Parent root = loader.load();
                InfoNormeController controller = loader.getController();
                Stage stage = new Stage();
                stage.setScene(new Scene(root));
                stage.getScene().getStylesheets().add("/styles/styles.css");
                stage.initStyle(StageStyle.UNDECORATED);
                stage.initModality(Modality.APPLICATION_MODAL);
                stage.setAlwaysOnTop(true);
                stage.setTitle("NF525");
                controller.init(stage);
                // Tracked in AppLocal.listPopUp so JRootApp.hidePopUp can hide it, and removed
                // again once hidden.
                AppLocal.listPopUp.add(stage);
                stage.setOnHidden(e -> AppLocal.listPopUp.remove(stage));
                stage.show();
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        });
    }
}
