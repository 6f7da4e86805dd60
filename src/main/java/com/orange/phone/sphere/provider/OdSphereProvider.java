/*
 * Serves the single settings table of the sphere database through a content provider, supporting
 * only query, update and getType on the settings URI, while insert and delete always throw. The
 * URI matcher is static and starts empty: SphereDbHelper, created in onCreate, registers the
 * settings path with code 11, which is the MATCH_SETTINGS value, so nothing matches until onCreate
 * has run. Package-level accessors hand the key selection and matcher to the helper, and
 * migrateRows lets it rename legacy keys during an upgrade.
 */
package com.orange.phone.sphere.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.orange.phone.util.CursorUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Content provider exposing the sphere settings table.
 */
public class OdSphereProvider extends ContentProvider {
    private SQLiteOpenHelper dbHelper;

    /**
     * Selection "key=?" that the helper uses to update one row by its key during an upgrade.
     */
    private static final String keySelection = "key".concat("=?");

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Equals 11, the code SphereDbHelper passes to addURI for the settings path.
     */
    private static final int MATCH_SETTINGS = 0xb;

    // Maps setting keys used before database version 4 to their current names; other keys are dropped.
    private static ArrayList convertKeys(ArrayList newSettings) {
        ArrayList converted = new ArrayList();
        Iterator i = newSettings.iterator();
        while (i.hasNext()) {
            ContentValues values = (ContentValues) i.next();
            String key = values.getAsString("key");
            String value = values.getAsString("value");
            // A fresh ContentValues per row, added only when the key is one of the four legacy
            // names; for example key "sphere_themeId_3" with value "5" becomes key
            // "sphere_current_themeId_alias" with value "5".
            ContentValues convertedValues = new ContentValues();
            if ("sphere_themeId_1".equals(key)) {
                convertedValues.put("key", "sphere_current_themeId_default");
                convertedValues.put("value", value);
                converted.add(convertedValues);
            } else if ("sphere_themeId_3".equals(key)) {
                convertedValues.put("key", "sphere_current_themeId_alias");
                convertedValues.put("value", value);
                converted.add(convertedValues);
            } else if ("sphere_name_1".equals(key)) {
                convertedValues.put("key", "sphere_name_sim_1");
                convertedValues.put("value", value);
                converted.add(convertedValues);
            } else if ("sphere_name_3".equals(key)) {
                convertedValues.put("key", "sphere_name_alias");
                convertedValues.put("value", value);
                converted.add(convertedValues);
            }
        }
        return converted;
    }

    @Override
    public boolean onCreate() {
        dbHelper = new SphereDbHelper(getContext());
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new IllegalArgumentException("Unsupported URI " + uri + "!");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new IllegalArgumentException("Unsupported URI " + uri + "!");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        try {
            if (uriMatcher.match(uri) != MATCH_SETTINGS) {
                throw new IllegalArgumentException("Unsupported URI " + uri + "!");
            }
            cursor = dbHelper.getReadableDatabase().query(SphereDbHelper.SETTINGS_TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
            CursorUtils.checkCursorNotNull(cursor, SphereDbHelper.SETTINGS_TABLE_NAME);
            // Ties the cursor to the request URI so its observers hear the notifyChange that
            // update sends for the same URI.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            return cursor;
        } catch (RuntimeException e) {
            // Any runtime failure after the cursor is obtained, including the null check and
            // setNotificationUri, closes it before rethrowing so no half-prepared cursor is left
            // open.
            CursorUtils.closeCursorQuietly(cursor);
            throw e;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (uriMatcher.match(uri) != MATCH_SETTINGS) {
            throw new IllegalArgumentException("Unsupported URI " + uri + "!");
        }
        int result = dbHelper.getWritableDatabase().update(SphereDbHelper.SETTINGS_TABLE_NAME, values, selection, selectionArgs);
        // Observers are notified only when at least one row changed, so an update whose selection
        // matches no key is silent and returns 0.
        if (result > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return result;
    }

    @Override
    public String getType(Uri uri) {
        if (uriMatcher.match(uri) != MATCH_SETTINGS) {
            throw new IllegalArgumentException("Unsupported URI " + uri + "!");
        }
        return "vnd.android.cursor.dir/settings";
    }

    static String getKeySelection() {
        return keySelection;
    }

    static UriMatcher getUriMatcher() {
        return uriMatcher;
    }

    static ArrayList migrateRows(ArrayList existingRows) {
        return convertKeys(existingRows);
    }
}
