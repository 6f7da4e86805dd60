package com.orange.incallui;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;

/**
 * What the device knows about the other party of a call.
 */
public final class CallInfoProvider {

    private CallInfoProvider() {
    }

    /**
     * True when the number belongs to a contact of the address book.
     */
    public static boolean isKnownNumber(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{PhoneLookup._ID}, null, null, null)) {
            return cursor != null && cursor.moveToFirst();
        }
    }
}
