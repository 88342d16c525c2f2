package com.telvozo.components;

import com.telvozo.pos.ticket.CategoryInfo;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.VBox;

/** A category of the kiosk's vertical category list: a button with the category image and (unless hidden) its name. */
public class CatalogCatagory extends VBox {

    private final CategoryInfo category;
    private final Button button = new Button();

    public CatalogCatagory(CategoryInfo category, int index, boolean hideName, double heightPane, double heightButton, Image image) {
        this.category = category;
        setAlignment(Pos.CENTER);
        setPrefHeight(heightPane);
        button.setPrefHeight(heightButton);
        // An unbounded max width lets the button fill the VBox width.
        button.setMaxWidth(Double.MAX_VALUE);
        button.setWrapText(true);
        button.getStyleClass().add("category-cell-borne");
        if (!hideName) {
            button.setText(category.getName());
        }
        if (image != null) {
            ImageView view = new ImageView(image);
            // With the name hidden the image takes 90% of the button height; otherwise 60% leaves
            // room for the text. A 100 px button gives a 90 or 60 px image.
            view.setFitHeight(heightButton * (hideName ? 0.9 : 0.6));
            view.setPreserveRatio(true);
            button.setGraphic(view);
            // GRAPHIC_ONLY when the name is hidden, otherwise the image sits above the name.
            button.setContentDisplay(hideName ? ContentDisplay.GRAPHIC_ONLY : ContentDisplay.TOP);
        }
        getChildren().add(button);
    }

    public Button getButton() {
        return button;
    }

    public CategoryInfo getCategory() {
        return category;
    }
}
