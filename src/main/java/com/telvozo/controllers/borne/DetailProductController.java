package com.telvozo.controllers.borne;

import java.util.ArrayList;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductSizeInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.FlowPane;
import javafx.stage.Stage;

/**
 * Kiosk: detail of a product (image, name, price), choice of the size, the ingredients to remove and the quantity. Result:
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
    @FXML
    private FlowPane pane_sizes;
    @FXML
    private FlowPane pane_ingredients;

    private Stage stage;
    private ProductInfoExt product;
    private int quantity = 1;
    private Object[] result;
    private ProductSizeInfo size;
    private final ArrayList<ItemOrderInfo> ingredients = new ArrayList<>();

    @Override
    public void init(Stage mStage) {
        stage = mStage;
        // Default result if the window closes without add(): no product, quantity 1, no size,
        // empty lists, and both flags false.
        result = new Object[]{null, 1, null, new ArrayList<>(), false, new ArrayList<>(), false};
    }

    @Override
    public void init(Stage mStage, Object object) {
        // A single object is wrapped as objects[0] only. No image is passed, so the previous image
        // stays shown.
        init(mStage, new Object[]{object});
    }

    @Override
    public void init(Stage mStage, Object... objects) {
        init(mStage);
        product = (ProductInfoExt) objects[0];
        quantity = 1;
        // The image is optional at index 2; index 1 is not read here.
        if (objects.length > 2 && objects[2] instanceof Image) {
            image_product.setImage((Image) objects[2]);
        }
        label_name.setText(product.getName());
        label_price.setText(String.format("%.2f €", product.getPriceSell()));
        label_quantity.setText("1");
        // Cleared before the loop so the first size is preselected, which the `size == null` check
        // below relies on.
        size = null;
        pane_sizes.getChildren().clear();
        ToggleGroup sizes = new ToggleGroup();
        // A single-size product gets no size buttons. size stays null and the label keeps
        // getPriceSell().
        for (ProductSizeInfo productSize : product.isMany_size() ? product.getListSizes() : new ArrayList<ProductSizeInfo>()) {
            ToggleButton button = new ToggleButton(productSize + String.format("\n%.2f €", priceOf(productSize)));
            button.setToggleGroup(sizes);
            button.setOnAction(e -> chooseSize(productSize, button));
            pane_sizes.getChildren().add(button);
            if (size == null) {
                button.setSelected(true);
                chooseSize(productSize, button);
            }
        }
        ingredients.clear();
        pane_ingredients.getChildren().clear();
        // Every ingredient starts ticked (kept). The ingredients list holds only the removed ones.
        for (SupplementItemInfo ingredient : product.getIngredients()) {
            ToggleButton button = new ToggleButton(ingredient.getName());
            button.setSelected(true);
            button.setOnAction(e -> chooseIngredient(ingredient, button.isSelected()));
            pane_ingredients.getChildren().add(button);
        }
    }

    private double priceOf(ProductSizeInfo productSize) {
        if (!product.isDifferent_price()) {
            return productSize.getPrice();
        }
        // Takeaway price only when the kiosk ticket type is exactly "A Emporter". Otherwise the
        // on-site price is used, including when there is no ticket.
        return AppLocal.ticketBorne != null && "A Emporter".equals(AppLocal.ticketBorne.getType()) ? productSize.getPrice_emp() : productSize.getPrice_sp();
    }

    private void chooseSize(ProductSizeInfo productSize, ToggleButton button) {
        // Clicking the selected button of a ToggleGroup deselects it, so it is reselected to
        // always keep one size chosen.
        button.setSelected(true);
        size = productSize;
        label_price.setText(String.format("%.2f €", priceOf(productSize)));
    }

    /** An ingredient unticked is left out of the product ("Sans ..."), ticked again it is kept. */
    private void chooseIngredient(SupplementItemInfo ingredient, boolean kept) {
        // Earlier entries for this ingredient are removed first, so toggling it several times
        // never stacks duplicates.
        ingredients.removeIf(i -> i.getSupplement() == ingredient.getiD());
        if (!kept) {
            ingredients.add(new ItemOrderInfo(-1, -1, ingredient.getiD(), ingredient.getName(), null, null, -1,
                    ingredient.getRef_web(), ingredient.getAlias_kitchen(), ingredient.getPath(), null, null));
        }
    }

    @FXML
    private void increase() {
        // No upper bound. decrease() stops at 1.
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
        if (size != null) {
            // Writes the size price onto the product object itself, so the caller's product
            // carries the chosen price.
            product.setPriceSell(priceOf(size));
        }
        // The ingredients are copied because the next init() clears the shared list. The options
        // list is always empty here, and the last flag is true.
        result = new Object[]{product, quantity, size, new ArrayList<>(ingredients), true, new ArrayList<>(), true};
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
