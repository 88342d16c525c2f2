package com.telvozo.events;

import com.telvozo.components.CheckBoxCell;

import javafx.scene.control.ListCell;

/** List cell of the split-payment lines. */
public class CustomCheckBoxListCell extends ListCell<CheckBoxCell> {

    @Override
    protected void updateItem(CheckBoxCell item, boolean empty) {
        super.updateItem(item, empty);
        // Text is cleared so only the check-box node shows; empty or reused cells drop their
        // graphic.
        setText(null);
        setGraphic(empty ? null : item);
    }
}
