/*
 * Looks up which contact owns a phone number using the contacts provider's phone lookup, on a
 * background thread. When asked, it also decodes the contact's photo, then passes a CallerInfo to
 * the listener in onPostExecute. If there is no match, the cursor is empty or the contacts
 * permission is missing, the listener gets a CallerInfo with a null name and a null photo instead
 * of null.
 */
package com.orange.phone.lookup;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.orange.phone.contact.CallerInfo;

import java.io.InputStream;

/**
 * Looks up the contact of a number in the address book, with its photo when asked.
 */
public class ContactLookupTask extends AsyncTask<Context, Void, CallerInfo> {

    private final String number;
    private final boolean withPhoto;
    private final CallerInfoListener listener;

    public ContactLookupTask(String number, boolean withPhoto, CallerInfoListener listener) {
        this.number = number;
        this.withPhoto = withPhoto;
        this.listener = listener;
    }

    @Override
    protected CallerInfo doInBackground(Context... contexts) {
        // Only the first context given to execute is used, so execute must be passed at least one.
        Context context = contexts[0];
        // The number is encoded before it is appended as a path segment, so characters such as +
        // or # can't break the filter URI.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            // A null cursor or an empty result both count as no contact.
            if (cursor == null || !cursor.moveToFirst()) {
                return new CallerInfo(null, null);
            }
            Bitmap photo = null;
            if (withPhoto) {
                // Column 0 is _ID in the projection above, and the contact URI is built from it to
                // open the photo stream.
                Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, cursor.getLong(0));
                try (InputStream stream = ContactsContract.Contacts.openContactPhotoInputStream(
                        context.getContentResolver(), contactUri)) {
                    // The stream is null when the contact has no photo, which leaves photo null.
                    photo = stream == null ? null : BitmapFactory.decodeStream(stream);
                } catch (java.io.IOException e) {
                    photo = null;
                }
            }
            // Column 1 is DISPLAY_NAME, and when several contacts match, only the first row is
            // used.
            return new CallerInfo(cursor.getString(1), photo);
        } catch (SecurityException e) {
            return new CallerInfo(null, null);
        }
    }

    @Override
    protected void onPostExecute(CallerInfo callerInfo) {
        listener.onCallerInfoLoaded(callerInfo);
    }
}
