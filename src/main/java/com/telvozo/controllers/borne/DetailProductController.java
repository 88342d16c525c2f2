package com.telvozo.controllers.borne;

import java.util.ArrayList;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductSizeInfo;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.stage.Stage;

/**
 * Kiosk: detail of a product (image, name, price), choice of the quantity. Result:
 * {product, Integer quantity, ProductSizeInfo size, ingredients, Boolean added, options, Boolean show option steps}.
 */
public class DetailProductController implements RootController {

    @FXML
    private ImageView image_product;
    @FXML
    private Label label_name;
    @FXML
    private Label label_price;
    @FXML
    private Label label_quantity;

    private Stage stage;
    private ProductInfoExt product;
    private int quantity = 1;
    private Object[] result;

    @Override
    public void init(Stage mStage) {
        stage = mStage;
        result = new Object[]{null, 1, null, new ArrayList<>(), false, new ArrayList<>(), false};
    }

    @Override
    public void init(Stage mStage, Object object) {
        init(mStage, new Object[]{object});
    }

    @Override
    public void init(Stage mStage, Object... objects) {
        init(mStage);
        product = (ProductInfoExt) objects[0];
        quantity = 1;
        if (objects.length > 2 && objects[2] instanceof Image) {
            image_product.setImage((Image) objects[2]);
        }
        label_name.setText(product.getName());
        label_price.setText(String.format("%.2f €", product.getPriceSell()));
        label_quantity.setText("1");
    }

    @FXML
    private void increase() {
        label_quantity.setText(String.valueOf(++quantity));
    }

    @FXML
    private void decrease() {
        if (quantity > 1) {
            label_quantity.setText(String.valueOf(--quantity));
        }
    }

    @FXML
    private void add() {
        ProductSizeInfo size = product.isMany_size() && !product.getListSizes().isEmpty() ? (ProductSizeInfo) product.getListSizes().get(0) : null;
        result = new Object[]{product, quantity, size, new ArrayList<>(), true, new ArrayList<>(), true};
        stage.close();
    }

    @FXML
    private void close() {
        stage.close();
    }

    public Object[] getResult() {
        return result;
    }
}
