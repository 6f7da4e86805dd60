/*
 * Converts instants to and from one fixed UTC text pattern, and builds a spoken duration from
 * localized plural strings. Each parse or format makes its own SimpleDateFormat, so no formatter
 * instance is shared between threads.
 */
package datetime;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Writes and reads times and durations as text.
 */
public final class DurationFormatter {

    private static final String TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    private DurationFormatter() {
    }

    private static SimpleDateFormat timeFormat() {
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.US);
        // With UTC, formatted times always end in +0000, whatever the device's zone.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * A time in milliseconds since the epoch, e.g. 2024-05-01T10:00:00.000+0000.
     */
    public static String formatTime(long millis) {
        return timeFormat().format(new Date(millis));
    }

    public static long parseTime(String text) throws ParseException {
        // Throws ParseException when the text does not match the pattern; any offset written in
        // the text is honoured.
        return timeFormat().parse(text).getTime();
    }

    /**
     * A duration as spoken, e.g. "2 minutes, 5 seconds" for 125000 ms; empty below one second.
     */
    public static String formatContentDescription(Context context, long durationMillis) {
        // Only whole seconds count: 1999 ms gives 1 second, and 3725000 ms gives 1 hour, 2
        // minutes, 5 seconds.
        long seconds = durationMillis / DateUtils.SECOND_IN_MILLIS;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        StringBuilder text = new StringBuilder();
        append(context, text, hours, com.orange.phone.R.plurals.duration_hours);
        append(context, text, minutes % 60, com.orange.phone.R.plurals.duration_minutes);
        append(context, text, seconds % 60, com.orange.phone.R.plurals.duration_seconds);
        return text.toString();
    }

    private static void append(Context context, StringBuilder text, long count, int pluralsId) {
        // Zero parts are skipped and the separator goes only between written parts, so 3600000 ms
        // yields the hours string alone.
        if (count > 0) {
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(context.getResources().getQuantityString(pluralsId, (int) count, (int) count));
        }
    }
}
