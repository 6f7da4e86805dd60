/*
 * Stores spam phone numbers with their SpamTypeEnum value in top_spam_list_table of the
 * ContactInfoDatabaseHelper database, keyed by the number string. insertSpamNumbers fills the
 * table, getSpamType looks a number up, countEntries counts the rows and clearSpamList empties the
 * table. createTable and dropTable only run schema SQL on the database they are given.
 */
package com.orange.phone.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import app.remote.multiservice.PhoneNumber;

import spamlist.SpamEntry;

import com.orange.phone.spam.SpamTypeEnum;

import java.util.Set;

/**
 * Manages the content of the top_spam_list_table table.
 */
public final class TopSpamListTable {

    /**
     * Projection used by getSpamType, which reads only spam_type from it.
     */
    private static final String[] COLUMNS =
            {
                    "phone_number",
                    "spam_type"
            };

    /**
     * Returns the number of entries in the table.
     */
    public static long countEntries(Context context) {
        // Counts rows with a COUNT query on the readable database of the shared helper.
        return DatabaseUtils.queryNumEntries(
                ContactInfoDatabaseHelper.getInstance(context.getApplicationContext()).getReadableDatabase(),
                "top_spam_list_table");
    }

    /**
     * @return null if the phoneNumber does not exist in the database
     */
    public static SpamTypeEnum getSpamType(Context context, PhoneNumber phoneNumber) {
        SQLiteDatabase database = ContactInfoDatabaseHelper.getInstance(context.getApplicationContext()).getReadableDatabase();

        // Matching uses the exact stored string, so the same number in another format finds
        // nothing.
        String[] selectionArgs = {phoneNumber.getNumber()};

        try (Cursor spamListCursor = database.query(
                "top_spam_list_table",
                COLUMNS,
                "phone_number=?",
                selectionArgs,
                /* groupBy= */ null,
                /* having= */ null,
                /* orderBy= */ null)) {

            if (spamListCursor != null) {
                // phone_number is the primary key, so at most one row matches and only the first
                // is read.
                if (spamListCursor.moveToFirst()) {
                    int spamTypeIndex = spamListCursor.getColumnIndexOrThrow("spam_type");
                    int spamTypeId = spamListCursor.getInt(spamTypeIndex);
                    return SpamTypeEnum.fromValue(spamTypeId);
                }
            }
            // entry not found
            return null;
        }
    }

    public static void insertSpamNumbers(Context context, Set<SpamEntry> spamEntrySet) {
        // One ContentValues is reused because every pass overwrites both keys, so no value carries
        // over between entries.
        ContentValues values = new ContentValues();

        SQLiteDatabase db = ContactInfoDatabaseHelper.getInstance(context.getApplicationContext()).getWritableDatabase();
        // A single transaction covers the whole set, so its rows are committed together rather
        // than insert by insert.
        db.beginTransaction();
        try {
            for (SpamEntry spamEntry : spamEntrySet) {
                values.put("phone_number", spamEntry.getPhoneNumber().getNumber());
                values.put("spam_type", Integer.valueOf(spamEntry.getSpamType().getValue()));
                // A number already in the table breaks the primary key; SQLiteDatabase.insert then
                // returns -1, and the existing row keeps its type.
                db.insert("top_spam_list_table", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static void clearSpamList(Context context) {
        SQLiteDatabase db = ContactInfoDatabaseHelper.getInstance(context).getWritableDatabase();
        db.beginTransaction();
        try {
            // A null where clause deletes every row.
            db.delete("top_spam_list_table", null, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }


    static void createTable(SQLiteDatabase db) {
        // The phone_number primary key gives the one-row-per-number rule that getSpamType and
        // insertSpamNumbers rely on.
        String createTable = "CREATE TABLE top_spam_list_table ("
                + "phone_number TEXT NOT NULL PRIMARY KEY,"
                + "spam_type INTEGER"
                + ");";
        db.execSQL(createTable);
    }


    static void dropTable(SQLiteDatabase db) {
        // IF EXISTS keeps this from failing when the table does not exist.
        db.execSQL("DROP TABLE IF EXISTS top_spam_list_table");
    }
}
