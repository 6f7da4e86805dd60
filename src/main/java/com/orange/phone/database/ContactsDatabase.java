package com.orange.phone.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

/**
 * Turns the contacts that a directory search found into the rows of the search list: one row per
 * phone number of each contact, with its name, lookup key and photo.
 */
public class ContactsDatabase {

    /** The contact columns that a directory search asks for. */
    public static final String[] PROJECTION = {
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.Contacts.LOOKUP_KEY,
            ContactsContract.Contacts.PHOTO_ID,
            ContactsContract.Contacts.PHOTO_THUMBNAIL_URI
    };

    /** The first columns of a search row: the phone row's id, type, label, number and contact. */
    public static final String[] PHONE_COLUMNS = {Phone._ID, Phone.TYPE, Phone.LABEL, Phone.NUMBER, Phone.CONTACT_ID};

    private static final String[] PHONE_PROJECTION = {Phone._ID, Phone.TYPE, Phone.LABEL, Phone.NUMBER, Phone.CONTACT_ID,
            Phone.LOOKUP_KEY, Phone.PHOTO_ID, Phone.DISPLAY_NAME, Phone.PHOTO_THUMBNAIL_URI, Phone.IS_SUPER_PRIMARY};
    private static final String[] ROW_COLUMNS = {Phone._ID, Phone.TYPE, Phone.LABEL, Phone.NUMBER, Phone.CONTACT_ID,
            Phone.LOOKUP_KEY, Phone.PHOTO_ID, Phone.DISPLAY_NAME, Phone.PHOTO_THUMBNAIL_URI, Phone.IS_SUPER_PRIMARY,
            ContactsContract.SearchSnippets.SNIPPET};

    private static ContactsDatabase instance;

    public static synchronized ContactsDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new ContactsDatabase();
        }
        return instance;
    }

    /** Adds the values as a row of the cursor, each under its column; missing columns stay null. */
    public void addRow(ContentValues values, MatrixCursor cursor) {
        MatrixCursor.RowBuilder row = cursor.newRow();
        for (String column : cursor.getColumnNames()) {
            row.add(values.get(column));
        }
    }

    /**
     * The phone rows of the contacts of the cursor, in the cursor's order, read from the same
     * directory. A contact without a number gives one row without a number when includeWithoutNumber
     * is set, and none otherwise. Closes the contacts cursor.
     */
    public Cursor processSearchCursor(Context context, Cursor contacts, long directoryId, boolean includeWithoutNumber) {
        MatrixCursor rows = new MatrixCursor(ROW_COLUMNS);
        if (contacts == null) {
            return rows;
        }
        Uri phones = Phone.CONTENT_URI.buildUpon()
                .appendQueryParameter(ContactsContract.DIRECTORY_PARAM_KEY, String.valueOf(directoryId)).build();
        try {
            while (contacts.moveToNext()) {
                long contactId = contacts.getLong(0);
                boolean found = false;
                try (Cursor c = context.getContentResolver().query(phones, PHONE_PROJECTION, Phone.CONTACT_ID + "=?",
                        new String[]{String.valueOf(contactId)}, null)) {
                    while (c != null && c.moveToNext()) {
                        found = true;
                        Object[] row = new Object[ROW_COLUMNS.length];
                        for (int i = 0; i < PHONE_PROJECTION.length; i++) {
                            row[i] = c.getString(i);
                        }
                        rows.addRow(row);
                    }
                }
                if (!found && includeWithoutNumber) {
                    rows.addRow(new Object[]{null, null, null, null, contactId, contacts.getString(2),
                            contacts.getString(3), contacts.getString(1), contacts.getString(4), 0, null});
                }
            }
        } finally {
            contacts.close();
        }
        return rows;
    }
}
