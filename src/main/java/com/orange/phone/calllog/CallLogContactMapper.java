/*
 * Converts between call log cursor rows and ContactInfo in both directions, using static methods
 * only. fromCursor reads fixed column indexes into a new ContactInfo. updateCallLog writes
 * ContactInfo fields back into the cached columns of the matching call log rows through the
 * ContentResolver. When an old snapshot is given, it writes only the fields that differ from it;
 * otherwise it writes every field. Both methods swallow RuntimeException, so a bad cursor or a
 * failed update leaves a partial result or no change instead of an exception.
 */
package com.orange.phone.calllog;

import util.UriStrings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.text.TextUtils;

import com.orange.phone.DialerApp;
import com.orange.phone.R;
import com.orange.phone.contact.ContactInfo;
import com.orange.phone.util.PermissionUtils;
import com.orange.phone.util.TelecomUtils;

/**
 * Builds contacts from call log cursor.
 */
public final class CallLogContactMapper {

    /**
     * <p>Performs conversion from the given cursor to ContactInfo.</p>
     *
     * @param cursor resultset on which to perform the transformation.
     * @return the corresponding ContactInfo.
     */
    public static ContactInfo fromCursor(Cursor cursor) {
        // A new ContactInfo is returned on every path, so callers never get null, even for a null
        // cursor or one with no columns.
        ContactInfo info = new ContactInfo();

        if ((cursor == null) || (cursor.getColumnCount() <= 0)) {
            return info;
        }

        // A RuntimeException from any column read stops the remaining reads. Fields assigned
        // before it keep their values, and the rest stay at their ContactInfo defaults.
        try {
            // Column 10 holds a string form of the lookup URI. UriStrings turns it back into a
            // Uri.
            info.lookupUri =
                    UriStrings.toUri(cursor.getString(10));
            info.setName(cursor.getString(7));
            info.numberType = cursor.getInt(8);
            info.accountType = cursor
                    .getString(9);

            // If the contactNumber is NULL, it will be replaced by the phone number used in the call
            String contactNumber = cursor.getString(11);
            if (contactNumber == null) {
                contactNumber = cursor.getString(1);
            }

            // At this point number holds column 11, or column 1 when column 11 was null.
            info.number = contactNumber;
            info.sourceName = cursor
                    .getString(12);
            info.timestamp
                    = cursor.getLong(13);
            // The photo URI from column 22 is normalized before it is stored. updateCallLog
            // normalizes the new photo URI the same way before it compares it with the old one.
            Uri uri = UriStrings.toUri(cursor.getString(22));
            info.photoUri = UriStrings.normalizeUri(uri);
            info.accountName = cursor
                    .getString(14);

            // The match ignores case, so "unknown", "Unknown" and "UNKNOWN" all become the
            // localized unknown-number text. This needs the DialerApp singleton to be available.
            if ((info.number != null) && (info.number).equalsIgnoreCase("unknown")) {
                info.number = DialerApp.getInstance().getContext().getString(R.string.unknown_number);
            }

        } catch (RuntimeException ignore) {
        }

        return info;
    }

