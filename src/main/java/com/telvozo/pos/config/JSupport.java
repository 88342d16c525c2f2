package com.telvozo.pos.config;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.util.LogToFile;

import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** Support: the support phone, the TeamViewer id, the licence number and the version, as the home screen shows them. */
public class JSupport extends JPanel implements JPanelView, BeanFactoryApp {

    /**
     * The phone and version texts are fixed at construction. Only the TeamViewer and licence
     * labels change, in activate.
     */
    private final JLabel jPhone = new JLabel("ASSISTANCE TELEPHONIQUE : 01 02 03 04 05");
    private final JLabel jTeamViewer = new JLabel();
    private final JLabel jLicence = new JLabel();
    private final JLabel jVersion = new JLabel("Version : 9.0.0");

    public JSupport() {
        // Zero rows means any number of rows in one column, with 10-pixel gaps both ways.
        super(new GridLayout(0, 1, 10, 10));
        for (JLabel label : new JLabel[]{jPhone, jTeamViewer, jLicence, jVersion}) {
            label.setFont(new Font("Arial", Font.BOLD, 18));
            add(label);
        }
    }

    /**
     * Nothing to fetch: every value shown comes from static accessors.
     */
    @Override
    public void init(AppView app) throws BeanFactoryException {
    }

    @Override
    public Object getBean() {
        return this;
    }

    @Override
    public String getTitle() {
        return "Support";
    }

    @Override
    public void activate() throws BasicException {
        // These are read on each activation, so values set after construction still show. A null
        // licence id prints as "null".
        jTeamViewer.setText("ID TEAMVIEWER : " + LogToFile.getTeamViewerId());
        jLicence.setText("N° Licence : " + AppLocal.getLicenceId());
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
