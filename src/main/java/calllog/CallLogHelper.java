package calllog;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.telecom.PhoneAccountHandle;
import android.util.Pair;

import com.orange.phone.sphere.SphereManager2;

/**
 * Finds the call log entry written by the system for a call, and completes it with the account and
 * type the call had in the app.
 */
@SuppressLint("MissingPermission")
public final class CallLogHelper {

    private static final String LATEST = CallLog.Calls.DATE + " DESC";

    private CallLogHelper() {
    }

    public static boolean isAlias(String sphere) {
        return SphereManager2.isAliasSphere(sphere);
    }

    /**
     * Id of the latest entry for this number, or null.
     */
    public static Long findCallId(Context context, String number) {
        try (Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls._ID}, CallLog.Calls.NUMBER + "=?", new String[]{number}, LATEST)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : null;
        }
    }

    /**
     * Id and number of the latest entry of a hidden caller, or null.
     */
    public static Pair<Long, String> findPrivateCallId(Context context) {
        try (Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls._ID, CallLog.Calls.NUMBER},
                CallLog.Calls.NUMBER_PRESENTATION + "!=?",
                new String[]{String.valueOf(CallLog.Calls.PRESENTATION_ALLOWED)}, LATEST)) {
            return cursor != null && cursor.moveToFirst() ? Pair.create(cursor.getLong(0), cursor.getString(1)) : null;
        }
    }

    /**
     * Writes the account of the call and, when given, its number and type.
     */
    public static void updateCallLog(Context context, Long callId, boolean isIncoming, String number, String sphere,
            PhoneAccountHandle handle, Integer callType) {
        ContentValues values = new ContentValues();
        if (handle != null) {
            values.put(CallLog.Calls.PHONE_ACCOUNT_COMPONENT_NAME, handle.getComponentName().flattenToString());
            values.put(CallLog.Calls.PHONE_ACCOUNT_ID, handle.getId());
        }
        if (number != null) {
            values.put(CallLog.Calls.NUMBER, number);
        }
        if (callType != null) {
            values.put(CallLog.Calls.TYPE, callType);
        }
        if (values.size() > 0) {
            context.getContentResolver().update(CallLog.Calls.CONTENT_URI, values, CallLog.Calls._ID + "=?",
                    new String[]{String.valueOf(callId)});
        }
    }
}
