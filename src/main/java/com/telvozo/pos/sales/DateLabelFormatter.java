package com.telvozo.pos.sales;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.JFormattedTextField.AbstractFormatter;

/** Text of the date pickers: dd/MM/yyyy. */
public class DateLabelFormatter extends AbstractFormatter {

    /**
     * SimpleDateFormat is not thread-safe. Each formatter has its own, used from the thread that
     * edits the field.
     */
    private final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");

    @Override
    public Object stringToValue(String text) throws ParseException {
        // Throws ParseException when the text does not start with a date. The format is lenient by
        // default, so 32/01 rolls over to 01/02.
        return dateFormatter.parseObject(text);
    }

    @Override
    public String valueToString(Object value) throws ParseException {
        if (value instanceof Calendar) {
            return dateFormatter.format(((Calendar) value).getTime());
        }
        // null shows an empty field. Any other value goes to DateFormat.format, which accepts only
        // Date or Number.
        return value == null ? "" : dateFormatter.format(value);
    }
}
