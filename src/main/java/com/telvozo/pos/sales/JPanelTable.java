package com.telvozo.pos.sales;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.panels.JPanelTableEdit;
import com.telvozo.pos.ticket.TableInfo;
import com.telvozo.pos.util.LogToFile;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;

/** Plan Restaurant: the tables (RESTO_TABLES) by number; added and deleted when opened from the dashboard (AppLocal.confTable). */
public class JPanelTable extends JPanelTableEdit<TableInfo> {

    private DataLogicItems dlItems;
    private final JButton jAdd;
    private final JButton jDelete;

    public JPanelTable() {
        super("Table N°");
        jAdd = addButton("Ajouter", this::addTable);
        jDelete = addRowButton("Supprimer", this::delete);
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        dlItems = (DataLogicItems) app.getBean("com.telvozo.dao.DataLogicItems");
    }

    @Override
    protected List<TableInfo> loadRows() throws Exception {
        return dlItems.getTables();
    }

    @Override
    protected Object[] toRow(TableInfo t) {
        return new Object[]{t.getNumber()};
    }

    private void addTable() {
        JTextField jNumber = new JTextField(10);
        // A cancelled form adds nothing and skips the reload.
        if (!form("Nouvelle table", "N° de la table", jNumber)) {
            return;
        }
        try {
            // An empty or non-numeric entry is caught below and reported as missing.
            int number = Integer.parseInt(jNumber.getText().trim());
            // A table number may appear only once. The lookup by number is done before adding.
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
        // The list is reloaded even after an error, so it always shows the stored tables.
        load();
    }

    private void delete(TableInfo table) {
        try {
            dlItems.deleteTable(table.getId());
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            showMessage("Erreur : " + ex.getMessage());
        }
        load();
    }

    @Override
    public String getTitle() {
        return "Plan Restaurant";
    }

    @Override
    public void activate() throws BasicException {
        // Adding and deleting are shown only in the dashboard configuration. The flag is read on
        // every activation.
        jAdd.setVisible(AppLocal.confTable);
        jDelete.setVisible(AppLocal.confTable);
        load();
    }
}
