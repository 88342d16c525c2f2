package com.telvozo.format;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Shared French-locale formats, each wrapping one java.text Format.
 */
public class Formats {

    public static final Formats CURRENCY = new Formats(number("#,##0.00 \u20ac"), false);
    public static final Formats DOUBLE = new Formats(number("0.00"), false);
    public static final Formats INT = new Formats(number("#,##0"), true);
    public static final Formats PERCENT = new Formats(number("#,##0.##%"), false);
    public static final Formats QTT = new Formats(number("#,##0.###"), false);
    public static final Formats DATE = new Formats(new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE), false);

    private final Format format;
    private final boolean integer;

    private Formats(Format format, boolean integer) {
        this.format = format;
        this.integer = integer;
    }

    private static DecimalFormat number(String pattern) {
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.FRANCE);
        // Space as the thousands separator, so CURRENCY formats 1234.5 as "1 234,50 €".
        symbols.setGroupingSeparator(' ');
        return new DecimalFormat(pattern, symbols);
    }

    public static String getCurrency() {
        return "\u20ac";
    }

    public String formatValue(Object value) {
        if (value == null) {
            return "";
        }
        // The Format objects are shared by every caller and java.text formats are not thread-safe,
        // hence the lock.
        synchronized (format) {
            return format.format(value);
        }
    }

    /**
     * Null or blank gives null. INT returns an Integer, truncated ("12,7" gives 12), other number
     * formats a Double, and DATE the parsed date.
     */
    public Object parseValue(String value) throws ParseException {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        Object result;
        synchronized (format) {
            result = format.parseObject(value.trim());
        }
        if (!(result instanceof Number)) {
            return result;
        }
        if (integer) {
            return Integer.valueOf(((Number) result).intValue());
        }
        return Double.valueOf(((Number) result).doubleValue());
    }
}
