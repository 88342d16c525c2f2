package com.telvozo.controllers;

import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.admin.User;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.util.LogToFile;

import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.PasswordField;

/**
 * Login to the configuration space (role 1) or the register (role 2): choice of the user, password; a good login
 * opens the main window of the user (JPrincipalApp) through JRootApp.
 */
public class LoginController {

    @FXML
    private ListView<User> list_users;
    @FXML
    private PasswordField text_password;
    @FXML
    private Label label_title;
    @FXML
    private Label label_error;

    private JRootApp app;
    private DataLogicAdmin dlAdmin;
    private int role;
    private Scene previousScene;

    public void initComponents(JRootApp app) {
        this.app = app;
        // The bean is looked up by its class name. A bean of another type throws
        // ClassCastException here.
        dlAdmin = (DataLogicAdmin) app.getBean("com.telvozo.pos.admin.DataLogicAdmin");
        list_users.setCellFactory(view -> new javafx.scene.control.ListCell<User>() {
            @Override
            protected void updateItem(User user, boolean empty) {
                super.updateItem(user, empty);
                // Empty cells must get null text, or recycled cells would keep showing an earlier
                // user's name.
                setText(empty || user == null ? null : user.getName());
            }
        });
    }

    /**
     * Role 1 opens the configuration space; any other value is labelled as the register. The value
     * is passed unchanged to openAppView.
     */
    public void init(int role, Scene previousScene) {
        this.role = role;
        this.previousScene = previousScene;
        label_title.setText(role == 1 ? "Espace Configuration" : "Espace Caisse");
        label_error.setText("");
        text_password.clear();
        try {
            // If loading fails, this is only logged and the list keeps its earlier users.
            list_users.getItems().setAll(dlAdmin.getUsers());
            list_users.getSelectionModel().selectFirst();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    @FXML
    private void login() {
        User user = list_users.getSelectionModel().getSelectedItem();
        if (user == null) {
            label_error.setText("Choisissez un utilisateur.");
            return;
        }
        try {
            if (dlAdmin.authenticate(user.getId(), text_password.getText())) {
                // The password is cleared on both outcomes so it is not left in the field when
                // this scene is shown again.
                text_password.clear();
                // The AppUser carries the role stored for the user. The separate `role` argument
                // picks which space opens.
                app.openAppView(new AppUser(user.getId(), user.getName(), user.getRole()), role);
            } else {
                label_error.setText("Mot de passe incorrect.");
                text_password.clear();
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            label_error.setText("Connexion impossible.");
        }
    }

    @FXML
    private void back() {
        app.getFxPanel().setScene(previousScene);
    }
}
