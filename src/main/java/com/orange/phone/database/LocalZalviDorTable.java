/*
 * Stores ZalviDorChange entries in local_reverse_directory_list_table inside the shared contact
 * info database and reads back those that have not expired. save upserts one row keyed by the
 * normalized phone number, and saveAll repeats save and then reloads the NumberInfoCache. getAll
 * filters rows by last_update_time against the relevance period from DiallerTimers. getAll and
 * save serialize on one static lock; count and clear do not take it. ContactInfoDatabaseHelper
 * creates and drops the table through createTable and dropTable.
 */
package com.orange.phone.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.orange.phone.DialerApp;
import com.orange.phone.settings.DiallerTimers;

import zalvidor.ZalviDorChange;
import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Lint's Range check is suppressed because readEntries passes getColumnIndex results, which can be
 * -1, straight to the cursor getters.
 */
@SuppressLint("Range")
public final class LocalZalviDorTable {

    private static final Object LOCK = new Object();

    private static final String[] COLUMNS = ContactColumns.COLUMNS;

    static void createTable(SQLiteDatabase sqLiteDatabase) {
        // The column definition comes from ZalviDorDao.getColumnsSql(), so a schema change
        // there also changes this table.
        sqLiteDatabase.execSQL("CREATE TABLE local_reverse_directory_list_table" + ZalviDorDao.getColumnsSql());
    }

    static void dropTable(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS local_reverse_directory_list_table");
    }

    @NonNull
    private static Map<String, ZalviDorChange> readEntries(@Nullable Cursor cursor) {
        Map<String, ZalviDorChange> map = new HashMap<>();
        if (null == cursor) {
            return map;
        }
        Context context = DialerApp.getInstance().getContext();
        NumberInfoCache cache = NumberInfoCache.getInstance(context);
        while (cursor.moveToNext()) {
            String phoneNumberStr = cursor.getString(cursor.getColumnIndex("phone_number"));
            PhoneNumber phoneNumber = cache.parseNumber(phoneNumberStr);
            ZalviDorChange entry = new ZalviDorChange(phoneNumber);

            String name = cursor.getString(cursor.getColumnIndex("name"));
            boolean manuallyModified = cursor.getInt(cursor.getColumnIndex("modified_by_user")) == 1;
            if (manuallyModified) {
                entry.updateName(name);
            } else {
                entry.setName(name);
            }
            entry.setStreet(cursor.getString(cursor.getColumnIndex("street")));
            entry.setZipCode(cursor.getString(cursor.getColumnIndex("zip_code")));
            entry.setCity(cursor.getString(cursor.getColumnIndex("city")));
            entry.setCategory(cursor.getString(cursor.getColumnIndex("category")));
            entry.setNormalizedCategory(cursor.getString(cursor.getColumnIndex("normalized_category")));
            entry.setProvider(cursor.getString(cursor.getColumnIndex("provider")));
            entry.setIconUrl(cursor.getString(cursor.getColumnIndex("provider_icon_url")));
            entry.setSmallProfileImageUrl(cursor.getString(cursor.getColumnIndex("small_profile_image_url")));
            entry.setMediumProfileImageUrl(cursor.getString(cursor.getColumnIndex("medium_profile_image_url")));
            entry.setReasonForCall(cursor.getString(cursor.getColumnIndex("reason_for_call")));
            entry.setSquareLogoUrl(cursor.getString(cursor.getColumnIndex("square_logo")));
            entry.setAvatarLogoUrl(cursor.getString(cursor.getColumnIndex("avatar_logo")));
            entry.setBusiness(cursor.getInt(cursor.getColumnIndex("is_business")) == 1);
            entry.setVerified(cursor.getInt(cursor.getColumnIndex("is_person")) == 1);
            entry.setPrivateNumber(cursor.getInt(cursor.getColumnIndex("is_caller_presentation")) == 1);
            entry.setTimestamp(cursor.getLong(cursor.getColumnIndex("last_update_time")));
            map.put(phoneNumberStr, entry);
        }
        return map;
    }

