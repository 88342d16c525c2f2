package com.telvozo.beans;

import java.util.Calendar;
import java.util.Date;

/** Today's date at 00:00: callers move back a day themselves before the closing hour, then add the opening hours. */
public class DateUtils {

    /**
     * Local midnight in the default time zone, returned as a new Date on each call.
     */
    public static Date getToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
