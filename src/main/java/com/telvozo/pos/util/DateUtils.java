package com.telvozo.pos.util;

import com.telvozo.pos.forms.AppLocal;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class DateUtils {

    public static Date START_DATE;

    public static final SimpleDateFormat SDF_YYYYMMDD = new SimpleDateFormat("yyyyMMdd");
    public static final SimpleDateFormat SDF_ID_DAY_PERIOD = new SimpleDateFormat("yyyyMMdd");
    public static final SimpleDateFormat SDF_FULL_DATE_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat SDF_DATE_SIGNATURE = new SimpleDateFormat("yyyyMMddHHmmss");
    public static final SimpleDateFormat FORMATTER_DATE_HOUR = new SimpleDateFormat("dd/MM/yyyy HH:mm");
    public static final SimpleDateFormat FORMATTER_DATE_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat FORMATTER_DATE_TIME_T = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    public static final SimpleDateFormat FORMATTER_DATE_TIME_ZONE_SSS = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX");
    public static final SimpleDateFormat formatterDAY_MONTH_YEAR_SLASHES = new SimpleDateFormat("dd/MM/yyyy");
    public static final SimpleDateFormat formatterDayMonthYear = new SimpleDateFormat("dd-MM-yyyy");
    public static final SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");
    public static final SimpleDateFormat timeFormatterWithoutSep = new SimpleDateFormat("HHmmss");

    private static final String[] MONTHS = {"Janvier", "Février", "Mars", "Avril", "Mai", "Juin", "Juillet",
        "Août", "Septembre", "Octobre", "Novembre", "Décembre"};

    public static String getNameOfMonth(int month) {
        // Month 1-12, January being 1; outside that range the number comes back as text.
        return (month >= 1 && month <= 12) ? MONTHS[month - 1] : String.valueOf(month);
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat("dd-MM-yyyy").format(date);
    }

    public static String formatDay(Date date, String pattern) {
        // French locale so day names come out in French, like MONTHS.
        return new SimpleDateFormat(pattern, Locale.FRANCE).format(date);
    }

    public static String formatMonth(Date date) {
        return new SimpleDateFormat("MMMM", Locale.FRANCE).format(date);
    }

    public static String formatYear(Date date) {
        return new SimpleDateFormat("yyyy").format(date);
    }

    public static String formatHour(Date date) {
        // Labels such as "09h", used as keys by fillHours.
        return new SimpleDateFormat("HH'h'").format(date);
    }

    /**
     * Whole seconds, truncated toward zero: 1500 ms to 4200 ms gives 2.
     */
    public static int getDiffTime(long start, long end) {
        return (int) ((end - start) / 1000);
    }

    /**
     * Uses the machine's time zone and ignores minutes, so 14:59 counts as after hour 14.
     */
    public static boolean isAfterHour(Date date, int hour) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.HOUR_OF_DAY) >= hour;
    }

    /**
     * Clears the map, then puts 24 hourly entries from the hour of dateStart: label to start
     * millis. Entry order follows the map passed in.
     */
    public static void fillHours(Map<String, Long> hours, Date dateStart) {
        hours.clear();
        Calendar cal = Calendar.getInstance();
        cal.setTime(dateStart);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < 24; i++) {
            hours.put(formatHour(cal.getTime()), cal.getTimeInMillis());
            cal.add(Calendar.HOUR_OF_DAY, 1);
        }
    }

    /**
     * Moves dateStart in place to the opening hour of its own day (AppLocal.dateStart, 0 when
     * unset).
     */
    public static void setDateStart(Date dateStart) {
        Calendar cal = startOfDay(dateStart);
        cal.add(Calendar.HOUR_OF_DAY, hourStart());
        dateStart.setTime(cal.getTimeInMillis());
    }

    /**
     * Sets both dates in place to the service window of dateStart's day; AppLocal.dateEnd unset
     * means 24.
     */
    public static void setDateHours(Date dateStart, Date dateEnd) {
        int start = hourStart();
        int end = AppLocal.dateEnd == null ? 24 : AppLocal.dateEnd;
        Calendar cal = startOfDay(dateStart);
        cal.add(Calendar.HOUR_OF_DAY, start);
        dateStart.setTime(cal.getTimeInMillis());
        // An end at or before the start runs into the next day: start 18, end 2 gives 18:00 to
        // 02:00 next morning; start equal to end gives 24 hours.
        cal.add(Calendar.HOUR_OF_DAY, (start >= end ? end + 24 : end) - start);
        dateEnd.setTime(cal.getTimeInMillis());
    }

    private static int hourStart() {
        return AppLocal.dateStart == null ? 0 : AppLocal.dateStart;
    }

    private static Calendar startOfDay(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    /** The start of that day, in this machine's time zone. */
    public static Date asDate(LocalDate localDate) {
        return Date.from(localDate.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }
}
