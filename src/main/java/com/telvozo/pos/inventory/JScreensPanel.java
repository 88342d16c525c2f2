package com.telvozo.pos.inventory;

import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.panels.JPanelTableEdit;
import com.telvozo.pos.util.LogToFile;
import fr.brivevio.dorreria.dao.entities.LocalScreen;
import fr.brivevio.dorreria.services.LocalScreenService;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;

/** Gestion des ecrans: the kitchen screens (name, IP address). */
public class JScreensPanel extends JPanelTableEdit {

    private LocalScreenService screenService;
    private List<LocalScreen> rows = new ArrayList<>();

    public JScreensPanel() {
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
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        screenService = LocalScreenService.getInstance();
    }

    @Override
    protected void load() {
        model.setRowCount(0);
        try {
            rows = screenService.getAllScreens();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            rows = new ArrayList<>();
        }
        for (LocalScreen s : rows) {
            model.addRow(new Object[]{s.getName_screen(), s.getAddress_ip()});
        }
    }

    private void edit(LocalScreen screen) {
        LocalScreen s = screen == null ? new LocalScreen() : screen;
        JTextField jName = new JTextField(s.getName_screen(), 20);
        JTextField jIp = new JTextField(s.getAddress_ip(), 20);
        if (!form(screen == null ? "Nouvel écran" : "Modifier l'écran", "Nom", jName, "Adresse IP", jIp)) {
            return;
        }
        if (jName.getText().trim().isEmpty()) {
            showMessage("Le nom est obligatoire.");
            return;
        }
        s.setName_screen(jName.getText().trim());
        s.setAddress_ip(jIp.getText().trim());
        screenService.save(s);
        load();
    }

    private void delete() {
        int row = selectedRow();
        if (row != -1) {
            screenService.delete(rows.get(row));
            load();
        }
    }

    @Override
    public String getTitle() {
        return "Gestion des ecrans";
    }
}
