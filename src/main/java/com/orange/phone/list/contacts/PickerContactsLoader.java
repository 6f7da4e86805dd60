package com.orange.phone.list.contacts;

import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.orange.phone.settings.UserSettings;

/**
 * Loads the contacts that the picker offers, with the address book index extras: all of them, or
 * those that the typed text finds. Contacts without a number are left out unless the sphere shows
 * them.
 */
final class PickerContactsLoader extends IndexedCursorLoader {
    private static final String[] CONTACT_PROJECTION =
            {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME_PRIMARY, ContactsContract.Contacts.PHOTO_ID, ContactsContract.Contacts.PHOTO_THUMBNAIL_URI, ContactsContract.Contacts.LOOKUP_KEY};

    PickerContactsLoader(@NonNull Context context, String like, String sphereId) {
        super(context, buildContentUri(like), CONTACT_PROJECTION,
                UserSettings.getInstance().isNotCallableContactsEnabled(sphereId) ? null : ContactsContract.Contacts.HAS_PHONE_NUMBER + "=1",
                null, getSortOrderColumns(context));
    }

    private static Uri buildContentUri(String like) {
        Uri.Builder builder = TextUtils.isEmpty(like)
                ? ContactsContract.Contacts.CONTENT_URI.buildUpon()
                : ContactsContract.Contacts.CONTENT_FILTER_URI.buildUpon().appendPath(like);
        return builder.appendQueryParameter(ContactsContract.Contacts.EXTRA_ADDRESS_BOOK_INDEX, "true").build();
    }
}
