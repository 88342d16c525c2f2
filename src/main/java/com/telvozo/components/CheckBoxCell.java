package com.telvozo.components;

import com.telvozo.format.Formats;
import com.telvozo.pos.ticket.TicketLineInfo;

import javafx.geometry.Pos;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

/** A line of the split payment list: check box + product + price of one unit (index = unit number, -1 for weight). */
public class CheckBoxCell extends HBox {

    private final TicketLineInfo line;
    private final int index;
    private final CheckBox checkBox = new CheckBox();

    /**
     * index only chooses the pricing (-1 means a weighed line); getIndex() gives back indexLine,
     * the line's position.
     */
    public CheckBoxCell(TicketLineInfo line, int indexLine, boolean checked, double discountOrder, int index) {
        super(10);
        this.line = line;
        this.index = indexLine;
        setAlignment(Pos.CENTER_LEFT);
        checkBox.setSelected(checked);
        // the amount the payment pop-up adds for this cell: a weighed line whole, otherwise one unit (prices are TTC)
        double price = index == -1 ? line.getPriceByUnit() * line.getMultiply() : line.getPriceByUnit();
        // discountOrder is a percentage taken off on top, so 10 turns 5.00 into 4.50.
        price = price * (1 - discountOrder / 100);
        Label name = new Label(line.printName());
        name.setMaxWidth(Double.MAX_VALUE);
        // The name absorbs the spare width, keeping the price at the right edge.
        HBox.setHgrow(name, Priority.ALWAYS);
        getChildren().addAll(checkBox, name, new Label(Formats.CURRENCY.formatValue(price)));
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public int getIndex() {
        return index;
    }

    public TicketLineInfo getLine() {
        return line;
    }
}
