package com.telvozo.components;

import javafx.geometry.Pos;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;

/** Small label of the product being composed: image of a chosen option with its quantity. */
public class PaneOptionProduct {

    private int quantity;
    private double widthPane, heightPane;
    private ImageView imageOption;

    public PaneOptionProduct quantity(int quantity) { this.quantity = quantity; return this; }
    public PaneOptionProduct widthPane(double widthPane) { this.widthPane = widthPane; return this; }
    public PaneOptionProduct heightPane(double heightPane) { this.heightPane = heightPane; return this; }
    public PaneOptionProduct imageOption(ImageView imageOption) { this.imageOption = imageOption; return this; }

    public Label build() {
        // The quantity is printed only from 2 up, e.g. "x3". A quantity of 0 or 1 shows the image
        // alone.
        Label label = new Label(quantity > 1 ? "x" + quantity : "");
        label.setPrefSize(widthPane, heightPane);
        label.setAlignment(Pos.BOTTOM_RIGHT);
        if (imageOption != null) {
            // This is a new view sharing the Image, so the caller's ImageView stays in its own
            // parent.
            ImageView view = new ImageView(imageOption.getImage());
            view.setFitHeight(heightPane * 0.9);
            view.setFitWidth(widthPane * 0.9);
            view.setPreserveRatio(true);
            label.setGraphic(view);
            // CENTER draws the quantity over the image instead of beside it.
            label.setContentDisplay(ContentDisplay.CENTER);
        }
        return label;
    }
}
