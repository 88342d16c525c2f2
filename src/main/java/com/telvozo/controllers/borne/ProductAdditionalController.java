package com.telvozo.controllers.borne;

import java.util.List;

import com.telvozo.components.interfaces.RootController;
import com.telvozo.pos.ticket.ProductInfoExt;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.layout.FlowPane;
import javafx.stage.Stage;

/** Kiosk: proposes additional products (drinks, desserts ...). Result: {Boolean chosen, ProductInfoExt product}. */
public class ProductAdditionalController implements RootController {

    @FXML
    private FlowPane pane_products;

    private Stage stage;
    private Object[] result = new Object[]{false, null};

    @Override
    public void init(Stage mStage) {
        stage = mStage;
        result = new Object[]{false, null};
    }

    @Override
    public void init(Stage mStage, Object object) {
        // Without a product list the pane keeps the buttons of the previous open.
        init(mStage);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void init(Stage mStage, Object... objects) {
        init(mStage);
        pane_products.getChildren().clear();
        // The products come from objects[1]; objects[0] is not read here.
        for (ProductInfoExt product : (List<ProductInfoExt>) objects[1]) {
            Button button = new Button(product.getName() + "\n" + String.format("%.2f €", product.getPriceSell()));
            button.setWrapText(true);
            button.setPrefSize(200, 120);
            // Sold-out products are still shown, but they cannot be chosen.
            button.setDisable(product.isSold_out());
            button.setOnAction(e -> {
                // A choice closes the dialog at once, so at most one product is returned per open.
                result = new Object[]{true, product};
                stage.close();
            });
            pane_products.getChildren().add(button);
        }
    }

    @FXML
    private void close() {
        result = new Object[]{false, null};
        stage.close();
    }

    public Object[] getResult() {
        return result;
    }
}
