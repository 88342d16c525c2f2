package com.telvozo.events;

import javafx.event.Event;
import javafx.event.EventTarget;
import javafx.scene.input.ScrollEvent;

/** Fires a vertical scroll of deltaY pixels on a target (used to restore the position of the category list). */
public class CustomBasketScrollEvent {

    public void fireVerticalScroll(int deltaY, Object source, EventTarget target) {
        // deltaY is passed as both deltaY and totalDeltaY; every other coordinate, modifier and
        // unit is zero or NONE, so listeners see a plain vertical pixel scroll.
        ScrollEvent event = new ScrollEvent(source, target, ScrollEvent.SCROLL, 0, 0, 0, 0, false, false, false, false,
                false, false, 0, deltaY, 0, deltaY, ScrollEvent.HorizontalTextScrollUnits.NONE, 0,
                ScrollEvent.VerticalTextScrollUnits.NONE, 0, 0, null);
        Event.fireEvent(target, event);
    }
}
