/*
 * Formats millisecond durations as signed text such as "+1h2m3s4ms" and prints them to a
 * PrintWriter. All printing goes through printDurationPadded. It holds LOCK while formatDuration
 * writes into the shared static buffer and the used prefix of that buffer becomes a String, so
 * concurrent callers cannot interleave writes to it. printDiff prints "--" for a zero duration,
 * and otherwise prints the offset of duration from now.
 */
package util;

import java.io.PrintWriter;

public final class DurationPrinter {

    private static final Object LOCK = new Object();
    /**
     * Starts at 24 chars and is replaced by a larger array when a wider pad is requested; in this
     * class it is only touched while LOCK is held.
     */
    private static char[] buffer = new char[24];

    public static void printDiff(long duration, long now, PrintWriter pw) {
        if (duration == 0) {
            pw.print("--");
        } else {
            printDurationPadded(duration - now, pw, 0);
        }
    }

    public static void printDurationPadded(long duration, PrintWriter pw, int pad) {
        synchronized (LOCK) {
            pw.print(new String(buffer, 0, formatDuration(duration, pad)));
        }
    }

    // Writes the formatted duration into the shared buffer and returns the number of chars used.
    private static int formatDuration(long duration, int pad) {
        if (buffer.length < pad) {
            buffer = new char[pad];
        }
        char[] formatBuf = buffer;
        // Zero is right-aligned in pad chars with no sign or unit: pad 0 or 1 gives "0", and pad 3
        // gives "  0".
        if (duration == 0) {
            int pos = 0;
            pad--;
            while (pos < pad) {
                formatBuf[pos] = ' ';
                pos++;
            }
            formatBuf[pos] = '0';
            return pos + 1;
        }
        char prefix;
        if (duration > 0) {
            prefix = '+';
        } else {
            prefix = '-';
            duration = -duration;
        }
        // Splits the value into units: 3723004 ms gives millis 4 and seconds 3723, then hours 1,
        // mins 2 and seconds 3.
        int millis = (int) (duration % 1000);
        int seconds = (int) Math.floor(duration / 1000);
        int days = 0;
        int hours = 0;
        int mins = 0;
        if (seconds >= (24 * SECONDS_PER_HOUR)) {
            days = seconds / (24 * SECONDS_PER_HOUR);
            seconds -= days * (24 * SECONDS_PER_HOUR);
        }
        if (seconds >= SECONDS_PER_HOUR) {
            hours = seconds / SECONDS_PER_HOUR;
            seconds -= hours * SECONDS_PER_HOUR;
        }
        if (seconds >= SECONDS_PER_MINUTE) {
            mins = seconds / SECONDS_PER_MINUTE;
            seconds -= mins * SECONDS_PER_MINUTE;
        }
        int start = 0;
        // With padding, the width of the text to come is summed first, with the trailing 1
        // counting the sign, and spaces fill the gap. For example, 1500 ms with pad 10 measures 8
        // for "+1s500ms", so two spaces lead.
        if (pad != 0) {
            int width = fieldWidth(days, 1, false, 0);
            width += fieldWidth(hours, 1, width > 0, 2);
            width += fieldWidth(mins, 1, width > 0, 2);
            width += fieldWidth(seconds, 1, width > 0, 2);
            width += fieldWidth(millis, 2, true, width > 0 ? 3 : 0) + 1;
            while (width < pad) {
                formatBuf[start] = ' ';
                start++;
                width++;
            }
        }
        formatBuf[start] = prefix;
        start++;
        final int prefixLen = start;
        final boolean zeroPad = pad != 0;
        // Leading zero units are skipped because always stays false until some field is written.
        // After that every smaller unit is printed, and the millisecond field is always printed.
        int position = appendValueUnit(formatBuf, days, 'd', prefixLen, false, 0);
        position = appendValueUnit(formatBuf, hours, 'h', position, position != prefixLen, zeroPad ? 2 : 0);
        position = appendValueUnit(formatBuf, mins, 'm', position, position != prefixLen, zeroPad ? 2 : 0);
        position = appendValueUnit(formatBuf, seconds, 's', position, position != prefixLen, zeroPad ? 2 : 0);
        position = appendValueUnit(formatBuf, millis, 'm', position, true, zeroPad && position != prefixLen ? 3 : 0);
        // The millisecond field uses unit 'm', so this extra 's' completes "ms".
        formatBuf[position] = 's';
        return position + 1;
    }

    static final int SECONDS_PER_HOUR = 3600;
    static final int SECONDS_PER_MINUTE = 60;

    private static int appendValueUnit(char[] formatBuf, int value, char unit, int start, boolean always, int unitSize) {
        int pos = start;
        if (always || value > 0) {
            // Digits are written as char codes offset by 48, the code of '0'. Once a hundreds
            // digit is written, start != pos forces the tens digit, so 105 prints as "105" and not
            // "15".
            if ((always && unitSize >= 3) || value > 99) {
                int hundreds = value / 100;
                formatBuf[pos] = (char) (hundreds + 48);
                pos++;
                value -= hundreds * 100;
            }
            if ((always && unitSize >= 2) || value > 9 || start != pos) {
                int tens = value / 10;
                formatBuf[pos] = (char) (tens + 48);
                pos++;
                value -= tens * 10;
            }
            formatBuf[pos] = (char) (value + 48);
            pos++;
            formatBuf[pos] = unit;
            pos++;
        }
        return pos;
    }

    // Number of chars appendValueUnit writes for the given value and unit length.
    private static int fieldWidth(int value, int unitLen, boolean always, int minDigits) {
        return (value > 99 || (always && minDigits >= 3)) ? unitLen + 3
                : (value > 9 || (always && minDigits >= 2)) ? unitLen + 2
                : (always || value > 0) ? unitLen + 1 : 0;
    }

    /**
     * Prints a duration in milliseconds in a human-readable form.
     */
    public static void printDuration(long duration, PrintWriter pw) {
        printDurationPadded(duration, pw, 0);
    }
}
