/*
 * Keeps blocked phone numbers, blocked country codes and blocked number ranges in three SQLite
 * tables reached through ContactInfoDatabaseHelper2, and holds the SQL that creates, extends and
 * drops those tables. Writes use update-then-insert upserts inside a transaction and stamp
 * last_update_time. The readers use that time to sort lists newest first and, in getBlockedCause,
 * to expire community-sourced blocks. Number and country changes are written before the optional
 * listener is told, so a listener that reads back sees the new row. The block cause is stored as
 * the enum ordinal and turned back into a cause with fromOrdinal.
 */
package com.orange.phone.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.remote.multiservice.PhoneNumber;

import com.orange.phone.settings.DiallerTimers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public class BlockedNumberStore {
    private static final String TAG = "g";
    /**
     * Causes are stored as BlockedCause ordinals, so these filters, like every stored row, depend
     * on the enum's declaration order. In SQL a NULL blocked_cause matches neither the = nor the
     * != filter.
     */
    private static final String MANUAL_CAUSE_SELECTION = "blocked_cause=" + BlockedHelper.BlockedCause.MANUAL.ordinal();
    private static final String NON_MANUAL_CAUSE_SELECTION = "blocked_cause!=" + BlockedHelper.BlockedCause.MANUAL.ordinal();
    private static volatile BlockedNumberStore instance = null;
    /**
     * Optional observer that is told of each number or country change after it is written; when
     * null, nobody is told.
     */
    private BlockedStateListener listener;

    /**
     * Reads every row of the number or country table, blocked or not, into a map from key to
     * whether is_blocked equals 1. A null cursor gives an empty map. The query has no ordering, so
     * if a key appears in several rows the row read last wins, and which row that is is not fixed.
     */
    private Map readBlockedStatuses(boolean readCountry) {
        Cursor cursor = null;
        Map blockedStatuses = new HashMap();
        String[] columns = readCountry ? CountryCodeColumns.COLUMNS : BlockedNumberColumns.COLUMNS;
        String tableName = readCountry ? "blocked_countries_table" : "blocked_table";
        String key = readCountry ? "country_code" : "phone_number";

        try {
            SQLiteDatabase database = ContactInfoDatabaseHelper2.getInstance().getReadableDatabase();
            cursor = database.query(tableName, columns, null, null, null, null, null);
            if (cursor == null) {
                new StringBuilder().append("Failed to read ").append(tableName);
                return blockedStatuses;
            } else {
                int uriColumnIdx = cursor.getColumnIndexOrThrow(key);
                int blockedColumnIdx = cursor.getColumnIndexOrThrow("is_blocked");

                while (cursor.moveToNext()) {
                    int isBlocked = cursor.getInt(blockedColumnIdx);
                    blockedStatuses.put(cursor.getString(uriColumnIdx), isBlocked == 1);
                }

                return blockedStatuses;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
    }

    /**
     * Creates the store on the first call and returns that same object afterwards.
     */
    public static BlockedNumberStore getInstance() {
        if (instance == null) {
            instance = new BlockedNumberStore();
        }

        return instance;
    }

    /**
     * Looks up one key in the number or country table. A null or empty key returns false without
     * touching the database, and so do a null cursor and a missing row. Only the first returned
     * row is read, and with no ORDER BY it is not fixed which row that is among duplicates.
     */
    private boolean isBlocked(String key, boolean checkCountry) {
        if (TextUtils.isEmpty(key)) {
            return false;
        } else {
            Cursor cursor = null;
            String[] columns = checkCountry ? CountryCodeColumns.COLUMNS : BlockedNumberColumns.COLUMNS;
            String tableName = checkCountry ? "blocked_countries_table" : "blocked_table";
            String selection = checkCountry ? "country_code=?" : "phone_number=?";

            boolean blocked;
            try {
                SQLiteDatabase database = ContactInfoDatabaseHelper2.getInstance().getReadableDatabase();
                cursor = database.query(tableName, columns, selection, new String[]{key}, null, null, null);
                if (cursor == null) {
                    new StringBuilder().append("Failed to read ").append(tableName);
                    return false;
                }

                if (cursor.moveToFirst()) {
                    blocked = cursor.getInt(cursor.getColumnIndexOrThrow("is_blocked")) == 1;
                    return blocked;
                }

                blocked = false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }

            return blocked;
        }
    }

    /**
     * A country that was never stored counts as not blocked.
     */
    public boolean isCountryBlocked(String countryCode) {
        return this.isBlocked(countryCode, true);
    }

    /**
     * Upserts a row: every row matching the key is updated, and a new row is inserted only when
     * none matched. For example, the first call for a number updates 0 rows and inserts one, and a
     * second call updates that row and inserts nothing. Both steps share one transaction, and an
     * exception before setTransactionSuccessful makes endTransaction roll them back.
     */
    private void persistBlockedStatus(String key, boolean isBlocked, boolean isCountry, BlockedHelper.BlockedCause cause) {
        SQLiteDatabase database;
        String tableName = isCountry ? "blocked_countries_table" : "blocked_table";
        String selection = isCountry ? "country_code=?" : "phone_number=?";
        String uriColumn = isCountry ? "country_code" : "phone_number";
        new StringBuilder().append("Persist blocked status for number : ").append(key).append(" : ").append(isBlocked).append(" in table: ").append(tableName);
        ContentValues values = new ContentValues();
        values.put(uriColumn, key);
        values.put("is_blocked", isBlocked ? 1 : 0);
        // Time in milliseconds that orders the lists and drives the expiry check in
        // getBlockedCause.
        values.put("last_update_time", System.currentTimeMillis());
        // The country table has no blocked_cause column, so a cause is written only for numbers. A
        // null cause leaves an existing row's cause unchanged on update.
        if (!isCountry && cause != null) {
            values.put("blocked_cause", cause.ordinal());
        }

        database = ContactInfoDatabaseHelper2.getInstance().getWritableDatabase();
        database.beginTransaction();

        try {
            int numberRows = database.update(tableName, values, selection, new String[]{key});
            if (numberRows == 0) {
                database.insert(tableName, (String) null, values);
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

    }

    /**
     * Writes first and then tells the listener, if any. No cause is passed, because countries keep
     * none.
     */
    public void setCountryBlocked(String countryCode, boolean isBlocked) {
        this.persistBlockedStatus(countryCode, isBlocked, true, (BlockedHelper.BlockedCause) null);
        if (this.listener != null) {
            this.listener.setBlocked(countryCode, isBlocked);
        }

    }

    /**
     * Writes the number's status and cause, then passes all three to the listener if one is set.
     */
    public void setNumberBlocked(String phoneNumber, boolean isBlocked, BlockedHelper.BlockedCause cause) {
        this.persistBlockedStatus(phoneNumber, isBlocked, false, cause);
        if (this.listener != null) {
            this.listener.setBlockedWithCause(phoneNumber, isBlocked, cause);
        }

    }

    /**
     * Deletes only the ranges whose first and last numbers both match the stored strings exactly.
     * A pair that differs at either end, or only in formatting, removes nothing, and the deleted
     * count is not returned.
     */
    public void removeBlockedRange(String first, String last) {
        SQLiteDatabase database = ContactInfoDatabaseHelper2.getInstance().getWritableDatabase();
        database.beginTransaction();

        try {
            int numberRows = database.delete("blocked_range_table", "first_phone_number=? AND last_phone_number=?", new String[]{first, last});
            new StringBuilder().append("Removed ").append(numberRows).append(" blocked range of numbers");
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

    }

    /**
     * Upserts a range keyed by its two endpoint strings, the same pair that removeBlockedRange
     * matches. Unlike persistBlockedStatus, it stores the caller's lastUpdateTime rather than the
     * current time. getNumber is called on both arguments, so neither may be null.
     */
    public void persistBlockedRange(PhoneNumber firstNumber, PhoneNumber lastNumber, long lastUpdateTime) {
        new StringBuilder().append("Persist blocked range status from number : ").append(firstNumber).append(" to number ").append(lastNumber);
        ContentValues values = new ContentValues();
        values.put("first_phone_number", firstNumber.getNumber());
        values.put("last_phone_number", lastNumber.getNumber());
        values.put("last_update_time", lastUpdateTime);
        SQLiteDatabase database = ContactInfoDatabaseHelper2.getInstance().getWritableDatabase();
        database.beginTransaction();

        try {
            int numberRows = database.update("blocked_range_table", values, "first_phone_number=? AND last_phone_number=?", new String[]{firstNumber.getNumber(), lastNumber.getNumber()});
            if (numberRows == 0) {
                database.insert("blocked_range_table", (String) null, values);
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

    }

    /**
     * IF EXISTS lets this run even where some tables were never created. The create methods use
     * plain CREATE TABLE, which fails while a table of that name still exists.
     */
    void dropTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS blocked_table");
        db.execSQL("DROP TABLE IF EXISTS blocked_countries_table");
        db.execSQL("DROP TABLE IF EXISTS blocked_range_table");
    }

    /**
     * This table has no blocked_cause column, which is why country writes skip the cause and
     * country entries are read back as MANUAL.
     */
    void createCountriesTable(SQLiteDatabase db) {
        String table = "CREATE TABLE blocked_countries_table (id INTEGER PRIMARY KEY AUTOINCREMENT,country_code TEXT NOT NULL,is_blocked INTEGER,last_update_time LONG);";
        db.execSQL(table);
    }

    /**
     * The cause column is already present here, so addBlockedCauseColumn must not run on this
     * table, because SQLite rejects adding a column that already exists.
     */
    void createBlockedTable(SQLiteDatabase db) {
        String table = "CREATE TABLE blocked_table (id INTEGER PRIMARY KEY AUTOINCREMENT,phone_number TEXT NOT NULL,is_blocked INTEGER,last_update_time LONG,blocked_cause INTEGER);";
        db.execSQL(table);
    }

    void createRangeTable(SQLiteDatabase db) {
        String table = "CREATE TABLE blocked_range_table (id INTEGER PRIMARY KEY AUTOINCREMENT,first_phone_number TEXT NOT NULL,last_phone_number TEXT NOT NULL,last_update_time LONG);";
        db.execSQL(table);
    }

    /**
     * Adds the cause column to a number table built without it. The DEFAULT makes every existing
     * row read back as MANUAL.
     */
    void addBlockedCauseColumn(SQLiteDatabase db) {
        String sql = "ALTER TABLE blocked_table ADD COLUMN blocked_cause INTEGER DEFAULT " + BlockedHelper.BlockedCause.MANUAL.ordinal();
        db.execSQL(sql);
    }

    /**
     * The values come back in the map's key order, which sorts by first number as a string.
     */
    public List getBlockedRangeList() {
        NavigableMap rangeMap = this.getBlockedRanges();
        return new ArrayList(rangeMap.values());
    }

    /**
     * The TreeMap orders keys as strings, so "100" sorts before "99". Rows arrive ordered by first
     * and then last number, and put replaces any earlier entry with the same first number. For
     * ranges 100–150 and 100–199, only 100–199 survives because it is read later. A null cursor
     * gives an empty map.
     */
    public NavigableMap getBlockedRanges() {
        Cursor cursor = null;
        TreeMap rangeMap;

        try {
            rangeMap = new TreeMap();
            SQLiteDatabase database = ContactInfoDatabaseHelper2.getInstance().getReadableDatabase();
            cursor = database.query("blocked_range_table", PhoneNumberRangeColumns.COLUMNS, null, null, null, null, "first_phone_number,last_phone_number");
            if (cursor != null) {
                int fPhoneNumberIdx = cursor.getColumnIndexOrThrow("first_phone_number");
                int lPhoneNumberIdx = cursor.getColumnIndexOrThrow("last_phone_number");
                int lastUpdateIdx = cursor.getColumnIndexOrThrow("last_update_time");

                while (cursor.moveToNext()) {
                    BlockedRange blockedRange = new BlockedRange(cursor.getString(fPhoneNumberIdx), cursor.getString(lPhoneNumberIdx), cursor.getLong(lastUpdateIdx));
                    rangeMap.put(cursor.getString(fPhoneNumberIdx), blockedRange);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        new StringBuilder().append("getAllBlockedRangeOfNumberStatuses : found ").append(rangeMap.size()).append(" ranges");
        return rangeMap;
    }

    /**
     * Lists blocked numbers whose cause is anything but MANUAL, newest first, and turns each
     * stored ordinal back into a cause. A null cursor gives an empty list.
     */
    public List getAutoBlockedNumbers() {
        Cursor autoBlockedNumbersCursor = null;
        ArrayList result = new ArrayList();

        try {
            SQLiteDatabase database = ContactInfoDatabaseHelper2.getInstance().getReadableDatabase();
            autoBlockedNumbersCursor = database.query("blocked_table", BlockedNumberColumns.COLUMNS, "is_blocked=1 AND " + NON_MANUAL_CAUSE_SELECTION, null, null, null, "last_update_time DESC");
            if (autoBlockedNumbersCursor == null) {
                return result;
            }

            int autoBlockedNumbersColumnIDx = autoBlockedNumbersCursor.getColumnIndexOrThrow("id");
            int autoBlockedNumbersColumnPhoneNumberIdx = autoBlockedNumbersCursor.getColumnIndexOrThrow("phone_number");
            int autoBlockedNumbersLastUpdateIdx = autoBlockedNumbersCursor.getColumnIndexOrThrow("last_update_time");
            int autoBlockedNumbersCauseIdx = autoBlockedNumbersCursor.getColumnIndexOrThrow("blocked_cause");

            while (autoBlockedNumbersCursor.moveToNext()) {
                result.add(new BlockedEntry(autoBlockedNumbersCursor.getInt(autoBlockedNumbersColumnIDx), autoBlockedNumbersCursor.getString(autoBlockedNumbersColumnPhoneNumberIdx), BlockedHelper.BlockedCause.fromOrdinal(autoBlockedNumbersCursor.getInt(autoBlockedNumbersCauseIdx)), autoBlockedNumbersCursor.getLong(autoBlockedNumbersLastUpdateIdx)));
            }

            return result;
        } finally {

            if (autoBlockedNumbersCursor != null) {
                autoBlockedNumbersCursor.close();
            }
        }

    }

    /**
     * The filter already fixes the cause, so each entry gets MANUAL directly instead of reading
     * the column.
     */
    public List getManuallyBlockedNumbers() {
        Cursor blockedCursor = null;
        ArrayList result = new ArrayList();

        try {
            SQLiteDatabase database = ContactInfoDatabaseHelper2.getInstance().getReadableDatabase();
            blockedCursor = database.query("blocked_table", BlockedNumberColumns.COLUMNS, "is_blocked=1 AND " + MANUAL_CAUSE_SELECTION, null, null, null, "last_update_time DESC");
            if (blockedCursor == null) {
                return result;
            }

            int blockedColumnIDx = blockedCursor.getColumnIndexOrThrow("id");
            int blockedColumnPhoneNumberIdx = blockedCursor.getColumnIndexOrThrow("phone_number");
            int blockedLastUpdateIdx = blockedCursor.getColumnIndexOrThrow("last_update_time");

            while (blockedCursor.moveToNext()) {
                result.add(new BlockedEntry(blockedCursor.getInt(blockedColumnIDx), blockedCursor.getString(blockedColumnPhoneNumberIdx), BlockedHelper.BlockedCause.MANUAL, blockedCursor.getLong(blockedLastUpdateIdx)));
            }

            return result;
        } finally {

            if (blockedCursor != null) {
                blockedCursor.close();
            }
        }

    }

    /**
     * Includes every row with is_blocked 1, whatever its cause, newest first. Rows stored as
     * unblocked stay in the table but are left out here.
     */
    public List getAllBlockedNumbers() {
        Cursor allBlockedCursor = null;
        ArrayList result = new ArrayList();

        try {
            SQLiteDatabase database = ContactInfoDatabaseHelper2.getInstance().getReadableDatabase();
            allBlockedCursor = database.query("blocked_table", BlockedNumberColumns.COLUMNS, "is_blocked=1", null, null, null, "last_update_time DESC");
            if (allBlockedCursor == null) {
                return result;
            }

            int blockedNumbersIdColumnIdx = allBlockedCursor.getColumnIndexOrThrow("id");
            int blockedNumbersColumnPhoneNumberIdx = allBlockedCursor.getColumnIndexOrThrow("phone_number");
            int blockedNumbersLastUpdateIdx = allBlockedCursor.getColumnIndexOrThrow("last_update_time");
            int blockedCauseIdx = allBlockedCursor.getColumnIndexOrThrow("blocked_cause");

            while (allBlockedCursor.moveToNext()) {
                result.add(new BlockedEntry(allBlockedCursor.getInt(blockedNumbersIdColumnIdx), allBlockedCursor.getString(blockedNumbersColumnPhoneNumberIdx), BlockedHelper.BlockedCause.fromOrdinal(allBlockedCursor.getInt(blockedCauseIdx)), allBlockedCursor.getLong(blockedNumbersLastUpdateIdx)));
            }

            return result;
        } finally {

            if (allBlockedCursor != null) {
                allBlockedCursor.close();
            }
        }

    }

    public Map getBlockedCountryStatuses() {
        return this.readBlockedStatuses(true);
    }

    public Map getBlockedNumberStatuses() {
        return this.readBlockedStatuses(false);
    }

    /**
     * Country rows carry no cause, so each entry is tagged MANUAL, and the country code fills the
     * slot that holds the phone number in the other lists.
     */
    public List getBlockedCountries() {
        Cursor cursor = null;
        ArrayList countries = new ArrayList();

        try {
            SQLiteDatabase database = ContactInfoDatabaseHelper2.getInstance().getReadableDatabase();
            cursor = database.query("blocked_countries_table", CountryCodeColumns.COLUMNS, "is_blocked=1", null, null, null, "last_update_time DESC");
            if (cursor == null) {
                return countries;
            }

            int idIdx = cursor.getColumnIndexOrThrow("id");
            int countryCodeIdx = cursor.getColumnIndexOrThrow("country_code");
            int lastUpdateIdx = cursor.getColumnIndexOrThrow("last_update_time");

            while (cursor.moveToNext()) {
                countries.add(new BlockedEntry(cursor.getInt(idIdx), cursor.getString(countryCodeIdx), BlockedHelper.BlockedCause.MANUAL, cursor.getLong(lastUpdateIdx)));
            }

            return countries;
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Returns NOT_BLOCKED when there is no cursor or no row. Otherwise it returns the cause of the
     * number's most recently updated row. is_blocked is not read, so a row stored as unblocked
     * still yields its cause. Suppose the validity is 604800000 (seven days in ms) and a community
     * row was updated 691200000 ms ago: 691200000 > 604800000, so ELAPSED is returned. Any other
     * cause is returned as stored, whatever its age.
     */
    public BlockedHelper.BlockedCause getBlockedCause(String number) {
        BlockedHelper.BlockedCause currentBlockedCause = BlockedHelper.BlockedCause.NOT_BLOCKED;
        Cursor autoBlockedNumbersCursor = null;

        try {

            SQLiteDatabase database = ContactInfoDatabaseHelper2.getInstance().getReadableDatabase();
            autoBlockedNumbersCursor = database.query("blocked_table", BlockedNumberColumns.COLUMNS, "phone_number=?", new String[]{number}, null, null, "last_update_time DESC");
            if (autoBlockedNumbersCursor == null) {
                return currentBlockedCause;
            }

            if (autoBlockedNumbersCursor.moveToNext()) {
                int autoBlockedNumbersCauseIdx = autoBlockedNumbersCursor.getColumnIndexOrThrow("blocked_cause");
                currentBlockedCause = BlockedHelper.BlockedCause.fromOrdinal(autoBlockedNumbersCursor.getInt(autoBlockedNumbersCauseIdx));
                String.format("Current blocked cause for %s : %s", number, currentBlockedCause.name());
                int autoBlockedNumbersLastUpdateIdx = autoBlockedNumbersCursor.getColumnIndexOrThrow("last_update_time");
                long lastUpdateTime = autoBlockedNumbersCursor.getLong(autoBlockedNumbersLastUpdateIdx);
                new StringBuilder().append("Last updated : ").append(System.currentTimeMillis() - lastUpdateTime).append(" vs ").append(DiallerTimers.getInstance().getSpamBlockAutoValidity());
                // Community-sourced causes expire once older than the configured validity period
                if (currentBlockedCause == BlockedHelper.BlockedCause.MALICIOUS_COMMUNITY || currentBlockedCause == BlockedHelper.BlockedCause.TELEMARKETING_COMMUNITY) {
                    // The comparison is strict, so a row whose age exactly equals the validity
                    // still counts.
                    if (System.currentTimeMillis() - lastUpdateTime > DiallerTimers.getInstance().getSpamBlockAutoValidity()) {
                        String.format("Not taking current blocked cause from community for %s into account because it is too old", number);
                        currentBlockedCause = BlockedHelper.BlockedCause.ELAPSED;
                    }
                }
            }

            return currentBlockedCause;
        } finally {

            if (autoBlockedNumbersCursor != null) {

                autoBlockedNumbersCursor.close();
            }
        }

    }

    static String getTag() {
        return TAG;
    }
}
