package com.telvozo.components;

import java.util.List;

import com.telvozo.controllers.borne.IOptionItem;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.VBox;

/** Kiosk option / ingredient tile (chained setters then buildOption() or buildIngredient()). */
public class PaneOption extends Button {

    private SupplementProduct mSupplementProduct;
    private SupplementItemInfo optionItem;
    private IOptionItem mOptionItem;
    private ImageView imageOption;
    private ProductInfoExt subProduct;
    private boolean ingredient, sub_supplement;
    private double heightPane, widthPane, perecent_width_image = 0.7;
    private List<Double> image_option_heights, image_option_width;

    public PaneOption groupeOption(SupplementProduct option) { this.mSupplementProduct = option; return this; }
    public PaneOption option(SupplementItemInfo optionItem) { this.optionItem = optionItem; return this; }
    public PaneOption optionItem(IOptionItem mOptionItem) { this.mOptionItem = mOptionItem; return this; }
    public PaneOption imageOption(ImageView imageOption) { this.imageOption = imageOption; return this; }
    public PaneOption isIngredient(boolean ingredient) { this.ingredient = ingredient; return this; }
    public PaneOption heightPane(double heightPane) { this.heightPane = heightPane; return this; }
    public PaneOption widthPane(double widthPane) { this.widthPane = widthPane; return this; }
    public PaneOption sub_supplement(boolean sub_supplement) { this.sub_supplement = sub_supplement; return this; }
    public PaneOption perecent_width_image(double percent) { this.perecent_width_image = percent; return this; }
    public PaneOption image_option_heights(List<Double> heights) { this.image_option_heights = heights; return this; }
    public PaneOption image_option_width(List<Double> widths) { this.image_option_width = widths; return this; }
    public PaneOption subProduct(ProductInfoExt subProduct) { this.subProduct = subProduct; return this; }

    /**
     * optionItem must be set before either build. The extra price shows only when above zero, e.g.
     * "+ 1.50 €", with the default locale's decimal separator.
     */
    public PaneOption buildOption() {
        String price = optionItem.getPrice_order() > 0 ? String.format("+ %.2f €", optionItem.getPrice_order()) : "";
        return build(optionItem.getName(), price);
    }

    /**
     * An ingredient never shows a price.
     */
    public PaneOption buildIngredient() {
        return build(optionItem.getName(), "");
    }

    /**
     * This changes the button itself, so building twice adds the style class again and replaces
     * the graphic.
     */
    private PaneOption build(String name, String price) {
        setPrefSize(widthPane, heightPane);
        getStyleClass().add("option-cell-borne");
        VBox box = new VBox(3);
        box.setAlignment(Pos.CENTER);
        // A given ImageView wins over the item's 128px image. A node has one parent, so putting
        // that view here takes it out of any other tile.
        ImageView view = imageOption;
        if (view == null && mOptionItem != null) {
            view = new ImageView(mOptionItem.getImage("_128px"));
        }
        if (view != null) {
            // The image fits 55% of the tile height and perecent_width_image (default 0.7) of its
            // width, keeping its ratio. A 200x150 tile allows at most 140x82.5.
            view.setFitHeight(heightPane * 0.55);
            view.setFitWidth(widthPane * perecent_width_image);
            view.setPreserveRatio(true);
            box.getChildren().add(view);
        }
        Label labelName = new Label(name);
        labelName.setWrapText(true);
        box.getChildren().add(labelName);
        // An empty price string means no price label at all.
        if (!price.isEmpty()) {
            box.getChildren().add(new Label(price));
        }
        setGraphic(box);
        setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
        return this;
    }

    public SupplementProduct getmSupplementProduct() { return mSupplementProduct; }
    public SupplementItemInfo getOptionItem() { return optionItem; }
    public ProductInfoExt getSubProduct() { return subProduct; }
}
