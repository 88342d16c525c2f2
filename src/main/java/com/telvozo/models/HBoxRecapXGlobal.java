package com.telvozo.models;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

/** A line of the X report recap list: a grid of figures, optionally under a title. */
public class HBoxRecapXGlobal extends HBox {

    public HBoxRecapXGlobal(GridPane gridPane) {
        // Hgrow ALWAYS lets the grid take the full width of the line.
        HBox.setHgrow(gridPane, Priority.ALWAYS);
        getChildren().add(gridPane);
    }

    /**
     * title is ignored when hasTitle is false; the box still stretches to full width, with 4 px
     * between title and grid.
     */
    public HBoxRecapXGlobal(GridPane gridPane, String title, boolean hasTitle) {
        VBox box = new VBox(4);
        if (hasTitle) {
            Label label = new Label(title);
            label.getStyleClass().add("title-recap");
            box.getChildren().add(label);
        }
        box.getChildren().add(gridPane);
        box.setAlignment(Pos.CENTER_LEFT);
        HBox.setHgrow(box, Priority.ALWAYS);
        getChildren().add(box);
    }
}
