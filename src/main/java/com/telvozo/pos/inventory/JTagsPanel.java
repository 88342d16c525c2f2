package com.telvozo.pos.inventory;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.util.LogToFile;
import fr.brivevio.dorreria.dao.entities.TagInfo;
import fr.brivevio.dorreria.services.TagsService;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/** Gestion des tags: the tags of the kiosk (name, logo, catalogue background). */
public class JTagsPanel extends JPanel implements JPanelView, BeanFactoryApp {

    private final DefaultTableModel model = new DefaultTableModel(new Object[]{"Nom", "Logo", "Fond"}, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    private final JTable jTable = new JTable(model);
    private final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    private TagsService tagsService;
    private List<TagInfo> rows = new ArrayList<>();

    public JTagsPanel() {
        super(new BorderLayout());
        add(buttons, BorderLayout.NORTH);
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
        jTable.setRowHeight(32);
        add(new JScrollPane(jTable), BorderLayout.CENTER);
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        tagsService = TagsService.getInstance();
    }

    @Override
    public Object getBean() {
        return this;
    }

    private void load() {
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

    private boolean form(String title, Object... fields) {
        JPanel form = new JPanel(new GridLayout(0, 2, 5, 5));
        for (int i = 0; i < fields.length; i += 2) {
            form.add(new JLabel((String) fields[i]));
            form.add((JComponent) fields[i + 1]);
        }
        return JOptionPane.showConfirmDialog(this, form, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE)
                == JOptionPane.OK_OPTION;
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
        return "Gestion des tags";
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
