/*
 * Looks up a call-log date after a delay and reports it to a MissedCallDateCallback. The
 * constructor schedules the work. fetchLastCallDate then checks READ_CALL_LOG, runs the query and
 * calls onFound or onNotFound.
 */
package com.orange.phone.overlaymode;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.provider.CallLog;

public class MissedCallDateFinder {
    MissedCallDateFinder(Context context, long delay, MissedCallDateCallback callback) {
        // new Handler() binds to the calling thread's Looper, so both the query and the callback
        // run on that thread once delay milliseconds have passed.
        new Handler().postDelayed(() -> {
            fetchLastCallDate(context, callback);
        }, delay);
    }

    private static Long queryLastCallDate(Context context) {
        // Reads only the date column of the rows that match the selection, with no sort order
        // given, and takes the first row; a null cursor or an empty result yields null.
        Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[]{"date"}, getUnreadMissedCallSelection(), null, null);
        Long valueOf;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    valueOf = Long.valueOf(cursor.getLong(0));
                } else {
                    valueOf = null;
                }
            } catch (Throwable th) {
                // On failure the cursor is closed before the error is rethrown, and any error from
                // close is attached to it as suppressed.
                try {
                    cursor.close();
                } catch (Throwable closeError) {
                    th.addSuppressed(closeError);
                }
                throw th;
            }
        } else {
            valueOf = null;
        }
        if (cursor != null) {
            cursor.close();
        }
        return valueOf;
    }

    private static void fetchLastCallDate(Context context, MissedCallDateCallback callback) {
        Long lastDate;
        // 0 is PackageManager.PERMISSION_GRANTED. Without the permission no query runs, and the
        // callback gets onNotFound.
        if (context.checkSelfPermission("android.permission.READ_CALL_LOG") == 0) {
            lastDate = queryLastCallDate(context);
        } else {
            lastDate = null;
        }
        if (lastDate != null) {
            callback.onFound(lastDate.longValue());
        } else {
            callback.onNotFound();
        }
    }

    private static String getUnreadMissedCallSelection() {
        return "type=3 AND (is_read=0 OR is_read IS NULL)";
    }
}
