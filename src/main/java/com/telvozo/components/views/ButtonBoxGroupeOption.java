package com.telvozo.components.views;

import com.telvozo.pos.ticket.SupplementProduct;

import javafx.scene.control.Button;

/** Kiosk button of a group of options (step of the product composition). */
public class ButtonBoxGroupeOption extends Button {

    private final SupplementProduct mSupplementProduct;

    /**
     * No text or graphic is set here, only size and wrapping. The group is kept for
     * getmSupplementProduct().
     */
    public ButtonBoxGroupeOption(SupplementProduct mSupplementProduct, double width, double height) {
        this.mSupplementProduct = mSupplementProduct;
        setPrefSize(width, height);
        setWrapText(true);
    }

    public SupplementProduct getmSupplementProduct() {
        return mSupplementProduct;
    }
}