    /*
     * Updates the cached contact columns of the matching call log rows.
     */
    public static void updateCallLog(String number, String countryIso,
                                     ContactInfo newContactInfo, ContactInfo oldContactInfo) {
        // The context comes from the application singleton, not from the caller, so this method
        // can be called without a Context.
        final Context context = DialerApp.getInstance().getContext();

        // Without write access to the call log, the method returns silently and nothing is
        // updated.
        if (!PermissionUtils.hasPermission(context, "android.permission.WRITE_CALL_LOG")) {
            return;
        }
        ContentValues values = new ContentValues();
        boolean hasChanged = false;

        // With an old snapshot, each field is compared on its own. Only changed fields go into
        // values, and hasChanged records whether any did.
        if (oldContactInfo != null) {
            if (!TextUtils.equals(newContactInfo.getName(), oldContactInfo.getName())) {
                values.put(CallLog.Calls.CACHED_NAME, newContactInfo.getName());
                hasChanged = true;
            }

            if (newContactInfo.numberType != oldContactInfo.numberType) {
                values.put(CallLog.Calls.CACHED_NUMBER_TYPE, newContactInfo.numberType);
                hasChanged = true;
            }

            if (!TextUtils.equals(newContactInfo.accountType, oldContactInfo.accountType)) {
                values.put(CallLog.Calls.CACHED_NUMBER_LABEL, newContactInfo.accountType);
                hasChanged = true;
            }

            // Lookup URIs are compared through UriStrings.areEqual and written back in string
            // form, the same form fromCursor parses from column 10.
            if (!UriStrings.areEqual(newContactInfo.lookupUri, oldContactInfo.lookupUri)) {
                values.put(CallLog.Calls.CACHED_LOOKUP_URI, UriStrings.toUriString(newContactInfo.lookupUri));
                hasChanged = true;
            }

            // An empty or null new sourceName never overwrites the stored value. For example, new
            // "" against old "X" writes nothing. The no-snapshot branch below writes it even when
            // it is empty.
            if (!TextUtils.isEmpty(newContactInfo.sourceName)
                    && !TextUtils.equals(newContactInfo.sourceName, oldContactInfo.sourceName)) {
                values.put(CallLog.Calls.CACHED_NORMALIZED_NUMBER, newContactInfo.sourceName);
                hasChanged = true;
            }

            if (!TextUtils.equals(newContactInfo.number, oldContactInfo.number)) {
                values.put(CallLog.Calls.CACHED_MATCHED_NUMBER, newContactInfo.number);
                hasChanged = true;
            }

            // Timestamps are compared as longs. A change writes the new value into the
            // CACHED_PHOTO_ID column.
            if (newContactInfo.timestamp != oldContactInfo.timestamp) {
                values.put(CallLog.Calls.CACHED_PHOTO_ID, newContactInfo.timestamp);
                hasChanged = true;
            }

            // Only the new photo URI is normalized before the comparison. The old one must already
            // be normalized, as fromCursor stores it, or the comparison reports a change and
            // writes the column again.
            Uri uri  = UriStrings.normalizeUri(newContactInfo.photoUri);
            if (!UriStrings.areEqual(uri, oldContactInfo.photoUri)) {
                values.put(CallLog.Calls.CACHED_PHOTO_URI, UriStrings.toUriString(uri));
                hasChanged = true;
            }

            if (!TextUtils.equals(newContactInfo.accountName, oldContactInfo.accountName)) {
                values.put(CallLog.Calls.CACHED_FORMATTED_NUMBER, newContactInfo.accountName);
                hasChanged = true;
            }

        } else {
            /* Without oldContactInfo, assume newContactInfo has changed, set call log values to newContactInfo */

            values.put(CallLog.Calls.CACHED_NAME, newContactInfo.getName());
            // Every cached column is written, including null or empty values, which clears
            // whatever the rows held before.
            values.put(CallLog.Calls.CACHED_NUMBER_TYPE, newContactInfo.numberType);
            values.put(CallLog.Calls.CACHED_NUMBER_LABEL, newContactInfo.accountType);
            values.put(CallLog.Calls.CACHED_LOOKUP_URI, UriStrings.toUriString(newContactInfo.lookupUri));
            values.put(CallLog.Calls.CACHED_MATCHED_NUMBER, newContactInfo.number);
            values.put(CallLog.Calls.CACHED_NORMALIZED_NUMBER, newContactInfo.sourceName);
            values.put(CallLog.Calls.CACHED_PHOTO_ID, newContactInfo.timestamp);
            values.put(CallLog.Calls.CACHED_PHOTO_URI,
                    UriStrings.toUriString(
                    UriStrings.normalizeUri(newContactInfo.photoUri)));
            values.put(CallLog.Calls.CACHED_FORMATTED_NUMBER, newContactInfo.accountName);

            // Setting the flag unconditionally means that a call without an old snapshot always
            // reaches the provider update.
            hasChanged = true;
        }

        // When nothing differs, the provider round trip is skipped.
        if (!hasChanged) {
            return;
        }

        try {
            // SQL "= ?" never matches a NULL column, so a null countryIso needs the separate "IS
            // NULL" selection. Only the number is bound in that case.
            if (countryIso == null) {
                context.getContentResolver().update(TelecomUtils.getCallLogUri(context), values,
                        CallLog.Calls.NUMBER + " = ? AND " + CallLog.Calls.COUNTRY_ISO + " IS NULL",
                        new String[]{number});
            }
            else {
                // Every row with this number and country code gets the same values, so all
                // matching call log entries share one cached contact.
                context.getContentResolver().update(TelecomUtils.getCallLogUri(context), values,
                        CallLog.Calls.NUMBER + " = ? AND " + CallLog.Calls.COUNTRY_ISO + " = ?",
                        new String[]{number, countryIso});
            }
        } catch (RuntimeException ignored) {
        }
    }
}
