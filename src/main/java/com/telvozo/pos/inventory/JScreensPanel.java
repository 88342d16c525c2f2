package com.telvozo.pos.inventory;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.util.LogToFile;
import fr.brivevio.dorreria.dao.entities.LocalScreen;
import fr.brivevio.dorreria.services.LocalScreenService;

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

/** Gestion des ecrans: the kitchen screens (name, IP address). */
public class JScreensPanel extends JPanel implements JPanelView, BeanFactoryApp {

    private final DefaultTableModel model = new DefaultTableModel(new Object[]{"Nom", "Adresse IP"}, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    private final JTable jTable = new JTable(model);
    private final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    private LocalScreenService screenService;
    private List<LocalScreen> rows = new ArrayList<>();

    public JScreensPanel() {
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
        screenService = LocalScreenService.getInstance();
    }

    @Override
    public Object getBean() {
        return this;
    }

    private void load() {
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
        return "Gestion des ecrans";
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
