package com.telvozo.components.views;

import fr.brivevio.dorreria.dao.entities.ReductionInfo;

import javafx.scene.control.Button;

/** Button of a discount of the register's discount list. */
public class ButtonBoxReduction extends Button {

    private final ReductionInfo reduction;

    public ButtonBoxReduction(ReductionInfo reduction, double width, double height) {
        // The button shows the discount's label, and long labels wrap within the preferred size.
        super(reduction.getLabelDiscount());
        this.reduction = reduction;
        setPrefSize(width, height);
        setWrapText(true);
    }

    public ReductionInfo getReduction() {
        return reduction;
    }
}
