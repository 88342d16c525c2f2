package com.telvozo.pos.sales;

import com.telvozo.basic.BasicException;
import com.telvozo.controllers.CaisseController;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JOpenCaisse;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.dorreria.dao.entities.CaisseInfo;

import java.awt.BorderLayout;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/** The cash register screen (order taking): a Swing view holding the JavaFX cash view (AppVarUtils.FX_VIEW_CAISSE). */
public class JCaissePanel extends JPanel implements JPanelView, BeanFactoryApp {

    private AppView m_App;
    private DataLogicSales dlSales;
    /**
     * Creating a JFXPanel starts the JavaFX runtime, which the Platform.runLater in init needs.
     */
    private final JFXPanel fxPanel = new JFXPanel();
    private CaisseController controller;

    public JCaissePanel() {
        setLayout(new BorderLayout());
        add(fxPanel, BorderLayout.CENTER);
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        m_App = app;
        dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");
        // The view is loaded later on the JavaFX thread. init returns before that, so
        // getController can still be null.
        Platform.runLater(() -> {
            try {
                FXMLLoader loader = new FXMLLoader(getClass().getResource(AppVarUtils.FX_VIEW_CAISSE));
                Parent root = loader.load();
                Scene scene = new Scene(root);
                scene.getStylesheets().add("/styles/styles.css");
                fxPanel.setScene(scene);
                controller = loader.getController();
                // Opened before controller.init, on the JavaFX thread as DualScreenWindow.show
                // requires.
                DualScreenWindow.show();
                controller.init(m_App, scene, this);
            } catch (Exception ex) {
                // A load failure is only logged; the controller stays null and the panel stays
                // empty.
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        });
    }

    /**
     * null until the JavaFX view has loaded, and for good if loading failed.
     */
    public CaisseController getController() {
        return controller;
    }

    @Override
    public Object getBean() {
        return this;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    /** The register must be open (with its cash fund) before an order is taken. */
    @Override
    public void activate() throws BasicException {
        AppLocal.view_current = "com.telvozo.pos.sales.JCaissePanel";
        CaisseInfo caisse = dlSales.getCaisse(AppLocal.token);
        if (!caisse.isOuverte()) {
            // The opening dialog is queued on the Swing thread. activate returns at once and the
            // cash view is shown meanwhile.
            SwingUtilities.invokeLater(() -> JOpenCaisse.showMessage(this, dlSales, caisse,
                    m_App.getAppUserView().getUser().getUserInfo()));
        }
    }

    @Override
    public boolean deactivate() {
        // Never refuses to leave the screen.
        return true;
    }

    @Override
    public String getTitle() {
        return "Caisse";
    }
}
