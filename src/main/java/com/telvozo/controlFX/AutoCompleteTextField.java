package com.telvozo.controlFX;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javafx.geometry.Side;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;

/** Text field proposing, in a pop-up menu, the entries that start with what is typed. */
public class AutoCompleteTextField extends TextField {

    /**
     * Case-insensitive ordering makes entries that differ only in case count as one, and iteration
     * runs alphabetically regardless of case.
     */
    private final SortedSet<String> entries = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
    private final ContextMenu entriesPopup = new ContextMenu();

    public AutoCompleteTextField() {
        textProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue == null || newValue.isEmpty() || !isFocused()) {
                entriesPopup.hide();
                return;
            }
            List<CustomMenuItem> items = new ArrayList<>();
            for (String entry : entries) {
                // The prefix match ignores case. An entry exactly equal to the text is left out
                // because it is already typed, but the same word in another case is still
                // proposed.
                if (entry.toLowerCase().startsWith(newValue.toLowerCase()) && !entry.equals(newValue)) {
                    CustomMenuItem item = new CustomMenuItem(new Label(entry), true);
                    item.setOnAction(e -> {
                        setText(entry);
                        positionCaret(entry.length());
                        entriesPopup.hide();
                    });
                    items.add(item);
                    // At most 10 proposals are shown, and they are the alphabetically first
                    // matches.
                    if (items.size() == 10) {
                        break;
                    }
                }
            }
            entriesPopup.getItems().setAll(items);
            if (items.isEmpty()) {
                entriesPopup.hide();
            } else if (!entriesPopup.isShowing()) {
                // The pop-up is shown only when it is hidden, so further typing updates its items
                // in place.
                entriesPopup.show(this, Side.BOTTOM, 0, 0);
            }
        });
        // Any focus change, gained or lost, hides the pop-up.
        focusedProperty().addListener((observable, oldValue, newValue) -> entriesPopup.hide());
    }

    public SortedSet<String> getEntries() {
        return entries;
    }

    public ContextMenu getEntriesPopup() {
        return entriesPopup;
    }
}
