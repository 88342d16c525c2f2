package com.dorreria.devices;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.SynchroService;
import fr.brivevio.dorreria.dao.entities.BorneInfo;
import fr.brivevio.dorreria.services.BorneService;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/** Gestion des bornes: the kiosks (name, IP address), and asking them to synchronise their items. */
public class JBornePanel extends JPanel implements JPanelView, BeanFactoryApp {

    private final DefaultTableModel model = new DefaultTableModel(new Object[]{"Nom", "Adresse IP"}, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    private final JTable jTable = new JTable(model);
    private final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    private BorneService borneService;
    private AppView m_App;
    private List<BorneInfo> rows = new ArrayList<>();

    public JBornePanel() {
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
        JButton jSynchro = new JButton("Synchroniser les bornes");
        buttons.add(jSynchro);
        jSynchro.addActionListener(e -> Executors.newSingleThreadExecutor().execute(() -> SynchroService.getInstance(m_App).sendItems()));
        jTable.setRowHeight(32);
        add(new JScrollPane(jTable), BorderLayout.CENTER);
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        m_App = app;
        borneService = BorneService.getInstance();
    }

    @Override
    public Object getBean() {
        return this;
    }

    private void load() {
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
        return "Gestion des bornes";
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
