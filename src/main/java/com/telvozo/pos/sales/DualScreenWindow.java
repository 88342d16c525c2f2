package com.telvozo.pos.sales;

import com.telvozo.controllers.DualScreenController;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.LogToFile;

import javafx.fxml.FXMLLoader;
import javafx.geometry.Rectangle2D;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * The customer display (machine.display starting with "window"): a window showing dual_screen.fxml, full screen on the
 * second screen where there is one, else on the right half of the screen; its controller is AppLocal.displayDualScreen.
 */
public class DualScreenWindow {

    private static final String FX_VIEW_DUAL_SCREEN = "/fxml/dual_screen.fxml";

    /** Opens the customer display once, when the setting asks for it (on the JavaFX thread). */
    public static void show() {
        // Opens only once: it returns while a controller is already registered, and unless the
        // setting starts with "window".
        if (AppLocal.displayDualScreen != null || AppLocal.TYPE_DISPLAY == null || !AppLocal.TYPE_DISPLAY.startsWith("window")) {
            return;
        }
        try {
            FXMLLoader loader = new FXMLLoader(DualScreenWindow.class.getResource(FX_VIEW_DUAL_SCREEN));
            Parent root = loader.load();
            // The first screen that is not the primary one, or the primary one when it is the only
            // screen.
            Screen screen = Screen.getScreens().stream().filter(s -> !s.equals(Screen.getPrimary())).findFirst()
                    .orElse(Screen.getPrimary());
            boolean second = !screen.equals(Screen.getPrimary());
            Rectangle2D bounds = screen.getVisualBounds();
            // On the primary screen the window is half as wide and half as high. It sits in the
            // top right corner of the usable area.
            double width = second ? bounds.getWidth() : bounds.getWidth() / 2;
            double height = second ? bounds.getHeight() : bounds.getHeight() / 2;
            Stage stage = new Stage(second ? StageStyle.UNDECORATED : StageStyle.DECORATED);
            stage.setTitle("Afficheur client");
            Scene scene = new Scene(root, width, height);
            scene.getStylesheets().add("/styles/styles.css");
            stage.setScene(scene);
            // The window's right edge meets the screen's right edge; e.g. a screen spanning 1920
            // to 3840 at full width gives X 1920.
            stage.setX(bounds.getMaxX() - width);
            stage.setY(bounds.getMinY());
            DualScreenController controller = loader.getController();
            controller.init(width, height);
            stage.show();
            // Registered only after the stage is shown. A failure leaves it null, so a later call
            // tries again.
            AppLocal.displayDualScreen = controller;
        } catch (Exception ex) {
            // Any failure is only logged; the till keeps working without a customer display.
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
}
