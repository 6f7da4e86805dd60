package com.android.providers.icc;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the SIM phone book (ADN entries, content://icc/adn), which a device's SIM answers
 * and Robolectric lacks: the entries in a table in memory, filled through insert (name, number)
 * and listed in the order they were stored. A query answers every column of the entries whatever
 * it asks for, as the dialpad's lookup asks for the number and reads the name too.
 * stubs.Phone registers it as the phone would have it.
 */
public class SimPhoneBookProvider extends ContentProvider {

    private static final String[] COLUMNS = {"_id", "name", "number"};

    private final List<Object[]> entries = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (Object[] entry : entries) {
            cursor.addRow(entry);
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        long id = entries.size() + 1;
        entries.add(new Object[]{id, values.getAsString("name"), values.getAsString("number")});
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
