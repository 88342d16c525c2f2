package com.telvozo.pos.sales;

import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.panels.JPanelTableEdit;
import com.telvozo.pos.util.LogToFile;
import fr.brivevio.dorreria.dao.entities.ReductionInfo;
import fr.brivevio.dorreria.services.ReductionService;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/** Gestion Promotions: the reductions offered on the option screen (a percentage or an amount). */
public class JReductionPanel extends JPanelTableEdit {

    private ReductionService reductionService;
    private List<ReductionInfo> rows = new ArrayList<>();

    public JReductionPanel() {
        super("Nom", "Libellé", "Valeur", "Type");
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
        reductionService = ReductionService.getInstance();
    }

    @Override
    protected void load() {
        model.setRowCount(0);
        try {
            rows = reductionService.getReductions();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            rows = new ArrayList<>();
        }
        for (ReductionInfo r : rows) {
            model.addRow(new Object[]{r.getName(), r.getLabelDiscount(), r.getReduction(), r.getType()});
        }
    }

    private void edit(ReductionInfo reduction) {
        ReductionInfo r = reduction == null ? new ReductionInfo() : reduction;
        JTextField jName = new JTextField(r.getName(), 20);
        JTextField jLabel = new JTextField(r.getLabelDiscount(), 20);
        JTextField jValue = new JTextField(String.valueOf(r.getReduction()), 20);
        JComboBox<String> jType = new JComboBox<>(new String[]{"pourcentage", "somme"});
        jType.setSelectedItem(r.getType() == null ? "pourcentage" : r.getType());
        if (!form(reduction == null ? "Nouvelle promotion" : "Modifier la promotion", "Nom", jName, "Libellé", jLabel,
                "Valeur", jValue, "Type", jType)) {
            return;
        }
        if (jName.getText().trim().isEmpty()) {
            showMessage("Le nom est obligatoire.");
            return;
        }
        try {
            r.setReduction(Double.parseDouble(jValue.getText().trim().replace(',', '.')));
        } catch (NumberFormatException ex) {
            showMessage("La valeur doit être un nombre.");
            return;
        }
        r.setName(jName.getText().trim());
        r.setLabelDiscount(jLabel.getText().trim());
        r.setType((String) jType.getSelectedItem());
        reductionService.save(r);
        load();
    }

    private void delete() {
        int row = selectedRow();
        if (row != -1) {
            reductionService.delete(rows.get(row));
            load();
        }
    }

    @Override
    public String getTitle() {
        return "Gestion Promotions";
    }
}
