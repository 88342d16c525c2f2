package com.telvozo.components.views;

import java.util.List;

import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementItemInfo;

import javafx.scene.control.Button;

/** Kiosk button of the ingredients step (of the product or of a sub-product of a menu). */
public class ButtonBoxIngredients extends Button {

    private final List<SupplementItemInfo> ingredients;
    /**
     * Stays null unless set; a value marks the ingredients of a menu sub-product rather than of
     * the product.
     */
    private ProductInfoExt subProduct;

    public ButtonBoxIngredients(List<SupplementItemInfo> ingredients, double width, double height) {
        this.ingredients = ingredients;
        setPrefSize(width, height);
        setWrapText(true);
    }

    public List<SupplementItemInfo> getIngredients() {
        return ingredients;
    }

    public ProductInfoExt getSubProduct() {
        return subProduct;
    }

    public void setSubProduct(ProductInfoExt subProduct) {
        this.subProduct = subProduct;
    }
}
