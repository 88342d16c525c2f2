package com.telvozo.events;

import com.telvozo.models.HBoxRecapXGlobal;

import javafx.scene.control.ListCell;

/** List cell of the X report recap lines. */
public class CustomListRecapXGlobal extends ListCell<HBoxRecapXGlobal> {

    @Override
    protected void updateItem(HBoxRecapXGlobal item, boolean empty) {
        super.updateItem(item, empty);
        // Text is cleared so only the recap line shows; empty or reused cells get no graphic.
        setText(null);
        setGraphic(empty ? null : item);
    }
}
