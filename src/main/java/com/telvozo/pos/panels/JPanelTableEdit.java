package com.telvozo.pos.panels;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.util.ProDefaultTableModel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/** Base of the dashboard's editing views: a read-only table under a right-aligned button bar, with their OK/Cancel form and messages. */
public abstract class JPanelTableEdit extends JPanel implements JPanelView, BeanFactoryApp {

    protected final ProDefaultTableModel model = new ProDefaultTableModel();
    private final JTable jTable = new JTable(model);
    protected final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));

    protected JPanelTableEdit(String... columns) {
        super(new BorderLayout());
        model.setColumnIdentifiers(columns);
        add(buttons, BorderLayout.NORTH);
        jTable.setRowHeight(32);
        add(new JScrollPane(jTable), BorderLayout.CENTER);
    }

    /** Fills the table again; called each time the view is shown. */
    protected abstract void load();

    @Override
    public Object getBean() {
        return this;
    }

    protected boolean form(String title, Object... fields) {
        JPanel form = new JPanel(new GridLayout(0, 2, 5, 5));
        for (int i = 0; i < fields.length; i += 2) {
            form.add(new JLabel((String) fields[i]));
            form.add((JComponent) fields[i + 1]);
        }
        return JOptionPane.showConfirmDialog(this, form, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE)
                == JOptionPane.OK_OPTION;
    }

    protected int selectedRow() {
        int row = jTable.getSelectedRow();
        if (row == -1) {
            JOptionPane.showMessageDialog(this, "Sélectionnez une ligne.", getTitle(), JOptionPane.INFORMATION_MESSAGE);
        }
        return row;
    }

    protected void showMessage(String message) {
        JOptionPane.showMessageDialog(this, message, getTitle(), JOptionPane.WARNING_MESSAGE);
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
