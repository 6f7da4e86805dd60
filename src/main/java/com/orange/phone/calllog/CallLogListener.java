/*
 * Callbacks a call-log consumer implements to vet cursors and receive counts, cursors and
 * subscription maps.
 */
package com.orange.phone.calllog;

import android.database.Cursor;

import java.util.Map;

public interface CallLogListener {
    boolean checkCursor(Cursor cursor);

    void onCountChanged(int count);
    void onCallLogLoaded(Cursor cursor);

    void onCursorUpdated(Cursor cursor);

    void onSubscriptionsChanged(Map map);
}
