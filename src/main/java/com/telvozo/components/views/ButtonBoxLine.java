package com.telvozo.components.views;

import com.telvozo.pos.ticket.TicketLineInfo;

import javafx.geometry.Pos;
import javafx.scene.control.Button;

/** Kiosk basket line: name, quantity and price of an order line, in the kiosk colours. */
public class ButtonBoxLine extends Button {

    private final TicketLineInfo line;

    public ButtonBoxLine(TicketLineInfo line, double width, double height, String colorHex, String textColor, String nameProduct) {
        // The text is fixed here, e.g. "2 x Burger" above the price, using nameProduct rather than
        // the line's name. Later changes to the line do not show.
        super(line.printMultiply() + " x " + nameProduct + "\n" + line.printPrice());
        this.line = line;
        setPrefSize(width, height);
        setWrapText(true);
        setAlignment(Pos.CENTER_LEFT);
        // Both colours go straight into CSS, so they must be valid CSS colour values.
        setStyle("-fx-background-color: " + colorHex + "; -fx-text-fill: " + textColor + ";");
    }

    public TicketLineInfo getLine() {
        return line;
    }
}
