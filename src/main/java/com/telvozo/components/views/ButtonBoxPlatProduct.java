package com.telvozo.components.views;

import com.telvozo.pos.ticket.CarteOrderInfo;

import javafx.scene.control.Button;

/** Kiosk button of a menu step (plat) of a menu product. */
public class ButtonBoxPlatProduct extends Button {

    private final CarteOrderInfo mCarteOrderInfo;

    /**
     * No text or graphic is set here, only size and wrapping. The menu step is kept for
     * getmCarteOrderInfo().
     */
    public ButtonBoxPlatProduct(CarteOrderInfo mCarteOrderInfo, double width, double height) {
        this.mCarteOrderInfo = mCarteOrderInfo;
        setPrefSize(width, height);
        setWrapText(true);
    }

    public CarteOrderInfo getmCarteOrderInfo() {
        return mCarteOrderInfo;
    }
}
