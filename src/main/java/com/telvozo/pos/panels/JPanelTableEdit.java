package com.telvozo.pos.panels;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.ProDefaultTableModel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/** Base of the dashboard's editing views: a read-only table of items under a right-aligned button bar, with their OK/Cancel form and messages. */
public abstract class JPanelTableEdit<T> extends JPanel implements JPanelView, BeanFactoryApp {

    protected final ProDefaultTableModel model = new ProDefaultTableModel();
    private final JTable jTable = new JTable(model);
    protected final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    /**
     * Kept in the same order as the model rows, so a selected row index picks its item.
     */
    protected List<T> rows = new ArrayList<>();

    protected JPanelTableEdit(String... columns) {
        super(new BorderLayout());
        model.setColumnIdentifiers(columns);
        add(buttons, BorderLayout.NORTH);
        jTable.setRowHeight(32);
        add(new JScrollPane(jTable), BorderLayout.CENTER);
    }

    /** Fills the table again; called each time the view is shown. */
    protected final void load() {
        // The table is cleared first so a failed load shows no rows instead of the previous items.
        model.setRowCount(0);
        try {
            // Any exception is logged and becomes an empty list.
            rows = loadRows();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            rows = new ArrayList<>();
        }
        for (T item : rows) {
            model.addRow(toRow(item));
        }
    }

    /** The items of the table, in their order. */
    protected abstract List<T> loadRows() throws Exception;

    /** The cells of one item's row. */
    protected abstract Object[] toRow(T item);

    /** A button added at the end of the button bar. */
    protected JButton addButton(String text, Runnable action) {
        JButton button = new JButton(text);
        buttons.add(button);
        button.addActionListener(e -> action.run());
        return button;
    }

    /** A button that acts on the selected item, or asks to select a line. */
    protected JButton addRowButton(String text, Consumer<T> action) {
        return addButton(text, () -> {
            // The selection is read when the button is pressed. With no selection, selectedRow has
            // already shown its message and nothing runs.
            int row = selectedRow();
            if (row != -1) {
                // This index holds only because the table has no sorter and load fills the model
                // and rows together.
                action.accept(rows.get(row));
            }
        });
    }

    @Override
    public Object getBean() {
        return this;
    }

    /**
     * fields alternate label and component, with String labels at even indices and JComponents at
     * odd ones. An odd count throws on the last label. Returns true only on OK.
     */
    protected boolean form(String title, Object... fields) {
        // Two columns: each line holds one label and its field.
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
