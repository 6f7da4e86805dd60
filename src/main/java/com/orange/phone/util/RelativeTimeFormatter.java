package com.orange.phone.util;

import android.content.Context;
import android.text.format.DateUtils;

import res.StringRes;

/**
 * Centralized utility for formatting relative time strings
 */
public class RelativeTimeFormatter {
    
    /**
     * Format a timestamp with relative time
     * - If less than 1 hour: "x minutes ago"
     * - If today: "Today HH:mm"
     * - If yesterday: "Yesterday HH:mm"
     * - Else if less than 7 days: "EEEE HH:mm" (day of week)
     * - Else if less than 52 weeks: month, day and time
     * - Else: "MMMM d, yyyy" (full date)
     */
    public static String formatRelativeTime(Context context, long date) {
        long now = System.currentTimeMillis();
        // A future date gives a negative diff and takes the first branch.
        long diff = now - date;
        
        // Less than 1 hour: show relative time (x minutes ago)
        if (diff < 60 * 60 * 1000) {
            // Resolution 0 lets spans under a minute be shown in seconds.
            return DateUtils.getRelativeTimeSpanString(date, now, 0).toString();
        }
        
        // Today
        if (DateUtils.isToday(date)) {
            return context.getString(StringRes.today) + " " + DateUtils.formatDateTime(context, date, DateUtils.FORMAT_SHOW_TIME);
        }
        
        // Yesterday
        if (DateTimeUtils.isYesterday(date)) {
            return context.getString(StringRes.yesterday) + " " + DateUtils.formatDateTime(context, date, DateUtils.FORMAT_SHOW_TIME);
        }
        
        // Less than 7 days: show day of week
        if (diff < 7 * 24 * 60 * 60 * 1000) {
            return DateUtils.formatDateTime(context, date, DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_TIME);
        }
        
        // Less than 52 weeks: show month, day and time
        if (diff < 52L * 7 * 24 * 60 * 60 * 1000) {
            return DateUtils.formatDateTime(context, date, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
        }
        
        // Default: show full date
        return DateUtils.formatDateTime(context, date, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
    }
    
}
