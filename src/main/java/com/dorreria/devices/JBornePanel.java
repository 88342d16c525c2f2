package com.dorreria.devices;

import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.panels.JPanelTableEdit;
import com.telvozo.service.SynchroService;
import fr.brivevio.dorreria.dao.entities.BorneInfo;
import fr.brivevio.dorreria.services.BorneService;

import java.util.List;
import java.util.concurrent.Executors;

import javax.swing.JTextField;

/** Gestion des bornes: the kiosks (name, IP address), and asking them to synchronise their items. */
public class JBornePanel extends JPanelTableEdit<BorneInfo> {

    private BorneService borneService;
    private AppView m_App;

    /**
     * The column headers match the order of the values built in toRow.
     */
    public JBornePanel() {
        super("Nom", "Adresse IP");
        addButton("Ajouter", () -> edit(null));
        addRowButton("Modifier", this::edit);
        addRowButton("Supprimer", this::delete);
        // Synchronisation runs off the Swing thread so the panel stays responsive. m_App is read
        // on click, so init must have run first.
        addButton("Synchroniser les bornes", () -> Executors.newSingleThreadExecutor().execute(() -> SynchroService.getInstance(m_App).sendItems()));
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        m_App = app;
        borneService = BorneService.getInstance();
    }

    @Override
    protected List<BorneInfo> loadRows() throws Exception {
        return borneService.getBornes();
    }

    @Override
    protected Object[] toRow(BorneInfo b) {
        return new Object[]{b.getName_borne(), b.getAddress_ip()};
    }

    /**
     * A null borne means "add", using a new BorneInfo. Otherwise the selected row's object is
     * changed in place before saving.
     */
    private void edit(BorneInfo borne) {
        BorneInfo b = borne == null ? new BorneInfo() : borne;
        JTextField jName = new JTextField(b.getName_borne(), 20);
        JTextField jIp = new JTextField(b.getAddress_ip(), 20);
        if (!form(borne == null ? "Nouvelle borne" : "Modifier la borne", "Nom", jName, "Adresse IP", jIp)) {
            return;
        }
        // Only the name is required. The IP address is not checked and may be empty.
        if (jName.getText().trim().isEmpty()) {
            showMessage("Le nom est obligatoire.");
            return;
        }
        b.setName_borne(jName.getText().trim());
        b.setAddress_ip(jIp.getText().trim());
        borneService.save(b);
        // Reloads the table so it shows the stored rows after the change.
        load();
    }

    private void delete(BorneInfo borne) {
        borneService.delete(borne);
        load();
    }

    @Override
    public String getTitle() {
        return "Gestion des bornes";
    }
}
