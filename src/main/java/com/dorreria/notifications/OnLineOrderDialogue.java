package com.dorreria.notifications;

import com.telvozo.basic.BasicException;
import com.telvozo.controllers.PopUpOnLineOrder;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.util.LogToFile;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.IOException;
import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/** Modal window listing the orders received from the online-ordering site (PopUpOnLineOrder). */
public class OnLineOrderDialogue extends JDialog {

    private static final String FXML = "/fxml/popUp_online_orders.fxml";

    private OnLineOrderDialogue(Frame owner) {
        super(owner, "Commandes en ligne", true);
    }

    /**
     * Blocks until the dialog closes, because it is modal. The owner is the parent's Frame, or
     * none when the parent isn't inside one.
     */
    public static void showMessage(Component parent, JRootApp app) throws BasicException, IOException {
        Window window = parent != null ? SwingUtilities.getWindowAncestor(parent) : null;
        OnLineOrderDialogue dialog = new OnLineOrderDialogue(window instanceof Frame ? (Frame) window : null);
        // Creating a JFXPanel starts the JavaFX runtime, which Platform.runLater needs.
        JFXPanel panel = new JFXPanel();
        dialog.getContentPane().setLayout(new BorderLayout());
        dialog.getContentPane().add(panel, BorderLayout.CENTER);
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // 85% of the screen in each direction, e.g. 1920x1080 gives 1632x918.
        dialog.setSize((int) (screen.width * 0.85), (int) (screen.height * 0.85));
        dialog.setLocationRelativeTo(parent);
        // Queued before setVisible because setVisible blocks this thread until the dialog closes.
        // The controller gets the dialog so it can close it. Errors leave an empty window.
        Platform.runLater(() -> {
            try {
                FXMLLoader loader = new FXMLLoader(OnLineOrderDialogue.class.getResource(FXML));
                Parent root = loader.load();
                Scene scene = new Scene(root);
                panel.setScene(scene);
                ((PopUpOnLineOrder) loader.getController()).init(scene, app, dialog);
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        });
        dialog.setVisible(true);
    }
}
