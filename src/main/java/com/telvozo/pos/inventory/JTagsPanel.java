package com.telvozo.pos.inventory;

import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.panels.JPanelTableEdit;
import fr.brivevio.dorreria.dao.entities.TagInfo;
import fr.brivevio.dorreria.services.TagsService;

import java.util.List;

import javax.swing.JTextField;

/** Gestion des tags: the tags of the kiosk (name, logo, catalogue background). */
public class JTagsPanel extends JPanelTableEdit<TagInfo> {

    private TagsService tagsService;

    public JTagsPanel() {
        // The three header names match the three cells that toRow returns, in the same order.
        super("Nom", "Logo", "Fond");
        // A null tag means creation: edit then builds a new TagInfo and titles the form "Nouveau
        // tag".
        addButton("Ajouter", () -> edit(null));
        addRowButton("Modifier", this::edit);
        addRowButton("Supprimer", this::delete);
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        tagsService = TagsService.getInstance();
    }

    @Override
    protected List<TagInfo> loadRows() throws Exception {
        return tagsService.getAllTags();
    }

    @Override
    protected Object[] toRow(TagInfo t) {
        return new Object[]{t.getName(), t.getLogo_tag(), t.getBackground_catalog()};
    }

    private void edit(TagInfo tag) {
        // When editing, this is the row's own object, and fields are set only after OK and a
        // non-blank name, so Cancel leaves it untouched.
        TagInfo t = tag == null ? new TagInfo() : tag;
        JTextField jName = new JTextField(t.getName(), 20);
        JTextField jLogo = new JTextField(t.getLogo_tag(), 20);
        JTextField jBackground = new JTextField(t.getBackground_catalog(), 20);
        if (!form(tag == null ? "Nouveau tag" : "Modifier le tag", "Nom", jName, "Logo", jLogo, "Fond du catalogue", jBackground)) {
            return;
        }
        // A blank name stops before any setter runs, but logo and background may be left empty.
        if (jName.getText().trim().isEmpty()) {
            showMessage("Le nom est obligatoire.");
            return;
        }
        t.setName(jName.getText().trim());
        t.setLogo_tag(jLogo.getText().trim());
        t.setBackground_catalog(jBackground.getText().trim());
        tagsService.save(t);
        // Reload so the table shows the saved values and any new tag.
        load();
    }

    private void delete(TagInfo tag) {
        // Reloading keeps rows and the table indices aligned after the removal.
        tagsService.delete(tag);
        load();
    }

    @Override
    public String getTitle() {
        return "Gestion des tags";
    }
}
