package com.telvozo.components.views;

import com.telvozo.pos.ticket.GroupSubSupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;

import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

/** Button of an option (of a group), an ingredient, or a sub-supplement of an option, with optional image. */
public class ButtonBoxOption extends Button {

    private SupplementProduct mSupplementProduct;
    private SupplementItemInfo optionItem;
    private SupplementItemInfo parentOption;
    private GroupSubSupplementInfo groupSubSupplementInfo;
    private Button buttonOption;

    /**
     * Option of a group: mSupplementProduct is set, while parentOption and groupSubSupplementInfo
     * stay null.
     */
    public ButtonBoxOption(SupplementProduct mSupplementProduct, SupplementItemInfo optionItem, double width, double height, Image image) {
        this(optionItem, width, height, image);
        this.mSupplementProduct = mSupplementProduct;
    }

    /**
     * Only optionItem is set. Its name is always the text; an image sits above it at half the
     * height, 40 px on an 80 px button.
     */
    public ButtonBoxOption(SupplementItemInfo optionItem, double width, double height, Image image) {
        super(optionItem.getName());
        this.optionItem = optionItem;
        setPrefSize(width, height);
        if (image != null) {
            ImageView view = new ImageView(image);
            view.setFitHeight(height * 0.5);
            view.setPreserveRatio(true);
            setGraphic(view);
            setContentDisplay(ContentDisplay.TOP);
        }
    }

    /**
     * Sub-supplement of parentOption within groupSubSupplementInfo; mSupplementProduct stays null.
     */
    public ButtonBoxOption(GroupSubSupplementInfo groupSubSupplementInfo, SupplementItemInfo parentOption, SupplementItemInfo optionItem,
            double width, double height, Image image) {
        this(optionItem, width, height, image);
        this.groupSubSupplementInfo = groupSubSupplementInfo;
        this.parentOption = parentOption;
    }

    public SupplementProduct getmSupplementProduct() {
        return mSupplementProduct;
    }

    public SupplementItemInfo getOptionItem() {
        return optionItem;
    }

    public SupplementItemInfo getParentOption() {
        return parentOption;
    }

    public GroupSubSupplementInfo getGroupSubSupplementInfo() {
        return groupSubSupplementInfo;
    }

    public Button getButtonOption() {
        return buttonOption;
    }
}
