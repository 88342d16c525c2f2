package com.telvozo.components;

import java.util.List;

import com.telvozo.pos.ticket.ProductInfoExt;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

/** Kiosk product tile (built with chained setters then build()): image, name, price, sold-out/labels overlays. */
public class PaneProduct extends Button {

    private ProductInfoExt product;
    private double heightPane, widthPane;
    private int sizeProduct, sizeDescription, step_product, number_items;
    private ImageView imageProduct, imageDisabeleProduct, imageBestSale, imageLabeledProduct;
    private List<Double> image_products_width, image_products_height, percents_height_image;
    private boolean custome_shape_price, first_product_moment, second_product_moment;
    private final StackPane stack = new StackPane();

    public PaneProduct product(ProductInfoExt product) { this.product = product; return this; }
    public PaneProduct heightPane(double heightPane) { this.heightPane = heightPane; return this; }
    public PaneProduct widthPane(double widthPane) { this.widthPane = widthPane; return this; }
    public PaneProduct sizeProduct(int sizeProduct) { this.sizeProduct = sizeProduct; return this; }
    public PaneProduct sizeDescription(int sizeDescription) { this.sizeDescription = sizeDescription; return this; }
    public PaneProduct imageProduct(ImageView imageProduct) { this.imageProduct = imageProduct; return this; }
    public PaneProduct imageDisabeleProduct(ImageView image) { this.imageDisabeleProduct = image; return this; }
    public PaneProduct image_products_width(List<Double> widths) { this.image_products_width = widths; return this; }
    public PaneProduct image_products_height(List<Double> heights) { this.image_products_height = heights; return this; }
    public PaneProduct percents_height_image(List<Double> percents) { this.percents_height_image = percents; return this; }
    public PaneProduct custome_shape_price(boolean custom) { this.custome_shape_price = custom; return this; }
    public PaneProduct imageBestSale(ImageView image) { this.imageBestSale = image; return this; }
    public PaneProduct imageLabeledProduct(ImageView image) { this.imageLabeledProduct = image; return this; }
    public PaneProduct first_product_moment(boolean first) { this.first_product_moment = first; return this; }
    public PaneProduct second_product_moment(boolean second) { this.second_product_moment = second; return this; }
    public PaneProduct step_product(int step) { this.step_product = step; return this; }
    public PaneProduct number_items(int number) { this.number_items = number; return this; }

    /**
     * product must be set. Call build once: each call adds to the stack and the style classes.
     */
    public PaneProduct build() {
        setPrefSize(widthPane, heightPane);
        setMaxSize(widthPane, heightPane);
        getStyleClass().add("product-cell-borne");
        VBox box = new VBox(4);
        box.setAlignment(Pos.CENTER);
        // imageProduct itself goes into this tile, so it cannot show in another node at the same
        // time.
        if (imageProduct != null) {
            // The height ratio comes from percents_height_image at step_product, or 0.6 when the
            // list is missing or too short. A ratio of 0.5 on a 300 px tile gives 150 px.
            double ratio = percents_height_image != null && step_product < percents_height_image.size() ? percents_height_image.get(step_product) : 0.6;
            imageProduct.setFitHeight(heightPane * ratio);
            imageProduct.setFitWidth(widthPane * 0.9);
            imageProduct.setPreserveRatio(true);
            box.getChildren().add(imageProduct);
        }
        Label name = new Label(product.getName());
        name.setWrapText(true);
        // Font sizes of 0 or below fall back to 14 for the name and 12 for the price.
        name.setFont(Font.font("Arial", FontWeight.BOLD, sizeProduct > 0 ? sizeProduct : 14));
        // The price uses the default locale's decimal separator.
        Label price = new Label(String.format("%.2f €", product.getPriceSell()));
        price.setFont(Font.font("Arial", FontWeight.BOLD, sizeDescription > 0 ? sizeDescription : 12));
        box.getChildren().addAll(name, price);
        stack.getChildren().add(box);
        // A sold-out product is covered at once and lets clicks pass through.
        if (product.isSold_out()) {
            setDisablePaneProduct(false);
        }
        setGraphic(stack);
        setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
        return this;
    }

    public ProductInfoExt getProduct() { return product; }
    public double getHeightPane() { return heightPane; }
    public double getWidthPane() { return widthPane; }

    /**
     * Replace this only while the tile is enabled, since setEnablePaneProduct removes whichever
     * view is current.
     */
    public void setImageDisableProduct(ImageView imageDisableProduct) {
        this.imageDisabeleProduct = imageDisableProduct;
    }

    /** Covers the tile with the "sold out" (or "higher price") image; a sold-out product cannot be chosen. */
    public void setDisablePaneProduct(boolean higher_price) {
        // Removing the overlay first stops it being added twice on repeated calls. JavaFX rejects
        // a node that is already a child of the stack.
        setEnablePaneProduct();
        if (imageDisabeleProduct != null) {
            stack.getChildren().add(imageDisabeleProduct);
        }
        // With higher_price the tile stays clickable under the overlay; otherwise clicks go to
        // whatever lies beneath.
        setMouseTransparent(!higher_price);
        setOpacity(0.8);
    }

    /**
     * This reverses setDisablePaneProduct and does nothing harmful on a tile that was never
     * disabled.
     */
    public void setEnablePaneProduct() {
        if (imageDisabeleProduct != null) {
            stack.getChildren().remove(imageDisabeleProduct);
        }
        setMouseTransparent(false);
        setOpacity(1);
    }
}
