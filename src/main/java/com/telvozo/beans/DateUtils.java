package com.telvozo.beans;

import java.util.Calendar;
import java.util.Date;

/** Date of the business day: before 06:00 (time of the automatic Z) the day is still the previous one. */
public class DateUtils {

    private static final int START_OF_DAY_HOUR = 6;

    public static Date getToday() {
        Calendar calendar = Calendar.getInstance();
        if (calendar.get(Calendar.HOUR_OF_DAY) < START_OF_DAY_HOUR) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        return calendar.getTime();
    }
}
