package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.pos.admin.User;

import javafx.event.ActionEvent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;

class LoginTest {

    @Test
    void managerLoginOpensTheDashboardAndAWrongPasswordIsRefused() throws Exception {
        JRootApp root = FxTestSupport.startRoot("mode.display=Caisse\n");
        // This path skips the licence check and goes straight to the start screen.
        root.loadFirstViewAfterCheckKeyLicence();
        Scene rootScene = FxTestSupport.waitForScene(root, "btn_manager");
        FxTestSupport.onFx(() -> {
            ((Button) rootScene.lookup("#btn_manager")).fire();
            return null;
        });
        Scene login = FxTestSupport.waitForScene(root, "text_password");

        String refused = FxTestSupport.onFx(() -> {
            @SuppressWarnings("unchecked")
            ListView<User> users = (ListView<User>) login.lookup("#list_users");
            users.getSelectionModel().select(users.getItems().stream()
                    .filter(u -> u.getName().equals("Manager")).findFirst().get());
            TextField password = (TextField) login.lookup("#text_password");
            password.setText("9999");
            // The ActionEvent stands for Enter in the password field, which submits the login.
            password.fireEvent(new ActionEvent());
            return ((Label) login.lookup("#label_error")).getText();
        });
        assertEquals("Mot de passe incorrect.", refused);
        assertNull(root.getAppUserView());

        FxTestSupport.onFx(() -> {
            TextField password = (TextField) login.lookup("#text_password");
            password.setText("1234");
            password.fireEvent(new ActionEvent());
            return null;
        });
        // Waits up to about 10 s for the user view to open.
        for (int i = 0; i < 100 && root.getAppUserView() == null; i++) {
            Thread.sleep(100);
        }
        // An empty invokeAndWait returns only after the Swing events queued before it have run, so
        // the view is complete before it is read.
        javax.swing.SwingUtilities.invokeAndWait(() -> { });
        assertEquals("Manager", root.getAppUserView().getUser().getName());
        assertTrue(AppLocal.LOAD_ESPACE_MANAGER, "role 1 opens the configuration space");
    }
}
