/*
 * Stores spam verdicts per phone number in spam_table, opened through ContactInfoDatabaseHelper
 * with the application context, and turns rows back into SpamStatus objects. save writes one row
 * per number by updating first and inserting only when nothing matched, and remove deletes the
 * number's rows; both tell the listener afterwards. The two public age queries share
 * queryByUpdateTime, which resolves column indexes once and hands each row to buildSpamStatus,
 * where the three category ratio columns are rebuilt into the repartition list.
 */
package com.orange.phone.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;
import spam.SpamCategory;
import spam.SpamStatus;
import spam.SpamTypeNames;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpamStatusDao {

    /**
     * Receives onSpamSaved and onSpamRemoved after each write; when null, writes complete without
     * any notice.
     */
    private SpamStatusListener listener;

    private static volatile SpamStatusDao instance;

    /**
     * Shared by both public age queries: returns statuses written within the last timestamp
     * milliseconds whose is_user_choice equals userChoice, keyed by phone number, or null if the
     * database gives no cursor.
     */
    private Map queryByUpdateTime(Context context, long timestamp, boolean userChoice) {

        Map<String, SpamStatus> result = new HashMap<>();

        // timestamp is an age, not an instant: with now at 5,000,000 and timestamp 60,000 the
        // cutoff is 4,940,000, and only rows with last_update_time strictly above it match.
        long expirationTime = System.currentTimeMillis() - timestamp;

        SQLiteDatabase db = ContactInfoDatabaseHelper.getInstance(context.getApplicationContext()).getReadableDatabase();
        String query = "last_update_time > ? AND is_user_choice = ?";
        // userChoice becomes "1" or "0", matching how save stores the flag.
        String[] selectionArgs = new String[]{String.valueOf(expirationTime), userChoice ? String.valueOf(1) : String.valueOf(0)};
        Cursor cursor = db.query("spam_table", SpamTableColumns.columns, query, selectionArgs, null, null, null);

        // Callers of the public age queries must allow for this null result.
        if (cursor == null) {
            return null;
        }

        try {
            // Indexes are resolved once before the loop; getColumnIndexOrThrow throws if
            // SpamTableColumns ever loses one of these names.
            int userChoiceFieldIndex = cursor.getColumnIndexOrThrow("is_user_choice");
            int isSpamFieldIndex = cursor.getColumnIndexOrThrow("is_spam");
            int mainSpamTypeIndex = cursor.getColumnIndexOrThrow("main_spam_time");
            int positiveIndex = cursor.getColumnIndexOrThrow("positive_votes");
            int negativeIndex = cursor.getColumnIndexOrThrow("negative_votes");
            int positive33700Index = cursor.getColumnIndexOrThrow("positive_33700_votes");
            int positiveTopAppelantIndex = cursor.getColumnIndexOrThrow("positive_top_appelant");
            int positiveStopSecretIndex = cursor.getColumnIndexOrThrow("positive_stop_secret");
            int lastUpdateTimeIndex = cursor.getColumnIndexOrThrow("last_update_time");
            int categoryScamIndex = cursor.getColumnIndexOrThrow("category_scam");
            int categoryAcceptableIndex = cursor.getColumnIndexOrThrow("category_acceptable");
            int categoryTelemarketingIndex = cursor.getColumnIndexOrThrow("category_telemarketing");
            int phoneNumberIndex = cursor.getColumnIndexOrThrow("phone_number");

            // A later row for the same phone number replaces the earlier one in the map.
            while (cursor.moveToNext()) {
                String number = cursor.getString(phoneNumberIndex);
                result.put(number, buildSpamStatus(context, number, cursor, userChoiceFieldIndex, isSpamFieldIndex, mainSpamTypeIndex, positiveIndex, negativeIndex, positive33700Index, positiveTopAppelantIndex, positiveStopSecretIndex, lastUpdateTimeIndex, categoryScamIndex, categoryAcceptableIndex, categoryTelemarketingIndex));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Double-checked creation: only the first caller to get past the class lock builds the
     * instance, and later calls return it without locking.
     */
    public static SpamStatusDao getInstance() {
        if (instance == null) {
            synchronized (SpamStatusDao.class) {
                if (instance == null) {
                    instance = new SpamStatusDao();
                }
            }
        }

        return instance;
    }

    private SpamStatus buildSpamStatus(Context context, String number, Cursor cursor, int userChoiceFieldIndex, int isSpamFieldIndex, int mainSpamTypeIndex, int positiveIndex, int negativeIndex, int positive33700Index, int positiveTopAppelantIndex, int positiveStopSecretIndex, int lastUpdateTimeIndex, int categoryScamIndex, int categoryAcceptableIndex, int categoryTelemarketingIndex) {
        NumberInfoCache numberInfoCache = NumberInfoCache.getInstance(context);
        // The stored text is parsed back into a phone number through NumberInfoCache before the
        // status is built.
        SpamStatus spamStatus = new SpamStatus(context, numberInfoCache.parseNumber(number));
        // Integer flags count as true only when exactly 1.
        spamStatus.isSpam = cursor.getInt(isSpamFieldIndex) == 1;
        spamStatus.userChoice = cursor.getInt(userChoiceFieldIndex) == 1;
        spamStatus.mainSpamType = cursor.getString(mainSpamTypeIndex);
        spamStatus.positive = cursor.getInt(positiveIndex);
        spamStatus.negative = cursor.getInt(negativeIndex);
        spamStatus.positive33700 = cursor.getInt(positive33700Index);
        spamStatus.positiveTopAppelant = cursor.getInt(positiveTopAppelantIndex);
        spamStatus.positiveStopsecret = cursor.getInt(positiveStopSecretIndex);
        spamStatus.lastUpdateTime = cursor.getLong(lastUpdateTimeIndex);

        // Each of the three category ratios becomes a SpamCategory only when above 0, in the order
        // scam, telemarketing, acceptable; for example 0.7, 0 and 0.3 give a two-item list holding
        // the scam and acceptable entries.
        float categoryScamValue = cursor.getFloat(categoryScamIndex);
        float categoryAcceptable = cursor.getFloat(categoryAcceptableIndex);
        float categoryTelemarketing = cursor.getFloat(categoryTelemarketingIndex);
        List<SpamCategory> categories = new ArrayList<>();
        if (categoryScamValue > 0) {
            SpamCategory category = new SpamCategory();
            category.ratio = categoryScamValue;
            category.type = SpamTypeNames.typeNames[0];
            categories.add(category);
        }
        if (categoryTelemarketing > 0) {
            SpamCategory category = new SpamCategory();
            category.ratio = categoryTelemarketing;
            category.type = SpamTypeNames.typeNames[1];
            categories.add(category);
        }
        if (categoryAcceptable > 0) {
            SpamCategory category = new SpamCategory();
            category.ratio = categoryAcceptable;
            category.type = SpamTypeNames.typeNames[2];
            categories.add(category);
        }
        // When every ratio is 0, spamTypesRepartition keeps whatever the SpamStatus constructor
        // gave it.
        if (!categories.isEmpty()) {
            spamStatus.spamTypesRepartition = categories;
        }

        return spamStatus;
    }

    /**
     * Same update-then-insert as ZalviDorDao.save, but last_update_time comes from the
     * status, not the clock.
     */
    public void save(Context context, PhoneNumber phoneNumber, SpamStatus status) {
        String number = phoneNumber.getNumber();

        ContentValues contentValues = new ContentValues();
        contentValues.put("phone_number", number);
        contentValues.put("is_spam", status.isSpam ? 1 : 0);
        contentValues.put("is_user_choice", status.userChoice ? 1 : 0);
        contentValues.put("main_spam_time", status.mainSpamType);
        contentValues.put("positive_votes", status.positive);
        contentValues.put("negative_votes", status.negative);
        contentValues.put("positive_33700_votes", status.positive33700);
        contentValues.put("positive_top_appelant", status.positiveTopAppelant);
        contentValues.put("positive_stop_secret", status.positiveStopsecret);
        // Only categories present in the repartition are put, so on update an absent category
        // keeps its stored ratio, while a newly inserted row leaves it NULL.
        List<SpamCategory> spamTypesRepartition = status.spamTypesRepartition;
        if (spamTypesRepartition != null) {
            for (SpamCategory category : spamTypesRepartition) {
                switch (SpamTypeNames.fromTypeName(category.type)) {
                    case SCAM:
                        contentValues.put("category_scam", category.ratio);
                        break;
                    case ACCEPTABLE:
                        contentValues.put("category_acceptable", category.ratio);
                        break;
                    case TELEMARKETING:
                        contentValues.put("category_telemarketing", category.ratio);
                        break;
                }
            }
        }
        contentValues.put("last_update_time", status.lastUpdateTime);

        SQLiteDatabase db = ContactInfoDatabaseHelper.getInstance(context.getApplicationContext()).getWritableDatabase();
        db.beginTransaction();
        try {
            // Upsert keyed on phone_number: an existing row is overwritten in place, otherwise
            // nbRows is 0 and one row is inserted; endTransaction rolls both back unless
            // setTransactionSuccessful was reached.
            int nbRows = db.update("spam_table", contentValues,
                    "phone_number=?", new String[]{number});
            if (nbRows == 0) {
                db.insert("spam_table", null, contentValues);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // The listener runs outside the transaction and only after it ended without an exception.
        if (listener != null) {
            listener.onSpamSaved(phoneNumber, status);
        }
    }

    public void remove(Context context, PhoneNumber phoneNumber) {
        String number = phoneNumber.getNumber();

        SQLiteDatabase db = ContactInfoDatabaseHelper.getInstance(context.getApplicationContext()).getWritableDatabase();
        db.beginTransaction();
        try {
            // Removes every row for the number; the listener below is told even when no row
            // matched.
            db.delete("spam_table", "phone_number=?", new String[]{number});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        if (listener != null) {
            listener.onSpamRemoved(phoneNumber);
        }
    }

    /**
     * Every column except phone_number may be NULL and id is the only key, so one row per number
     * rests on save's update-then-insert.
     */
    void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE spam_table (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "phone_number TEXT NOT NULL," +
                "is_spam INTEGER," +
                "is_user_choice INTEGER," +
                "main_spam_time TEXT," +
                "positive_votes INTEGER," +
                "negative_votes INTEGER," +
                "positive_33700_votes INTEGER," +
                "positive_top_appelant INTEGER," +
                "positive_stop_secret INTEGER," +
                "category_telemarketing LONG," +
                "category_scam LONG," +
                "category_acceptable LONG," +
                "last_update_time LONG" +
                ");");
    }

    void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS spam_table");
    }

    /**
     * @param timestamp maximum age in milliseconds of the returned entries
     * @return spam statuses not chosen by the user, updated within that age, keyed by phone number
     */
    public Map getSpamUpdatedSince(Context context, long timestamp) {
        return queryByUpdateTime(context, timestamp, false);
    }

    /**
     * @param timestamp maximum age in milliseconds of the returned entries
     * @return user choices updated within that age, keyed by phone number
     */
    public Map getUserChoicesUpdatedSince(Context context, long timestamp) {
        return queryByUpdateTime(context, timestamp, true);
    }
}
