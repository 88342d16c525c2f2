package com.telvozo.pos.sales;

import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.panels.JPanelTableEdit;
import fr.brivevio.dorreria.dao.entities.ReductionInfo;
import fr.brivevio.dorreria.services.ReductionService;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/** Gestion Promotions: the reductions offered on the option screen (a percentage or an amount). */
public class JReductionPanel extends JPanelTableEdit<ReductionInfo> {

    private ReductionService reductionService;

    public JReductionPanel() {
        super("Nom", "Libellé", "Valeur", "Type");
        addButton("Ajouter", () -> edit(null));
        addRowButton("Modifier", this::edit);
        addRowButton("Supprimer", this::delete);
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        reductionService = ReductionService.getInstance();
    }

    @Override
    protected List<ReductionInfo> loadRows() throws Exception {
        return reductionService.getReductions();
    }

    @Override
    protected Object[] toRow(ReductionInfo r) {
        return new Object[]{r.getName(), r.getLabelDiscount(), r.getReduction(), r.getType()};
    }

    /**
     * A null argument creates a new reduction. An existing one is changed in place, on the object
     * shown in the row, and then saved.
     */
    private void edit(ReductionInfo reduction) {
        ReductionInfo r = reduction == null ? new ReductionInfo() : reduction;
        JTextField jName = new JTextField(r.getName(), 20);
        JTextField jLabel = new JTextField(r.getLabelDiscount(), 20);
        JTextField jValue = new JTextField(String.valueOf(r.getReduction()), 20);
        JComboBox<String> jType = new JComboBox<>(new String[]{"pourcentage", "somme"});
        // A reduction with no type opens as "pourcentage".
        jType.setSelectedItem(r.getType() == null ? "pourcentage" : r.getType());
        if (!form(reduction == null ? "Nouvelle promotion" : "Modifier la promotion", "Nom", jName, "Libellé", jLabel,
                "Valeur", jValue, "Type", jType)) {
            return;
        }
        // Checks run before any field is set, except the value, which is set once it parses.
        if (jName.getText().trim().isEmpty()) {
            showMessage("Le nom est obligatoire.");
            return;
        }
        try {
            // A decimal comma is accepted: "12,5" becomes 12.5. Type tells whether the value is a
            // percentage or an amount.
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

    private void delete(ReductionInfo reduction) {
        reductionService.delete(reduction);
        load();
    }

    @Override
    public String getTitle() {
        return "Gestion Promotions";
    }
}
