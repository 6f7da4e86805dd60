/*
 * Creates and upgrades the SQLite database behind the sphere provider: one key/value table seeded
 * with every entry of SphereSettingsDefaults. An upgrade from any older version saves the existing
 * rows, renames legacy keys when coming from below version 4, drops and recreates the table with
 * current defaults, then writes the saved values back over those defaults by key. The constructor
 * also registers the settings URI with the provider's matcher.
 */
package com.orange.phone.sphere.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.orange.phone.util.CursorUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Database helper for the sphere settings database.
 */
class SphereDbHelper extends SQLiteOpenHelper {
    static final String SETTINGS_TABLE_NAME = "sphere";

    private static final String DATABASE_NAME = "sphere.db";

    private static final int DATABASE_VERSION = 7;

    SphereDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        Uri uri = SphereSettingsDefaults.getSettingsUri(context);
        // Registers the settings URI with the provider's static matcher; substring(1) strips the
        // leading slash, so "/settings" becomes "settings", and code 11 is what MATCH_SETTINGS
        // expects.
        OdSphereProvider.getUriMatcher().addURI(uri.getAuthority(), uri.getPath().substring(1), 11);
    }

    private void insertSetting(SQLiteDatabase db, String key, Object value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value == null ? null : value.toString());
        // insertOrThrow fails on a duplicate key; it is only called on a table that was just
        // created or recreated, so each default key is inserted once.
        db.insertOrThrow(SETTINGS_TABLE_NAME, null, values);
    }

    private void createSchema(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS sphere(key TEXT NOT NULL PRIMARY KEY,value TEXT);");
        Iterator i = SphereSettingsDefaults.defaults.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry) i.next();
            insertSetting(db, (String) entry.getKey(), entry.getValue());
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createSchema(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Cursor cursor = null;
        try {
            cursor = db.query(SETTINGS_TABLE_NAME, null, null, null, null, null, null);
            if (cursor == null) {
                throw new SQLiteDatabaseCorruptException("Query failed: sphere");
            }
            ArrayList<ContentValues> rows = new ArrayList<>();
            while (cursor.moveToNext()) {
                String key = null;
                int keyColumn = cursor.getColumnIndex("key");
                if (keyColumn != -1) {
                    key = cursor.getString(keyColumn);
                }
                String value = null;
                int valueColumn = cursor.getColumnIndex("value");
                if (valueColumn != -1) {
                    value = cursor.getString(valueColumn);
                }
                // Rows with a null key or value are not saved, so after the upgrade those keys
                // keep the freshly inserted default.
                if (key != null && value != null) {
                    ContentValues values = new ContentValues();
                    values.put("key", key);
                    values.put("value", value);
                    rows.add(values);
                }
            }
            if (oldVersion < 4) {
                rows = OdSphereProvider.migrateRows(rows);
            }
            // Recreate the table with current defaults, then restore the saved values.
            db.execSQL("DROP TABLE IF EXISTS ".concat(SETTINGS_TABLE_NAME));
            createSchema(db);
            // Saved rows are applied as updates, not inserts: keys absent from the current
            // defaults match no row and are discarded, while keys added to the defaults since the
            // old version keep their default values.
            Iterator it = rows.iterator();
            while (it.hasNext()) {
                ContentValues values = (ContentValues) it.next();
                db.update(SETTINGS_TABLE_NAME, values, OdSphereProvider.getKeySelection(), new String[]{values.getAsString("key")});
            }
        } finally {
            CursorUtils.closeCursorQuietly(cursor);
        }
    }
}
