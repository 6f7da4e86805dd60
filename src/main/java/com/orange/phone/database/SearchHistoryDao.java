/*
 * Persists the user's past search strings in search_history_table, reached through
 * ContactInfoDatabaseHelper2's shared database, and returns them newest first. saveSearch
 * refreshes the timestamp of an identical stored text or inserts a new row, so repeated saves of
 * the same text keep a single row. deleteEntry and clearHistory remove one row by id or every row.
 * Each write runs in its own transaction that commits only once setTransactionSuccessful is
 * reached.
 */
package com.orange.phone.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDao {

    private static volatile SearchHistoryDao instance;

    public static SearchHistoryDao getInstance() {
        if (instance == null) {
            instance = new SearchHistoryDao();
        }

        return instance;
    }

    /**
     * Looks up column positions by name on every row, so it relies on the SearchHistoryColumns
     * projection containing all three names rather than on their order.
     */
    private static SearchHistoryEntry readEntry(Cursor cursor) {
        int id = cursor.getInt(cursor.getColumnIndex("_id"));
        String text = cursor.getString(cursor.getColumnIndex("search_text"));
        long lastTimeUsed = cursor.getLong(cursor.getColumnIndex("last_time_used"));
        return new SearchHistoryEntry(id, text, lastTimeUsed);
    }

    public void clearHistory() {
        SQLiteDatabase db = ContactInfoDatabaseHelper2.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("search_history_table", null, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteEntry(int id) {
        SQLiteDatabase db = ContactInfoDatabaseHelper2.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("search_history_table", "_id=?", new String[]{String.valueOf(id)});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List getHistory() {
        List<SearchHistoryEntry> history = new ArrayList<>();
        SQLiteDatabase db = ContactInfoDatabaseHelper2.getInstance().getReadableDatabase();
        // Ordering by last_time_used DESC puts the most recently saved or refreshed search first;
        // the cursor is closed once all rows are copied into the list.
        Cursor cursor = db.query("search_history_table", SearchHistoryColumns.columns, null, null, null, null, "last_time_used DESC");

        if (cursor != null) {
            while (cursor.moveToNext()) {
                history.add(readEntry(cursor));
            }
            cursor.close();
        }

        return history;
    }

    public void saveSearch(String query) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("search_text", query);
        contentValues.put("last_time_used", System.currentTimeMillis());

        SQLiteDatabase db = ContactInfoDatabaseHelper2.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            // Update first, keyed on the exact text: if "pizza" is already stored, its row gets
            // the new time and nbRows is 1; otherwise nbRows is 0 and a fresh row is inserted, all
            // inside one transaction.
            int nbRows = db.update("search_history_table",
                    contentValues, "search_text=?", new String[]{query});
            if (nbRows == 0) {
                db.insert("search_history_table", null, contentValues);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE search_history_table" +
                " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "search_text TEXT NOT NULL," +
                "last_time_used LONG" +
                ");");
    }

    void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS search_history_table");
    }
}
