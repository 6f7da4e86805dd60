/*
 * Reads one contact through its entity directory, sorted by raw contact id, and copies each row
 * into ContentValues. The first row gives the contact's name and photo; every row is grouped under
 * its raw contact id, and only rows with a data id become DataRow items. The Contact comes back
 * with loaded false when the cursor is null or has no rows.
 */
package com.android.contacts.common.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import dataitem.DataRow;

/**
 * Reads one contact, given by a contact or lookup URI, with all the data rows of its raw contacts.
 */
public class ContactLoader {

    private final Context context;
    private final Uri contactUri;

    public ContactLoader(Context context, Uri contactUri) {
        this.context = context;
        this.contactUri = contactUri;
    }

    /**
     * Runs the query on the calling thread.
     */
    public Contact loadInBackground() {
        Uri entityUri = Uri.withAppendedPath(contactUri, Contacts.Entity.CONTENT_DIRECTORY);
        // Insertion order is kept, so raw contacts come out in the query's raw contact id order.
        Map<Long, RawContact> rawContacts = new LinkedHashMap<>();
        String displayName = null;
        String photoUri = null;
        long photoId = 0;
        boolean loaded = false;
        try (Cursor cursor = context.getContentResolver().query(entityUri, null, null, null,
                Contacts.Entity.RAW_CONTACT_ID)) {
            // A null cursor ends the loop at once, as an empty one does.
            while (cursor != null && cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                // The contact's own columns are read once, from the first row.
                if (!loaded) {
                    loaded = true;
                    displayName = values.getAsString(Contacts.DISPLAY_NAME);
                    photoUri = values.getAsString(Contacts.PHOTO_URI);
                    Long id = values.getAsLong(Contacts.PHOTO_ID);
                    // A contact without a photo id gets 0.
                    photoId = id == null ? 0 : id;
                }
                Long rawContactId = values.getAsLong(Contacts.Entity.RAW_CONTACT_ID);
                // Rows of raw contacts 5, 5, 7 give two RawContacts, the first holding two rows.
                RawContact rawContact = rawContacts.get(rawContactId);
                if (rawContact == null) {
                    rawContact = new RawContact();
                    rawContacts.put(rawContactId, rawContact);
                }
                // A raw contact without data comes back as one row with no data id.
                if (values.getAsLong(Contacts.Entity.DATA_ID) != null) {
                    rawContact.getDataItems().add(DataRow.create(values));
                }
            }
        }
        // Even with no rows, the list is empty, not null.
        return new Contact(displayName, photoUri, photoId, loaded, new ArrayList<>(rawContacts.values()));
    }
}
