package com.telvozo.pos.notify;

import java.awt.Color;

/**
 * Background colour of a notification, with the text always drawn in white over it.
 */
public enum NotifyType {
    DEFAULT_NOTIFICATION(new Color(60, 60, 60)),
    SUCCESS_NOTIFICATION(new Color(46, 139, 87)),
    WARNING_NOTIFICATION(new Color(230, 145, 30)),
    ERROR_NOTIFICATION(new Color(200, 40, 40));

    private final Color color;

    NotifyType(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }
}
