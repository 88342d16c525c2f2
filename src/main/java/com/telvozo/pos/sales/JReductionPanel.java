package com.telvozo.pos.sales;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.util.LogToFile;
import fr.brivevio.dorreria.dao.entities.ReductionInfo;
import fr.brivevio.dorreria.services.ReductionService;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/** Gestion Promotions: the reductions offered on the option screen (a percentage or an amount). */
public class JReductionPanel extends JPanel implements JPanelView, BeanFactoryApp {

    private final DefaultTableModel model = new DefaultTableModel(new Object[]{"Nom", "Libellé", "Valeur", "Type"}, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    private final JTable jTable = new JTable(model);
    private final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    private ReductionService reductionService;
    private List<ReductionInfo> rows = new ArrayList<>();

    public JReductionPanel() {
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
        reductionService = ReductionService.getInstance();
    }

    @Override
    public Object getBean() {
        return this;
    }

    private void load() {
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
        return "Gestion Promotions";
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
