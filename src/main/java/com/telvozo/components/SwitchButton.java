package com.telvozo.components;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.layout.StackPane;

/** On/off switch: a track with a round knob (the button) that moves left (off) or right (on). */
public class SwitchButton extends StackPane {

    private final Button button = new Button();
    private boolean state;

    public SwitchButton(double width, double height) {
        setPrefSize(width, height);
        setMaxSize(width, height);
        button.setPrefSize(height, height);
        // A radius equal to the height turns the height x height knob into a circle.
        button.setStyle("-fx-background-radius: " + height + "; -fx-background-color: white; -fx-border-color: #ccc; -fx-border-radius: " + height + ";");
        getChildren().add(button);
        // The switch starts off.
        setOff();
    }

    public Button getButton() {
        return button;
    }

    public boolean isState() {
        return state;
    }

    public void setOn() {
        state = true;
        // setStyle replaces the whole inline style, so the colour and radius are restated on every
        // change.
        setStyle("-fx-background-color: #4cd964; -fx-background-radius: " + getPrefHeight() + ";");
        StackPane.setAlignment(button, Pos.CENTER_RIGHT);
    }

    public void setOff() {
        state = false;
        setStyle("-fx-background-color: #cccccc; -fx-background-radius: " + getPrefHeight() + ";");
        StackPane.setAlignment(button, Pos.CENTER_LEFT);
    }
}
