package com.telvozo.pos.sales;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.ticket.TableInfo;
import com.telvozo.pos.util.LogToFile;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/** Plan Restaurant: the tables (RESTO_TABLES) by number; added and deleted when opened from the dashboard (AppLocal.confTable). */
public class JPanelTable extends JPanel implements JPanelView, BeanFactoryApp {

    private final DefaultTableModel model = new DefaultTableModel(new Object[]{"Table N°"}, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    private final JTable jTable = new JTable(model);
    private final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    private DataLogicItems dlItems;
    private final JButton jAdd = new JButton("Ajouter");
    private final JButton jDelete = new JButton("Supprimer");
    private List<TableInfo> rows = new ArrayList<>();

    public JPanelTable() {
        super(new BorderLayout());
        add(buttons, BorderLayout.NORTH);
        buttons.add(jAdd);
        buttons.add(jDelete);
        jAdd.addActionListener(e -> addTable());
        jDelete.addActionListener(e -> delete());
        jTable.setRowHeight(32);
        add(new JScrollPane(jTable), BorderLayout.CENTER);
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        dlItems = (DataLogicItems) app.getBean("com.telvozo.dao.DataLogicItems");
    }

    @Override
    public Object getBean() {
        return this;
    }

    private void load() {
        model.setRowCount(0);
        try {
            rows = dlItems.getTables();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            rows = new ArrayList<>();
        }
        for (TableInfo t : rows) {
            model.addRow(new Object[]{t.getNumber()});
        }
    }

    private void addTable() {
        JTextField jNumber = new JTextField(10);
        if (!form("Nouvelle table", "N° de la table", jNumber)) {
            return;
        }
        try {
            int number = Integer.parseInt(jNumber.getText().trim());
            if (dlItems.getTableByName(number) != null) {
                showMessage("La table N°" + number + " existe déjà.");
                return;
            }
            dlItems.addTable(number);
        } catch (NumberFormatException ex) {
            showMessage("Le numéro de la table est obligatoire (un nombre).");
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            showMessage("Erreur : " + ex.getMessage());
        }
        load();
    }

    private void delete() {
        int row = selectedRow();
        if (row == -1) {
            return;
        }
        try {
            dlItems.deleteTable(rows.get(row).getId());
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            showMessage("Erreur : " + ex.getMessage());
        }
        load();
    }

    private boolean form(String title, Object... fields) {
        JPanel form = new JPanel(new GridLayout(0, 2, 5, 5));
        for (int i = 0; i < fields.length; i += 2) {
            form.add(new JLabel((String) fields[i]));
            form.add((JComponent) fields[i + 1]);
        }
        return JOptionPane.showConfirmDialog(this, form, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE)
                == JOptionPane.OK_OPTION;
    }

    private int selectedRow() {
        int row = jTable.getSelectedRow();
        if (row == -1) {
            JOptionPane.showMessageDialog(this, "Sélectionnez une ligne.", getTitle(), JOptionPane.INFORMATION_MESSAGE);
        }
        return row;
    }

    private void showMessage(String message) {
        JOptionPane.showMessageDialog(this, message, getTitle(), JOptionPane.WARNING_MESSAGE);
    }

    @Override
    public String getTitle() {
        return "Plan Restaurant";
    }

    @Override
    public void activate() throws BasicException {
        jAdd.setVisible(AppLocal.confTable);
        jDelete.setVisible(AppLocal.confTable);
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
