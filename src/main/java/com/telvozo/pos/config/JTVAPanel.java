package com.telvozo.pos.config;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.panels.JPanelTableEdit;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.util.LogToFile;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

/** Gestion TVA: the VAT rates, switched on or off (the Z history shows only the enabled ones). */
public class JTVAPanel extends JPanelTableEdit {

    private DataLogicSales dlSales;
    private List<TaxInfo> rows = new ArrayList<>();

    public JTVAPanel() {
        super("N°", "Nom", "Taux", "Active");
        JButton jSwitch = new JButton("Activer / Désactiver");
        buttons.add(jSwitch);
        jSwitch.addActionListener(e -> switchTax());
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        dlSales = (DataLogicSales) app.getBean("com.telvozo.dao.DataLogicSales");
    }

    @Override
    protected void load() {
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

    @Override
    public String getTitle() {
        return "Gestion TVA";
    }
}
