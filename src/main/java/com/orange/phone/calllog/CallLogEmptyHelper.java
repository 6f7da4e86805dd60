/*
 * Decides whether the empty-call-log check should run and detects whether the call log has any
 * entries. checkEmptyCallLog starts EmptyCallLogTask only when the prompt has not been dismissed
 * and call permissions are held. hasCallLogEntries gives package code a query result in which any
 * failure counts as no entries.
 */
package com.orange.phone.calllog;

import com.orange.phone.util.PermissionUtils;
import com.orange.phone.util.TelecomUtils;
import com.orange.phone.util.UserUnlockUtils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

public class CallLogEmptyHelper {

    public static boolean isEmptyCallLogDismissed(Context context) {
        // A locked user counts as dismissed, so the default preferences, kept in
        // credential-protected storage, are not read before unlock.
        if (!UserUnlockUtils.isUserUnlocked(context)) {
            return true;
        }
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                .getBoolean("prefEmptyCallLogDontAskAgain", false);
    }

    public static void checkEmptyCallLog(Context context) {
        if (!isEmptyCallLogDismissed(context) && PermissionUtils.hasCallPermissions(context)) {
            new EmptyCallLogTask(context).execute(new Void[0]);
        }
    }

    private static boolean queryHasCallLogEntries(Context context) {
        // A limit of 5 keeps the query small, since only whether any row exists matters.
        Uri uri = TelecomUtils.getCallLogUri(context).buildUpon().appendQueryParameter("limit", Integer.toString(5)).build();
        try {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{"_id"}, null, null, "date DESC");
            boolean hasEntries = false;
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        hasEntries = true;
                    }
                } catch (Throwable th) {
                    cursor.close();
                    throw th;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            return hasEntries;
        } catch (RuntimeException e) {
            return false;
        }
    }

    static boolean hasCallLogEntries(Context context) {
        return queryHasCallLogEntries(context);
    }
}
