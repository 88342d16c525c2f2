package fr.brivevio.norm.view;

import com.telvozo.basic.BasicException;
import com.telvozo.controllers.InfoNormeController;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.util.LogToFile;

import java.awt.BorderLayout;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;

import javax.swing.JComponent;
import javax.swing.JPanel;

/** Checklist de Contrôle: the NF525 facts of the program (version, certificate), as the NF525 window shows them. */
public class PanelNorm extends JPanel implements JPanelView, BeanFactoryApp {

    private final JFXPanel fxPanel = new JFXPanel();

    public PanelNorm() {
        super(new BorderLayout());
        add(fxPanel, BorderLayout.CENTER);
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        Platform.runLater(() -> {
            try {
                FXMLLoader loader = new FXMLLoader(PanelNorm.class.getResource("/fxml/info_norme.fxml"));
                Parent root = loader.load();
                InfoNormeController controller = loader.getController();
                controller.init(null);
                Scene scene = new Scene(root);
                scene.getStylesheets().add("/styles/styles.css");
                fxPanel.setScene(scene);
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        });
    }

    @Override
    public Object getBean() {
        return this;
    }

    @Override
    public String getTitle() {
        return "Checklist de Contrôle";
    }

    @Override
    public void activate() throws BasicException {
    }

    @Override
    public boolean deactivate() {
        return true;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }
}
