package com.telvozo.pos.config;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.util.LogToFile;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** Gestion TVA: the VAT rates, switched on or off (the Z history shows only the enabled ones). */
public class JTVAPanel extends JPanel implements JPanelView, BeanFactoryApp {

    private final DefaultTableModel model = new DefaultTableModel(new Object[]{"N°", "Nom", "Taux", "Active"}, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    private final JTable jTable = new JTable(model);
    private final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    private DataLogicSales dlSales;
    private List<TaxInfo> rows = new ArrayList<>();

    public JTVAPanel() {
        super(new BorderLayout());
        add(buttons, BorderLayout.NORTH);
        JButton jSwitch = new JButton("Activer / Désactiver");
        buttons.add(jSwitch);
        jSwitch.addActionListener(e -> switchTax());
        jTable.setRowHeight(32);
        add(new JScrollPane(jTable), BorderLayout.CENTER);
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        dlSales = (DataLogicSales) app.getBean("com.telvozo.dao.DataLogicSales");
    }

    @Override
    public Object getBean() {
        return this;
    }

    private void load() {
        model.setRowCount(0);
        try {
            rows = dlSales.getTax();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            rows = new ArrayList<>();
        }
        for (TaxInfo t : rows) {
            model.addRow(new Object[]{t.getId(), t.getName(), Formats.PERCENT.formatValue(t.getRate()), t.isEnabled() ? "Oui" : "Non"});
        }
    }

    private void switchTax() {
        int row = selectedRow();
        if (row == -1) {
            return;
        }
        try {
            dlSales.setTaxEnabled(rows.get(row).getId(), !rows.get(row).isEnabled());
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            showMessage("Erreur : " + ex.getMessage());
        }
        load();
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
        return "Gestion TVA";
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
