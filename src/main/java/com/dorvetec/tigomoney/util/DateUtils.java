package com.dorvetec.tigomoney.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the API sends and takes them: yyyy-MM-dd.
 */
public class DateUtils {

    private static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * A new formatter is made on each call because SimpleDateFormat is not thread-safe.
     */
    public static String format(Date date) {
        // Locale.US keeps the digits ASCII whatever the device locale is.
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
    }

    /**
     * @return null when the text does not start with a valid date
     */
    public static Date parseDate(String text) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        // With lenient parsing off, "2020-02-30" returns null instead of rolling over to March 1.
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
