package com.dorreria.devices;

import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.panels.JPanelTableEdit;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.SynchroService;
import fr.brivevio.dorreria.dao.entities.BorneInfo;
import fr.brivevio.dorreria.services.BorneService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import javax.swing.JButton;
import javax.swing.JTextField;

/** Gestion des bornes: the kiosks (name, IP address), and asking them to synchronise their items. */
public class JBornePanel extends JPanelTableEdit {

    private BorneService borneService;
    private AppView m_App;
    private List<BorneInfo> rows = new ArrayList<>();

    public JBornePanel() {
        super("Nom", "Adresse IP");
        JButton jAdd = new JButton("Ajouter");
        JButton jEdit = new JButton("Modifier");
        JButton jDelete = new JButton("Supprimer");
        buttons.add(jAdd);
        buttons.add(jEdit);
        buttons.add(jDelete);
        jAdd.addActionListener(e -> edit(null));
        jEdit.addActionListener(e -> {
            int row = selectedRow();
            if (row != -1) {
                edit(rows.get(row));
            }
        });
        jDelete.addActionListener(e -> delete());
        JButton jSynchro = new JButton("Synchroniser les bornes");
        buttons.add(jSynchro);
        jSynchro.addActionListener(e -> Executors.newSingleThreadExecutor().execute(() -> SynchroService.getInstance(m_App).sendItems()));
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        m_App = app;
        borneService = BorneService.getInstance();
    }

    @Override
    protected void load() {
        model.setRowCount(0);
        try {
            rows = borneService.getBornes();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            rows = new ArrayList<>();
        }
        for (BorneInfo b : rows) {
            model.addRow(new Object[]{b.getName_borne(), b.getAddress_ip()});
        }
    }

    private void edit(BorneInfo borne) {
        BorneInfo b = borne == null ? new BorneInfo() : borne;
        JTextField jName = new JTextField(b.getName_borne(), 20);
        JTextField jIp = new JTextField(b.getAddress_ip(), 20);
        if (!form(borne == null ? "Nouvelle borne" : "Modifier la borne", "Nom", jName, "Adresse IP", jIp)) {
            return;
        }
        if (jName.getText().trim().isEmpty()) {
            showMessage("Le nom est obligatoire.");
            return;
        }
        b.setName_borne(jName.getText().trim());
        b.setAddress_ip(jIp.getText().trim());
        borneService.save(b);
        load();
    }

    private void delete() {
        int row = selectedRow();
        if (row != -1) {
            borneService.delete(rows.get(row));
            load();
        }
    }

    @Override
    public String getTitle() {
        return "Gestion des bornes";
    }
}
