package com.telvozo.pos.config;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.panels.JPanelTableEdit;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.util.LogToFile;

import java.util.List;

/** Gestion TVA: the VAT rates, switched on or off (the Z history shows only the enabled ones). */
public class JTVAPanel extends JPanelTableEdit<TaxInfo> {

    private DataLogicSales dlSales;

    public JTVAPanel() {
        super("N°", "Nom", "Taux", "Active");
        addRowButton("Activer / Désactiver", this::switchTax);
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        dlSales = (DataLogicSales) app.getBean("com.telvozo.dao.DataLogicSales");
    }

    @Override
    protected List<TaxInfo> loadRows() throws Exception {
        return dlSales.getTax();
    }

    @Override
    protected Object[] toRow(TaxInfo t) {
        // The rate goes through Formats.PERCENT, and the enabled flag shows as "Oui" or "Non".
        return new Object[]{t.getId(), t.getName(), Formats.PERCENT.formatValue(t.getRate()), t.isEnabled() ? "Oui" : "Non"};
    }

    /**
     * This flips the state of the row as loaded, not a fresh read. load() runs even after a
     * failure, so the table shows the stored state.
     */
    private void switchTax(TaxInfo tax) {
        try {
            dlSales.setTaxEnabled(tax.getId(), !tax.isEnabled());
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
