package com.telvozo.pos.inventory;

import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.panels.JPanelTableEdit;
import com.telvozo.pos.util.LogToFile;
import fr.brivevio.dorreria.dao.entities.TagInfo;
import fr.brivevio.dorreria.services.TagsService;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;

/** Gestion des tags: the tags of the kiosk (name, logo, catalogue background). */
public class JTagsPanel extends JPanelTableEdit {

    private TagsService tagsService;
    private List<TagInfo> rows = new ArrayList<>();

    public JTagsPanel() {
        super("Nom", "Logo", "Fond");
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
        tagsService = TagsService.getInstance();
    }

    @Override
    protected void load() {
        model.setRowCount(0);
        try {
            rows = tagsService.getAllTags();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            rows = new ArrayList<>();
        }
        for (TagInfo t : rows) {
            model.addRow(new Object[]{t.getName(), t.getLogo_tag(), t.getBackground_catalog()});
        }
    }

    private void edit(TagInfo tag) {
        TagInfo t = tag == null ? new TagInfo() : tag;
        JTextField jName = new JTextField(t.getName(), 20);
        JTextField jLogo = new JTextField(t.getLogo_tag(), 20);
        JTextField jBackground = new JTextField(t.getBackground_catalog(), 20);
        if (!form(tag == null ? "Nouveau tag" : "Modifier le tag", "Nom", jName, "Logo", jLogo, "Fond du catalogue", jBackground)) {
            return;
        }
        if (jName.getText().trim().isEmpty()) {
            showMessage("Le nom est obligatoire.");
            return;
        }
        t.setName(jName.getText().trim());
        t.setLogo_tag(jLogo.getText().trim());
        t.setBackground_catalog(jBackground.getText().trim());
        tagsService.save(t);
        load();
    }

    private void delete() {
        int row = selectedRow();
        if (row != -1) {
            tagsService.delete(rows.get(row));
            load();
        }
    }

    @Override
    public String getTitle() {
        return "Gestion des tags";
    }
}