    @NonNull
    public static Map<String, ZalviDorChange> getAll(@NonNull Context context) {
        String timeLimit = String.valueOf(System.currentTimeMillis() - DiallerTimers.getInstance().getLrdRelevantTime());
        String[] selectionArgs = {timeLimit};
        synchronized (LOCK) {
            // Only return the records that have not expired
            try (Cursor cursor = ContactInfoDatabaseHelper.getInstance(context)
                    .getReadableDatabase()
                    .query("local_reverse_directory_list_table", COLUMNS, "last_update_time > ?", selectionArgs, null, null, null)) {
                return readEntries(cursor);
            }
        }
    }

    /**
     * Counts every row, expired ones included, through the application context.
     */
    public static long count(@NonNull Context context) {
        return DatabaseUtils.queryNumEntries(ContactInfoDatabaseHelper.getInstance(context.getApplicationContext()).getReadableDatabase(), "local_reverse_directory_list_table");
    }

    /**
     * The update and the insert run in one transaction under LOCK, so two saves of the same number
     * cannot both insert. last_update_time is set to the save time, not the entry's timestamp, so
     * saving restarts the expiry period that getAll applies.
     */
    public static void save(@NonNull Context context, ZalviDorChange entry) {
        String phoneNumber = entry.getPhoneNumber().getNormalizedNumber();
        ContentValues cv = new ContentValues();
        cv.put("phone_number", phoneNumber);
        cv.put("name", entry.getName());
        cv.put("street", entry.getStreet());
        cv.put("zip_code", entry.getZipCode());
        cv.put("city", entry.getCity());
        cv.put("category", entry.getCategory());
        cv.put("small_profile_image_url", entry.getSmallProfileImageUrl());
        cv.put("medium_profile_image_url", entry.getMediumProfileImageUrl());
        cv.put("reason_for_call", entry.getReasonForCall());
        cv.put("square_logo", entry.getSquareLogoUrl());
        cv.put("avatar_logo", entry.getAvatarLogoUrl());
        cv.put("normalized_category", entry.getNormalizedCategory());
        cv.put("is_business", entry.isBusiness() ? 1 : 0);
        cv.put("is_person", entry.isVerified() ? 1 : 0);
        cv.put("is_caller_presentation", entry.isPrivateNumber() ? 1 : 0);
        cv.put("provider", entry.getProvider());
        cv.put("provider_icon_url", entry.getIconUrl());
        cv.put("last_update_time", System.currentTimeMillis());
        cv.put("modified_by_user", entry.hasBeenModifiedByUser() ? 1 : 0);
        synchronized (LOCK) {
            SQLiteDatabase database = ContactInfoDatabaseHelper.getInstance(context).getWritableDatabase();
            database.beginTransaction();
            try {
                int count = database.update("local_reverse_directory_list_table", cv, "phone_number=?", new String[]{phoneNumber});
                if (count == 0) {
                    database.insert("local_reverse_directory_list_table", null, cv);
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * The cache is reloaded once after all saves rather than after each entry. An empty set still
     * triggers the reload.
     */
    public static void saveAll(@NonNull Context context, @NonNull Set<ZalviDorChange> zalviDorChanges) {
        for (ZalviDorChange zalviDorChange : zalviDorChanges) {
            save(context, zalviDorChange);
        }
        NumberInfoCache.getInstance(context).reloadZalviDorRecords();
    }

    /**
     * Empties the table in one transaction. Unlike saveAll, it does not reload the cache.
     */
    public static void clear(@NonNull Context context) {
        SQLiteDatabase database = ContactInfoDatabaseHelper.getInstance(context).getWritableDatabase();
        database.beginTransaction();
        try {
            database.delete("local_reverse_directory_list_table", null, null);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
