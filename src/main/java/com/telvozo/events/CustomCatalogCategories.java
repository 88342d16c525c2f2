package com.telvozo.events;

import java.util.List;

import com.telvozo.components.CatalogCatagory;

import javafx.scene.control.ListCell;

/** List cell of the kiosk's vertical category list. */
public class CustomCatalogCategories extends ListCell<CatalogCatagory> {

    /**
     * The categories this cell may show; any item not in this list renders blank.
     */
    private final List<CatalogCatagory> items;

    public CustomCatalogCategories(List<CatalogCatagory> items) {
        this.items = items;
        // No padding and a transparent background, so only the category node is visible.
        setStyle("-fx-padding: 0; -fx-background-color: transparent;");
    }

    @Override
    protected void updateItem(CatalogCatagory item, boolean empty) {
        super.updateItem(item, empty);
        setText(null);
        setGraphic(empty || !items.contains(item) ? null : item);
    }
}
