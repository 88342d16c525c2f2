package com.telvozo.pos.util;

import javax.swing.table.DefaultTableModel;

/** Table model of the history screens: rows are shown, never edited in place. */
public class ProDefaultTableModel extends DefaultTableModel {

    @Override
    public boolean isCellEditable(int row, int column) {
        // Blocks editing from the table only; setValueAt still changes cells.
        return false;
    }
}
