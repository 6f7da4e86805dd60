/*
 * Logs rejected calls into rejected_calls_history_table through ContactInfoDatabaseHelper2. Each
 * public add method maps to one RejectedCallsHistoryHelper$RejectedType and goes through
 * insertRecord. insertRecord stores the number, the current time, the type's ordinal and a sphere
 * id. The sphere id is "default" for every type except SPHERE_DND, which takes the caller's value.
 * countSphereDnd counts SPHERE_DND rows and deleteSphereDnd removes them for one sphere. Both look
 * for SPHERE_DND by its ordinal, so the ordinals of stored rows must stay aligned with the enum's
 * constant order.
 */
package com.orange.phone.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class RejectedCallsDao {
    private static volatile RejectedCallsDao instance;

    /**
     * Writes one row inside its own transaction. The timestamp is taken here, at insert time, not
     * passed in by the caller.
     */
    private void insertRecord(String phoneNumber, RejectedCallsHistoryHelper$RejectedType rejectedType, String sphereId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("phone_number", phoneNumber);
        contentValues.put("timestamp", Long.valueOf(System.currentTimeMillis()));
        // The type is stored as its ordinal, so reordering or inserting enum constants would
        // change what existing rows mean.
        contentValues.put("rejected_type", Integer.valueOf(rejectedType.ordinal()));
        contentValues.put("sphere_id", sphereId);
        SQLiteDatabase writableDatabase = ContactInfoDatabaseHelper2.getInstance().getWritableDatabase();
        writableDatabase.beginTransaction();
        try {
            writableDatabase.insert("rejected_calls_history_table", null, contentValues);
            writableDatabase.setTransactionSuccessful();
            writableDatabase.endTransaction();
        } catch (Throwable e) {
            // Ends the transaction without marking it successful, so the insert is rolled back
            // before the exception is rethrown.
            writableDatabase.endTransaction();
            throw e;
        }
    }

    public static RejectedCallsDao getInstance() {
        if (instance == null) {
            instance = new RejectedCallsDao();
        }
        return instance;
    }

    /**
     * Deletes only SPHERE_DND rows of the given sphere and returns how many were removed. Rows of
     * other types or other spheres stay.
     */
    public int deleteSphereDnd(String sphereId) {
        SQLiteDatabase writableDatabase = ContactInfoDatabaseHelper2.getInstance().getWritableDatabase();
        writableDatabase.beginTransaction();
        try {
            int delete = writableDatabase.delete("rejected_calls_history_table", "rejected_type=? AND sphere_id=?", new String[]{String.valueOf(RejectedCallsHistoryHelper$RejectedType.SPHERE_DND.ordinal()), sphereId});
            writableDatabase.setTransactionSuccessful();
            return delete;
        } finally {
            // Always ends the transaction. It commits only if setTransactionSuccessful was
            // reached, so a failed delete is rolled back.
            writableDatabase.endTransaction();
        }
    }

    /**
     * Counts SPHERE_DND rows across all spheres by reading the cursor's row count. The query asks
     * for every column, though only the count is used.
     */
    public int countSphereDnd() {
        int i = 0;
        SQLiteDatabase readableDatabase = ContactInfoDatabaseHelper2.getInstance().getReadableDatabase();
        readableDatabase.beginTransaction();
        try {
            String[] columns = RejectedCallsColumns.COLUMNS;
            String[] selectionArgs = new String[1];
            selectionArgs[0] = String.valueOf(RejectedCallsHistoryHelper$RejectedType.SPHERE_DND.ordinal());
            Cursor query = readableDatabase.query("rejected_calls_history_table", columns, "rejected_type=?", selectionArgs, null, null, null);
            try {
                // With no cursor the count stays 0 and the transaction is not marked successful.
                // That is harmless here because nothing was written.
                if (query != null) {
                    i = query.getCount();
                    readableDatabase.setTransactionSuccessful();
                }
                if (query != null) {
                    query.close();
                }
                return i;
            } catch (Throwable e) {
                if (query != null) {
                    try {
                        query.close();
                    } catch (Throwable e2) {
                        e.addSuppressed(e2);
                    }
                }
                throw e;
            }
        } finally {
            readableDatabase.endTransaction();
        }
    }

    private void insertWithType(String phoneNumber, RejectedCallsHistoryHelper$RejectedType rejectedType) {
        // Every type recorded this way gets the sphere id "default", the same value
        // upgradeAddSphereId gives to rows that existed before the column was added.
        insertRecord(phoneNumber, rejectedType, "default");
    }

    public void addBlockedList(String phoneNumber) {
        insertWithType(phoneNumber, RejectedCallsHistoryHelper$RejectedType.BLOCKED_LIST);
    }

    public void addCountry(String phoneNumber) {
        insertWithType(phoneNumber, RejectedCallsHistoryHelper$RejectedType.COUNTRY);
    }

    public void addMaliciousCommunity(String phoneNumber) {
        insertWithType(phoneNumber, RejectedCallsHistoryHelper$RejectedType.MALICIOUS_COMMUNITY);
    }

    public void addMaliciousUser(String phoneNumber) {
        insertWithType(phoneNumber, RejectedCallsHistoryHelper$RejectedType.MALICIOUS_USER);
    }

    public void addNotInAb(String phoneNumber) {
        insertWithType(phoneNumber, RejectedCallsHistoryHelper$RejectedType.NOT_IN_AB);
    }

    public void addNotInFavorite(String phoneNumber) {
        insertWithType(phoneNumber, RejectedCallsHistoryHelper$RejectedType.NOT_IN_FAVORITE);
    }

    public void addPrivate(String phoneNumber) {
        insertWithType(phoneNumber, RejectedCallsHistoryHelper$RejectedType.PRIVATE);
    }

    /**
     * The sphereId must not be null, because the column is declared NOT NULL.
     */
    public void addSphereDnd(String phoneNumber, String sphereId) {
        insertRecord(phoneNumber, RejectedCallsHistoryHelper$RejectedType.SPHERE_DND, sphereId);
    }

    public void addTelemarketingCommunity(String phoneNumber) {
        insertWithType(phoneNumber, RejectedCallsHistoryHelper$RejectedType.TELEMARKETING_COMMUNITY);
    }

    public void addTelemarketingUser(String phoneNumber) {
        insertWithType(phoneNumber, RejectedCallsHistoryHelper$RejectedType.TELEMARKETING_USER);
    }

    void onCreate(SQLiteDatabase database) {
        // sphere_id is NOT NULL here, so every insert must supply it. insertRecord always puts a
        // value for it.
        database.execSQL("CREATE TABLE rejected_calls_history_table (_id INTEGER PRIMARY KEY AUTOINCREMENT,phone_number TEXT NOT NULL,timestamp LONG,rejected_type INTEGER,sphere_id TEXT NOT NULL);");
    }

    void onDrop(SQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS rejected_calls_history_table");
    }

    void upgradeAddSphereId(SQLiteDatabase database) {
        // Existing rows get 'default', which places them in the same sphere as rows written
        // through insertWithType.
        database.execSQL("ALTER TABLE rejected_calls_history_table ADD COLUMN sphere_id TEXT DEFAULT 'default'");
    }
}
