package com.telvozo.components;

import com.telvozo.pos.ticket.TicketLineInfo;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

/** A basket line on the customer display: quantity, name, price. */
public class HBoxCell extends HBox {

    public HBoxCell(TicketLineInfo line, double width) {
        super(8);
        setAlignment(Pos.CENTER_LEFT);
        Label name = new Label(line.printNamePanier());
        name.setWrapText(true);
        // Name and price share the width 70/30, so 300 gives 210 and 90. The quantity label comes
        // on top of that.
        name.setPrefWidth(width * 0.7);
        Label price = new Label(line.printPrice());
        price.setPrefWidth(width * 0.3);
        price.setAlignment(Pos.CENTER_RIGHT);
        getChildren().addAll(new Label(line.printMultiply()), name, price);
    }
}
