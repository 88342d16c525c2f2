package com.telvozo.controllers.borne;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.dorreria.dao.entities.TagInfo;
import fr.brivevio.dorreria.services.TagsService;
import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.FlowPane;

/** Kiosk: choice of a tag (e.g. "Végétarien"), which filters the catalogue. */
public class Tagscontroller implements PropertyChangeListener {

    @FXML
    private FlowPane pane_tags;
    @FXML
    private Label label_message;

    private JRootApp m_App;
    private Scene catalogScene;
    private CatalogueController catalogueController;

    public void initialize(JRootApp app, Scene scene) {
        this.m_App = app;
    }

    /**
     * The pane is cleared first so repeated calls do not stack buttons. "Toute la carte" always
     * comes first and passes a null tag, which stands for the whole catalogue.
     */
    public void reload() {
        pane_tags.getChildren().clear();
        label_message.setText("");
        Button all = new Button("Toute la carte");
        all.getStyleClass().add("tag-borne");
        all.setOnAction(e -> showCatalog(null));
        pane_tags.getChildren().add(all);
        for (TagInfo tag : TagsService.getInstance().getTags()) {
            Button button = new Button(tag.getName());
            button.getStyleClass().add("tag-borne");
            // Each button keeps its own tag from this iteration.
            button.setOnAction(e -> showCatalog(tag));
            pane_tags.getChildren().add(button);
        }
    }

    @FXML
    private void back() {
        // Leaving here drops the order that is being built.
        AppLocal.ticketBorne = null;
        m_App.showBorne();
    }

    private void showCatalog(TagInfo tag) {
        try {
            // The catalogue page is loaded once and reused. loadCatalog still runs on every
            // choice, so the filter follows the last tag pressed.
            if (catalogueController == null) {
                FXMLLoader loader = new FXMLLoader(getClass().getResource("/fx/templates/borne/catalog_page.fxml"));
                Parent root = loader.load();
                catalogueController = loader.getController();
                catalogScene = TypeOrdercontroller.kioskScene(root);
                catalogueController.initialize(m_App, catalogScene);
            }
            catalogueController.loadCatalog(tag);
            m_App.getFxPanel().setScene(catalogScene);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        boolean start = "start_cloture".equals(evt.getPropertyName());
        Platform.runLater(() -> {
            label_message.setText(start ? "Clôture en cours, merci de patienter ..." : "");
            // The whole pane is disabled, "Toute la carte" included.
            pane_tags.setDisable(start);
        });
    }
}
