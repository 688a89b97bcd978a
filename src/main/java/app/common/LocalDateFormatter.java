package app.common;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats a calendar date in the long style of one locale, such as "15 December 2026".
 */
public class LocalDateFormatter {

    private final Locale locale;

    public LocalDateFormatter(Locale locale) {
        this.locale = locale;
    }

    public String format(Date date) {
        return DateFormat.getDateInstance(DateFormat.LONG, locale).format(date);
    }
}
