package com.telvozo.pos.config;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.util.FilerUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Configuration screen of the manager space: shows the general settings of dorreria.properties and saves them.
 */
public class JPanelConfiguration extends JPanel implements JPanelView, BeanFactoryApp {

    private PanelConfig panelGeneral;
    private AppConfig config;
    private DataLogicSales dlSales;

    public JPanelConfiguration() {
        setLayout(new BorderLayout());
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        // init must run before activate, because activate passes dlSales to every new
        // JPanelConfigGeneral.
        dlSales = (DataLogicSales) app.getBean("com.telvozo.dao.DataLogicSales");
        JButton btnSave = new JButton("Enregistrer");
        btnSave.setFont(new Font("Arial", Font.BOLD, 14));
        // The save button is added once here. activate only swaps the CENTER component, so the
        // SOUTH button bar survives each reactivation.
        btnSave.addActionListener(evt -> saveProperties());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnSave);
        add(buttons, BorderLayout.SOUTH);
    }

    @Override
    public Object getBean() {
        return this;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public String getTitle() {
        return "Configuration";
    }

    @Override
    public void activate() throws BasicException {
        // config is fetched again on every activation. saveProperties writes into this same
        // instance.
        config = AppConfig.getInstance(true, FilerUtils.getInstance().getFileProperties());
        // the buttons of the general panel depend on the user who opens it
        if (panelGeneral != null) {
            // The old panel is removed first. Adding to CENTER of a BorderLayout does not take the
            // previous component out of the container.
            remove(panelGeneral.getConfigComponent());
        }
        try {
            // The constructor can throw IOException, which is wrapped so activate keeps its
            // BasicException signature.
            panelGeneral = new JPanelConfigGeneral(dlSales);
        } catch (IOException ex) {
            throw new BasicException(ex);
        }
        add(panelGeneral.getConfigComponent(), BorderLayout.CENTER);
        // activate runs before loadProperties, so the user-dependent setup is in place before the
        // values are filled in.
        panelGeneral.activate();
        panelGeneral.loadProperties(config);
        // Children changed after the panel may already be visible, so layout and painting are
        // requested again.
        revalidate();
        repaint();
    }

    @Override
    public boolean deactivate() {
        // This always returns true, so leaving is never blocked. Answering No drops the edits,
        // since the next activate builds a fresh panel.
        if (panelGeneral.hasChanged() && JOptionPane.showConfirmDialog(this,
                "Voulez-vous enregistrer les modifications de la configuration ?", "Configuration",
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
            saveProperties();
        }
        return true;
    }

    private void saveProperties() {
        // This is read before saveProperties writes into config, so the old and new window modes
        // can be compared afterwards.
        String screenmode = config.getProperty("machine.screenmode");
        panelGeneral.saveProperties(config);
        config.save();
        config.initAppLocal();
        // the window mode is only read when the program starts
        String message = screenmode.equals(config.getProperty("machine.screenmode"))
                ? "La configuration a été enregistrée."
                : "La configuration a été enregistrée. Les modifications prendront effet après le redémarrage de l'application.";
        JOptionPane.showMessageDialog(this, message, "Configuration", JOptionPane.INFORMATION_MESSAGE);
    }
}
