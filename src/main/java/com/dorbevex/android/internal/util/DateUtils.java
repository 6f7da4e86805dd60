package com.dorbevex.android.internal.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the campaign server writes them.
 */
public final class DateUtils {

    private static final String[] INSTANT_FORMATS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSX", "yyyy-MM-dd'T'HH:mm:ssX", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

    private DateUtils() {
    }

    /**
     * An ISO-8601 instant such as 2024-05-01T10:00:00Z, or a date and time without zone read as
     * UTC. Null, empty or unreadable text gives null.
     */
    public static Date parseInstant(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        for (String pattern : INSTANT_FORMATS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            format.setLenient(false);
            try {
                return format.parse(text);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }
}
