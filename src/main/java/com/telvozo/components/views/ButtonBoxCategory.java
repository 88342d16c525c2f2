package com.telvozo.components.views;

import com.telvozo.pos.ticket.CategoryInfo;

import javafx.scene.control.Button;

/** Kiosk (sub-)category button. */
public class ButtonBoxCategory extends Button {

    private final CategoryInfo categoryInfo;

    public ButtonBoxCategory(CategoryInfo categoryInfo, double width, double height, boolean wrap) {
        // The category name is the text. wrap decides whether long names break onto more lines.
        super(categoryInfo.getName());
        this.categoryInfo = categoryInfo;
        setPrefSize(width, height);
        setWrapText(wrap);
        getStyleClass().add("category-cell-borne");
    }

    public CategoryInfo getCategoryInfo() {
        return categoryInfo;
    }
}
