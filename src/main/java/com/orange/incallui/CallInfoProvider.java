package com.orange.incallui;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;

import com.orange.phone.DialerApplication;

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

    /**
     * True when the number belongs to a starred contact.
     */
    public static boolean isFavorite(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{PhoneLookup.STARRED}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() && cursor.getInt(0) != 0;
        }
    }

    /**
     * The call's number with what the address book holds of it; an unknown number has no name and
     * isLocal false.
     */
    public static CallContactInfo getContactInfo(Context context, DialerCall call) {
        CallContactInfo info = new CallContactInfo();
        info.number = call.getNumber();
        if (TextUtils.isEmpty(info.number)) {
            return info;
        }
        Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(info.number));
        String[] projection = {PhoneLookup._ID, PhoneLookup.LOOKUP_KEY, PhoneLookup.DISPLAY_NAME,
                PhoneLookup.LABEL, PhoneLookup.PHOTO_URI};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                info.contactId = cursor.getLong(0);
                info.lookupKey = cursor.getString(1);
                info.name = cursor.getString(2);
                info.label = cursor.getString(3);
                String photo = cursor.getString(4);
                info.photoUri = photo == null ? null : Uri.parse(photo);
                info.contactUri = android.provider.ContactsContract.Contacts.getLookupUri(info.contactId, info.lookupKey);
                info.isLocal = true;
            }
        } catch (RuntimeException e) {
            // no contacts provider: the number alone
        }
        return info;
    }

    /**
     * Returns the number alone at once, and hands the address book's info to the listener on the
     * main thread once looked up in the background.
     */
    public static CallContactInfo fetchContactInfo(Context context, DialerCall call, ResultListener listener) {
        CallContactInfo info = new CallContactInfo();
        info.number = call.getNumber();
        DialerApplication.getInstance().runInBackground(() -> {
            CallContactInfo found = getContactInfo(context, call);
            DialerApplication.getInstance().execute(() -> listener.onResult(0, call, found));
        });
        return info;
    }
}
