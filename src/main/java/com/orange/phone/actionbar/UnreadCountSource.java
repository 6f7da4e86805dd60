package com.orange.phone.actionbar;

import android.content.Context;

import java.util.Map;

/**
 * Counts that the main action bar shows: the unread total, and per account id the unread calls.
 */
public interface UnreadCountSource {
    int getUnreadCount(Context context);

    Map getUnreadDetails(Context context);
}
