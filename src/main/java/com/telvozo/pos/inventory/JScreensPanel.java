package com.telvozo.pos.inventory;

import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.panels.JPanelTableEdit;
import fr.brivevio.dorreria.dao.entities.LocalScreen;
import fr.brivevio.dorreria.services.LocalScreenService;

import java.util.List;

import javax.swing.JTextField;

/** Gestion des ecrans: the kitchen screens (name, IP address). */
public class JScreensPanel extends JPanelTableEdit<LocalScreen> {

    private LocalScreenService screenService;

    public JScreensPanel() {
        super("Nom", "Adresse IP");
        addButton("Ajouter", () -> edit(null));
        addRowButton("Modifier", this::edit);
        addRowButton("Supprimer", this::delete);
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        screenService = LocalScreenService.getInstance();
    }

    @Override
    protected List<LocalScreen> loadRows() throws Exception {
        return screenService.getAllScreens();
    }

    @Override
    protected Object[] toRow(LocalScreen s) {
        return new Object[]{s.getName_screen(), s.getAddress_ip()};
    }

    private void edit(LocalScreen screen) {
        LocalScreen s = screen == null ? new LocalScreen() : screen;
        JTextField jName = new JTextField(s.getName_screen(), 20);
        JTextField jIp = new JTextField(s.getAddress_ip(), 20);
        // A cancelled form changes nothing. A new screen is saved only after the form is
        // confirmed.
        if (!form(screen == null ? "Nouvel écran" : "Modifier l'écran", "Nom", jName, "Adresse IP", jIp)) {
            return;
        }
        // The name is required. The IP address is stored trimmed but not checked, and it may be
        // empty.
        if (jName.getText().trim().isEmpty()) {
            showMessage("Le nom est obligatoire.");
            return;
        }
        s.setName_screen(jName.getText().trim());
        s.setAddress_ip(jIp.getText().trim());
        screenService.save(s);
        load();
    }

    private void delete(LocalScreen screen) {
        // Deletes without asking, then reloads the table.
        screenService.delete(screen);
        load();
    }

    @Override
    public String getTitle() {
        return "Gestion des ecrans";
    }
}
