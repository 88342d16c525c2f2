package com.telvozo.events;

import com.telvozo.components.HBoxCell;

import javafx.scene.control.ListCell;

/** List cell of the customer display basket. */
public class CustomBasketListCell extends ListCell<HBoxCell> {

    @Override
    protected void updateItem(HBoxCell item, boolean empty) {
        super.updateItem(item, empty);
        // Text is cleared so only the item node shows; empty or reused cells drop their graphic.
        setText(null);
        setGraphic(empty ? null : item);
    }
}
