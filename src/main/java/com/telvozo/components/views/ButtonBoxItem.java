package com.telvozo.components.views;

import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.ProductInfoExt;

import javafx.scene.control.Button;

/** Kiosk button of a product of a menu step; the 3-argument form is the delete button of an item button. */
public class ButtonBoxItem extends Button {

    private final ProductInfoExt mProductInfoExt;
    private final CarteOrderInfo mCarteOrderInfo;
    /**
     * Only the delete constructor sets this; it stays null for a menu-product button.
     */
    private Button buttonItem;

    public ButtonBoxItem(ProductInfoExt mProductInfoExt, CarteOrderInfo mCarteOrderInfo, double width, double height) {
        this.mProductInfoExt = mProductInfoExt;
        this.mCarteOrderInfo = mCarteOrderInfo;
        setPrefSize(width, height);
        setWrapText(true);
    }

    public ButtonBoxItem(ProductInfoExt mProductInfoExt, CarteOrderInfo mCarteOrderInfo, Button buttonItem) {
        this.mProductInfoExt = mProductInfoExt;
        this.mCarteOrderInfo = mCarteOrderInfo;
        this.buttonItem = buttonItem;
        // The size is 20% of the item button's preferred width and 10% of its height, so 200x300
        // gives 40x30. Those preferred sizes must already be set.
        setPrefSize(buttonItem.getPrefWidth() * 0.2, buttonItem.getPrefHeight() * 0.1);
        getStyleClass().add("delete-item");
    }

    public ProductInfoExt getmProductInfoExt() {
        return mProductInfoExt;
    }

    public CarteOrderInfo getmCarteOrderInfo() {
        return mCarteOrderInfo;
    }

    public Button getButtonItem() {
        return buttonItem;
    }
}
