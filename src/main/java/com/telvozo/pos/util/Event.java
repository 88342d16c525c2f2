package com.telvozo.pos.util;

import java.util.Date;

/**
 * One event of the technical events journal (JET, NF525).
 */
public class Event {

    private final int code;
    private final String description;
    private final String userId;
    private final String infoLabel;
    private final long time;
    private final String info;

    public Event(int code, String description, String userId, String infoLabel, long time, String info) {
        this.code = code;
        this.description = description;
        this.userId = userId;
        this.infoLabel = infoLabel;
        this.time = time;
        this.info = info;
    }

    @Override
    public String toString() {
        // One jet.csv line: time, code, description, user, label, info. Null user or info become
        // empty, and fields are joined without quoting.
        return DateUtils.SDF_FULL_DATE_TIME.format(new Date(time)) + "," + code + "," + description + ","
                + (userId == null ? "" : userId) + "," + infoLabel + "," + (info == null ? "" : info);
    }
}
