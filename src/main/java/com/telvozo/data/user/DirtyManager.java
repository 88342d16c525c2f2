package com.telvozo.data.user;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Listens to the fields of a form and remembers that something was changed. */
public class DirtyManager implements DocumentListener, ActionListener {

    /**
     * Set by any text edit or action on a listened field; only setDirty clears it again.
     */
    private boolean dirty;

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        dirty = true;
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        dirty = true;
    }

    /**
     * changedUpdate also fires on attribute-only changes, so style edits mark the form dirty too.
     */
    @Override
    public void changedUpdate(DocumentEvent e) {
        dirty = true;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dirty = true;
    }
}
