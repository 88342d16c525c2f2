package com.telvozo.components.views;

import javafx.geometry.HPos;
import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.layout.GridPane;

/** Strip above a chosen menu item holding its delete button. */
public class PaneDelete extends GridPane {

    public PaneDelete(double width, double height, Image imageDelete, Button buttonDelete) {
        setPrefSize(width, height);
        setMaxSize(width, height);
        buttonDelete.setPrefHeight(height);
        // A transparent background lets only the button's content show over the strip.
        buttonDelete.setStyle("-fx-background-color: transparent;");
        GridPane.setHalignment(buttonDelete, HPos.RIGHT);
        // The growing cell and right alignment push the button to the strip's right edge, at the
        // strip's height.
        GridPane.setHgrow(buttonDelete, javafx.scene.layout.Priority.ALWAYS);
        add(buttonDelete, 0, 0);
    }
}
