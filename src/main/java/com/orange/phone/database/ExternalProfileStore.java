/*
 * Stores external profile records in a SQLite table, reached through a shared database helper and
 * keyed by phone number. loadAllProfiles reads every row into a map from stored number to a
 * rebuilt profile. saveProfile normalizes the profile's number, updates the matching row or
 * inserts one inside a transaction, then notifies the listener. Both methods synchronize on one
 * static lock, so their database work does not interleave within this process. The schema methods
 * take a database handle from the caller for creating, dropping or upgrading the table.
 */
package com.orange.phone.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;
import externalprofile.ExternalProfileInfo;
import util.UriStrings;

import java.util.HashMap;
import java.util.Map;

public class ExternalProfileStore {

    private static final Object lock = new Object();

    /**
     * Notified after each completed save, and only when it is non-null.
     */
    private ProfileSavedListener listener;

    private static ExternalProfileStore instance;

    /**
     * Lazily creates the single instance; synchronized so that concurrent first calls cannot
     * create two.
     */
    public synchronized static ExternalProfileStore getInstance() {
        if (instance == null) {
            instance = new ExternalProfileStore();
        }
        return instance;
    }

    /**
     * Returns a map from the stored phone_number to its profile, which is empty when there are no
     * rows or the cursor is null; if two rows share a number, the later row read replaces the
     * earlier one.
     */
    public Map loadAllProfiles() {
        Map profiles = new HashMap();

        synchronized (lock) {
            Cursor cu = ContactInfoDatabaseHelper2.getInstance()
                    .getReadableDatabase()
                    .query("external_profile_table", ProfileColumns.columnNames,
                            null, null, null, null, null);
            if (cu != null) {
                try  {
                    // Column indices are looked up once before the loop; every name here is listed
                    // in ProfileColumns.columnNames, which defines the query projection.
                    int iNumber = cu.getColumnIndex("phone_number");
                    int iName = cu.getColumnIndex("name");
                    int iContactUri = cu.getColumnIndex("contact_uri");
                    int iDirType = cu.getColumnIndex("ext_dir_type");
                    int iDirName = cu.getColumnIndex("ext_dir_name");
                    int iPhotoUri = cu.getColumnIndex("photo_uri");

                    ExternalProfileInfo profile;
                    String key;

                    while (cu.moveToNext()) {
                        key = cu.getString(iNumber);
                        // photo_uri may be NULL because saveProfile omits it when a profile has no
                        // photo.
                        profile = new ExternalProfileInfo(
                                cu.getString(iName),
                                key,
                                Uri.parse(cu.getString(iContactUri)),
                                cu.getString(iDirType),
                                cu.getString(iDirName),
                                UriStrings.toUri(cu.getString(iPhotoUri)));
                        profiles.put(key, profile);
                    }
                } finally {
                    // Closing in finally releases the cursor even if building a profile from a row
                    // throws.
                    cu.close();
                }
            }
        }

        return profiles;
    }

    /*
     * Persists an ExternalProfileInfo to storage and notifies the listener.
     */
    public void saveProfile(final Context context, ExternalProfileInfo pi) {
        // profiles are keyed by their normalized number, so an existing row is updated
        // and a new one inserted otherwise
        final PhoneNumber phoneNumber = NumberInfoCache.getInstance(context).parseNumber(pi.getNumber());
        // The normalized form is both the stored key and the update filter, so inputs that
        // normalize to the same value share one row.
        final String normalizedNumber = phoneNumber.getNormalizedNumber();

        StringBuilder sbDebug = new StringBuilder();
        sbDebug.append("Persisting ExternalProfileInfo for : ").append(normalizedNumber);
        sbDebug.append(" : ").append(pi);

        final ContentValues cv = new ContentValues();
        cv.put("phone_number", normalizedNumber);
        cv.put("name", pi.getName());
        cv.put("contact_uri", pi.getContactUri().toString());
        cv.put("ext_dir_type", pi.getDirectoryType());
        cv.put("ext_dir_name", pi.getDirectoryName());

        Uri photoUri = pi.getPhotoUri();
        // When there is no photo the column is left out, so an update keeps the row's existing
        // photo_uri and an insert gets the column default NULL.
        if (photoUri != null) {
            cv.put("photo_uri", photoUri.toString());
        }

        synchronized (lock) {
            SQLiteDatabase db = ContactInfoDatabaseHelper2.getInstance().getWritableDatabase();
            db.beginTransaction();
            try {
                // update returns the number of rows changed, so 0 means no row exists for this
                // number yet; the lock and transaction keep this check and the following insert
                // together.
                int cnt = db.update("external_profile_table", cv, "phone_number=?", new String[] { normalizedNumber });
                if (cnt == 0) {
                    db.insert("external_profile_table", null, cv);
                }

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        // Runs only after the transaction has ended and the lock is released, and receives the
        // parsed number rather than the raw one.
        if (this.listener != null) {
            this.listener.onProfileSaved(phoneNumber, pi);
        }
    }

    /**
     * SQLite rejects adding a column that already exists, so this applies only to tables created
     * without these columns; createTable already includes them.
     */
    void addDirColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE external_profile_table ADD COLUMN ext_dir_type TEXT DEFAULT NULL");
        db.execSQL("ALTER TABLE external_profile_table ADD COLUMN ext_dir_name TEXT DEFAULT NULL");
    }

    void createTable(SQLiteDatabase db) {
        // profiles table
        //
        db.execSQL("CREATE TABLE external_profile_table (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "phone_number TEXT," +
                "name TEXT," +
                "contact_uri TEXT," +
                "ext_dir_type TEXT DEFAULT NULL," +
                "ext_dir_name TEXT DEFAULT NULL," +
                "photo_uri TEXT DEFAULT NULL);");
    }

    /**
     * IF EXISTS lets this run even when the table was never created.
     */
    void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS external_profile_table");
    }

    public void addPhotoUriColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE external_profile_table ADD COLUMN photo_uri TEXT DEFAULT NULL");
    }

}
