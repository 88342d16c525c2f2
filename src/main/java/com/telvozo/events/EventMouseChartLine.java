package com.telvozo.events;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseEvent;

/** Shows the value of a point of the X report chart when the mouse is over it or clicks it. */
public class EventMouseChartLine implements EventHandler<MouseEvent> {

    private final Node node;
    private final Tooltip tooltip;

    public EventMouseChartLine(Node node, String xValue, Number yValue, String text) {
        this.node = node;
        // The tooltip text is fixed here as "xValue : text".
        this.tooltip = new Tooltip(xValue + " : " + text);
    }

    @Override
    public void handle(MouseEvent event) {
        // Only MOUSE_EXITED resets the point; any other mouse event enlarges it to 1.5× and shows
        // the tooltip 10 px right of and below the pointer.
        if (event.getEventType() == MouseEvent.MOUSE_EXITED) {
            tooltip.hide();
            node.setScaleX(1);
            node.setScaleY(1);
        } else {
            node.setScaleX(1.5);
            node.setScaleY(1.5);
            tooltip.show(node, event.getScreenX() + 10, event.getScreenY() + 10);
        }
    }
}
