package com.telvozo.pos.notify;

/**
 * Where NotifyWindow places its window. Any case not listed in its switch falls to the centre.
 */
public enum NPosition {
    TOP_RIGHT, BOTTOM_RIGHT, CENTER
}
