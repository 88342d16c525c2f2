package com.telvozo.pos.admin;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.util.LogToFile;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** Gestion des Utilisateurs: the list of the rows. */
public class UserPanel extends JPanel implements JPanelView, BeanFactoryApp {

    private final DefaultTableModel model = new DefaultTableModel(new Object[]{"N°", "Nom", "Rôle", "E-mail"}, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    private final JTable jTable = new JTable(model);
    private final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    private DataLogicAdmin dlAdmin;
    private List<User> rows = new ArrayList<>();

    public UserPanel() {
        super(new BorderLayout());
        add(buttons, BorderLayout.NORTH);
        jTable.setRowHeight(32);
        add(new JScrollPane(jTable), BorderLayout.CENTER);
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        dlAdmin = (DataLogicAdmin) app.getBean("com.telvozo.pos.admin.DataLogicAdmin");
    }

    @Override
    public Object getBean() {
        return this;
    }

    private void load() {
        model.setRowCount(0);
        try {
            rows = dlAdmin.getUsers();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            rows = new ArrayList<>();
        }
        for (User u : rows) {
            model.addRow(new Object[]{u.getId(), u.getName(), u.getRole(), u.getEmail()});
        }
    }

    @Override
    public String getTitle() {
        return "Gestion des Utilisateurs";
    }

    @Override
    public void activate() throws BasicException {
        load();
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
