package com.telvozo.pos.inventory;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.SynchroService;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.concurrent.Executors;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/** syncroniser (slave register): takes the carte and images, the users and/or the settings from the master register. */
public class SynchronisationPanel extends JPanel implements JPanelView, BeanFactoryApp {

    private final JCheckBox jCarte = new JCheckBox("Carte et images", true);
    private final JCheckBox jUsers = new JCheckBox("Utilisateurs", true);
    private final JCheckBox jProperties = new JCheckBox("Paramètres", false);
    private final JButton jSynchronize = new JButton("Synchroniser");
    private AppView m_App;

    public SynchronisationPanel() {
        super(new BorderLayout());
        JPanel choices = new JPanel(new GridLayout(0, 1, 10, 10));
        choices.add(jCarte);
        choices.add(jUsers);
        choices.add(jProperties);
        choices.add(jSynchronize);
        add(choices, BorderLayout.NORTH);
        jSynchronize.addActionListener(e -> synchronize());
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        m_App = app;
    }

    @Override
    public Object getBean() {
        return this;
    }

    private void synchronize() {
        // The choices are read on the Swing thread before the worker starts, so later ticks do not
        // change a running synchronisation.
        boolean carte = jCarte.isSelected();
        boolean users = jUsers.isSelected();
        boolean properties = jProperties.isSelected();
        // The button stays disabled until the worker reports back, so this panel starts one
        // synchronisation at a time.
        jSynchronize.setEnabled(false);
        Executors.newSingleThreadExecutor().execute(() -> {
            String message;
            try {
                SynchroService.getInstance(m_App).synchronize(carte, users, properties);
                // When settings were taken, the configuration is rebuilt from the properties file
                // so that AppLocal holds the new values. Otherwise this step is skipped.
                if (properties) {
                    AppConfig.getInstance(true, FilerUtils.getInstance().getFileProperties()).initAppLocal();
                }
                message = "La synchronisation est terminée.";
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
                // Uses the whole exception text, which includes the class name, because the
                // message alone can be null.
                message = "Erreur de synchronisation : " + ex;
            }
            String text = message;
            SwingUtilities.invokeLater(() -> {
                // The button is re-enabled after success and after failure.
                jSynchronize.setEnabled(true);
                JOptionPane.showMessageDialog(this, text, "Synchronisation", JOptionPane.INFORMATION_MESSAGE);
            });
        });
    }

    @Override
    public String getTitle() {
        return "syncroniser";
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
