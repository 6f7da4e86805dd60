/*
 * Builds the query that IndexedCursorLoader runs: a fixed five-column contact projection, a uri
 * bound to the default directory that asks for the address book index extras, an optional filter
 * to contacts with a number, and the sort columns for the name order.
 */
package com.orange.phone.list.contacts;

import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.annotation.NonNull;

/**
 * Loads every contact of the default directory, with the address book index extras, sorted by the
 * name display order.
 */
final class ContactsLoader extends IndexedCursorLoader {
    private static final String[] CONTACT_PROJECTION =
            {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME_PRIMARY, ContactsContract.Contacts.PHOTO_ID, ContactsContract.Contacts.PHOTO_THUMBNAIL_URI, ContactsContract.Contacts.LOOKUP_KEY};

    ContactsLoader(@NonNull Context context, boolean callableOnly) {
        // With callableOnly false there is no selection, so contacts without a number load too; no
        // selection arguments are used.
        super(context, buildContentUri(), CONTACT_PROJECTION,
                callableOnly ? ContactsContract.Contacts.HAS_PHONE_NUMBER + "=1" : null, null, getSortOrderColumns(context));
    }

    private static Uri buildContentUri() {
        return ContactsContract.Contacts.CONTENT_URI.buildUpon()
                .appendQueryParameter(ContactsContract.DIRECTORY_PARAM_KEY, String.valueOf(ContactsContract.Directory.DEFAULT))
                .appendQueryParameter(ContactsContract.Contacts.EXTRA_ADDRESS_BOOK_INDEX, "true").build();
    }
}
