package com.telvozo.controllers.borne;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.util.AppVarUtils;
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

/** Kiosk: choice of the type of order (on the spot / take away), then tags or catalogue. */
public class TypeOrdercontroller implements PropertyChangeListener {

    @FXML
    private Button btn_sur_place;
    @FXML
    private Button btn_emporter;
    @FXML
    private Label label_message;

    private JRootApp m_App;
    private Scene scene;
    private Scene catalogScene;
    private CatalogueController catalogueController;
    private Scene tagsScene;
    private Tagscontroller tagscontroller;

    public void initialize(JRootApp app, Scene scene) {
        this.m_App = app;
        this.scene = scene;
    }

    public void reload() {
        label_message.setText("");
        // While AppLocal.CLOTURE_PERIODE is set, no new order can be started from this screen.
        btn_sur_place.setDisable(AppLocal.CLOTURE_PERIODE);
        btn_emporter.setDisable(AppLocal.CLOTURE_PERIODE);
    }

    @FXML
    private void surPlace() {
        choose("Sur Place");
    }

    @FXML
    private void aEmporter() {
        choose("A Emporter");
    }

    @FXML
    private void back() {
        AppLocal.ticketBorne = null;
        m_App.showBorne();
    }

    private void choose(String type) {
        try {
            // AppLocal.ticketBorne must already exist. The type is set before any page loads, so
            // it stays set even if loading then fails.
            AppLocal.ticketBorne.setType(type);
            // The tags page is shown only when SHOW_TAGS_IN_BORNE is on and at least one tag
            // exists. Otherwise the full catalogue opens with a null tag.
            List<TagInfo> tags = AppLocal.SHOW_TAGS_IN_BORNE ? TagsService.getInstance().getTags() : null;
            if (tags != null && !tags.isEmpty()) {
                // Built on first use and kept. This catalogue controller is separate from the one
                // the tags page builds for itself.
                if (tagscontroller == null) {
                    FXMLLoader loader = new FXMLLoader(getClass().getResource("/fx/templates/borne/tags.fxml"));
                    Parent root = loader.load();
                    tagscontroller = loader.getController();
                    tagsScene = kioskScene(root);
                    tagscontroller.initialize(m_App, tagsScene);
                }
                tagscontroller.reload();
                m_App.getFxPanel().setScene(tagsScene);
            } else {
                if (catalogueController == null) {
                    FXMLLoader loader = new FXMLLoader(getClass().getResource("/fx/templates/borne/catalog_page.fxml"));
                    Parent root = loader.load();
                    catalogueController = loader.getController();
                    catalogScene = kioskScene(root);
                    catalogueController.initialize(m_App, catalogScene);
                }
                catalogueController.loadCatalog(null);
                m_App.getFxPanel().setScene(catalogScene);
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Every kiosk page is sized to the full screen. app.css is added after styles.css, so at equal
     * specificity its rules win.
     */
    static Scene kioskScene(Parent root) {
        Scene scene = new Scene(root, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
        scene.getStylesheets().add("/styles/styles.css");
        scene.getStylesheets().add("/styles/app.css");
        return scene;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        boolean start = "start_cloture".equals(evt.getPropertyName());
        Platform.runLater(() -> {
            label_message.setText(start ? "Clôture en cours, merci de patienter ..." : "");
            btn_sur_place.setDisable(start);
            btn_emporter.setDisable(start);
        });
    }
}
