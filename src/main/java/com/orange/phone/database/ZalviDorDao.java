/*
 * Caches caller details per phone number in reverse_directory_table and maps rows to and from
 * ZalviDorEntry objects. getUpdatedSince and searchByName both run a query under the shared lock
 * and pass the cursor to toEntryMap, which builds a map keyed by phone number. save upserts one
 * row per number under the same lock, then records the change through LocalZalviDorTable and
 * notifies the listener. createTable builds the full schema at once, while the add and upgrade
 * methods alter an older table column by column.
 */
package com.orange.phone.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import zalvidor.ZalviDorChange;
import app.remote.multiservice.PhoneNumber;
import app.picture.ZalviDorEntry;

import java.util.HashMap;
import java.util.Map;

/**
 * Silences lint's Range check on the getColumnIndex results read in toEntryMap.
 */
@SuppressLint("Range")
public class ZalviDorDao {

    /**
     * Shared monitor for getUpdatedSince, searchByName and save, so these three do not interleave
     * their database access.
     */
    private static final Object lock = new Object();

    /**
     * Told after each save or remove; when null, both complete without any callback.
     */
    private CallerInfoListener listener;

    private static ZalviDorDao instance;

    private ZalviDorDao() {
    }

    /**
     * Returns an empty map for a null or empty cursor and never closes the cursor, which stays the
     * caller's job. When two rows share a phone number, the later row replaces the earlier one in
     * the map.
     */
    private Map toEntryMap(Cursor cursor) {
        Map<String, ZalviDorEntry> entries = new HashMap<>();

        if (cursor != null) {
            while (cursor.moveToNext()) {
                ZalviDorEntry entry = new ZalviDorEntry();
                String name = cursor.getString(cursor.getColumnIndex("name"));
                boolean isModifiedByUser = cursor.getInt(cursor.getColumnIndex("modified_by_user")) == 1;
                // a name edited by the user is restored as a user edit
                if(isModifiedByUser) {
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
                // Flag columns are 1 for true; is_person feeds setVerified and
                // is_caller_presentation feeds setPrivateNumber, the same pairings save writes
                // back.
                entry.setBusiness(cursor.getInt(cursor.getColumnIndex("is_business")) == 1);
                entry.setVerified(cursor.getInt(cursor.getColumnIndex("is_person")) == 1);
                entry.setPrivateNumber(cursor.getInt(cursor.getColumnIndex("is_caller_presentation")) == 1);
                // The stored time is the moment save last wrote the row, not a time carried by the
                // entry.
                entry.setTimestamp(cursor.getLong(cursor.getColumnIndex("last_update_time")));
                String number = cursor.getString(cursor.getColumnIndex("phone_number"));
                entries.put(number, entry);
            }
        }

        return entries;
    }

    public static ZalviDorDao getInstance() {
        if (instance == null) {
            synchronized (ZalviDorDao.class) {
                if (instance == null) {
                    instance = new ZalviDorDao();
                }
            }
        }

        return instance;
    }

    /**
     * Shared column list for the table; it already holds every column that the add and upgrade
     * methods below append, so a freshly created table needs none of them.
     */
    public static String getColumnsSql() {
        return " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "phone_number TEXT," +
                "name TEXT," +
                "street TEXT," +
                "zip_code TEXT," +
                "city TEXT," +
                "category TEXT," +
                "normalized_category TEXT," +
                "is_business INTEGER," +
                "is_person INTEGER," +
                "is_caller_presentation INTEGER," +
                "provider TEXT," +
                "provider_icon_url TEXT," +
                "last_update_time LONG," +
                "modified_by_user INTEGER," +
                "small_profile_image_url TEXT," +
                "medium_profile_image_url TEXT," +
                "reason_for_call TEXT," +
                "square_logo TEXT," +
                "avatar_logo TEXT" +
                ");";
    }

    void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE reverse_directory_table" + getColumnsSql());
    }

    void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS reverse_directory_table");
    }

    /**
     * Each ALTER adds a column that SQLite rejects if it already exists, so each add or upgrade
     * method may run only once, against a table created before that column and never after
     * createTable. The defaults give existing rows 0, 'UNKNOWN' or NULL.
     */
    void addCallerPresentationColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE reverse_directory_table ADD COLUMN is_caller_presentation INTEGER DEFAULT 0");
    }

    void addPersonColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE reverse_directory_table ADD COLUMN is_person INTEGER DEFAULT 0");
    }

    void addModifiedByUserColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE reverse_directory_table ADD COLUMN modified_by_user INTEGER DEFAULT 0");
    }

    void addNormalizedCategoryColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE reverse_directory_table ADD COLUMN normalized_category TEXT DEFAULT 'UNKNOWN'");
    }

    void upgradeAddProfileImageUrls(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE reverse_directory_table ADD COLUMN small_profile_image_url TEXT DEFAULT NULL");
        db.execSQL("ALTER TABLE reverse_directory_table ADD COLUMN medium_profile_image_url TEXT DEFAULT NULL");
    }

    void upgradeAddCallLogoColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE reverse_directory_table ADD COLUMN reason_for_call TEXT DEFAULT NULL");
        db.execSQL("ALTER TABLE reverse_directory_table ADD COLUMN square_logo TEXT DEFAULT NULL");
        db.execSQL("ALTER TABLE reverse_directory_table ADD COLUMN avatar_logo TEXT DEFAULT NULL");
    }

    public Map getUpdatedSince(Context context, long timestamp) {
        Map contactsMap;
        Cursor cursor = null;
        // The lock is held through both the query and the mapping, and the finally block closes
        // the cursor even when toEntryMap throws.
        synchronized (lock) {
            try {
                // timestamp is a maximum age in milliseconds
                long expirationTime = System.currentTimeMillis() - timestamp;

                SQLiteDatabase db = ContactInfoDatabaseHelper.getInstance(context).getReadableDatabase();
                // With now at 10,000,000 and timestamp 3,600,000, expirationTime is 6,400,000, so
                // only rows written in the last hour, strictly after that instant, are returned.
                cursor = db.query("reverse_directory_table", ContactColumns.COLUMNS,
                        "last_update_time > ?", new String[]{String.valueOf(expirationTime)}, null, null, null);

                contactsMap = toEntryMap(cursor);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return contactsMap;
    }

    public Map searchByName(Context context, String query) {
        // A null or empty query returns an empty map without opening the database.
        if (TextUtils.isEmpty(query)) {
            return new HashMap<>();
        }

        synchronized (lock) {
            SQLiteDatabase db = ContactInfoDatabaseHelper.getInstance(context).getReadableDatabase();

            StringBuilder selection = new StringBuilder();
            selection.append("name").append(" LIKE ?");
            // The query is wrapped in % on both sides, so "bak" matches any name containing it,
            // such as "Bakery"; try-with-resources closes the cursor after the map is built.
            try (Cursor cursor = db.query("reverse_directory_table", ContactColumns.COLUMNS,
                    selection.toString(), new String[]{"%" + query + "%"}, null, null, null)) {
                return toEntryMap(cursor);
            }
        }
    }

    public void save(Context context, PhoneNumber phoneNumber, ZalviDorEntry entry) {
        String number = phoneNumber.getNumber();

        ContentValues contentValues = new ContentValues();
        contentValues.put("phone_number", number);
        contentValues.put("name", entry.getName());
        contentValues.put("street", entry.getStreet());
        contentValues.put("zip_code", entry.getZipCode());
        contentValues.put("city", entry.getCity());
        contentValues.put("category", entry.getCategory());
        contentValues.put("small_profile_image_url", entry.getSmallProfileImageUrl());
        contentValues.put("medium_profile_image_url", entry.getMediumProfileImageUrl());
        contentValues.put("reason_for_call", entry.getReasonForCall());
        contentValues.put("square_logo", entry.getSquareLogoUrl());
        contentValues.put("avatar_logo", entry.getAvatarLogoUrl());
        contentValues.put("normalized_category", entry.getNormalizedCategory());
        contentValues.put("is_business", entry.isBusiness() ? 1 : 0);
        contentValues.put("is_person", entry.isVerified() ? 1 : 0);
        contentValues.put("is_caller_presentation", entry.isPrivateNumber() ? 1 : 0);
        contentValues.put("provider", entry.getProvider());
        contentValues.put("provider_icon_url", entry.getIconUrl());
        // last_update_time is taken from the clock here, so getUpdatedSince measures age from the
        // latest save.
        contentValues.put("last_update_time", System.currentTimeMillis());
        // Storing modified_by_user lets toEntryMap restore the name through updateName instead of
        // setName.
        contentValues.put("modified_by_user", entry.hasBeenModifiedByUser() ? 1 : 0);

        synchronized (lock) {
            SQLiteDatabase db = ContactInfoDatabaseHelper.getInstance(context).getWritableDatabase();
            db.beginTransaction();
            try {
                // Upsert keyed on phone_number: an existing row for the number is overwritten,
                // otherwise nbRows is 0 and one row is inserted, both inside the same transaction.
                int nbRows = db.update("reverse_directory_table",
                        contentValues, "phone_number=?", new String[]{number});
                if (nbRows == 0) {
                    db.insert("reverse_directory_table", null, contentValues);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        // Runs after the lock is released and only once the write block finished without throwing,
        // recording the same number and entry before the listener hears of it.
        LocalZalviDorTable.save(context, new ZalviDorChange(phoneNumber, entry));

        if (listener != null) {
            listener.onCallerInfoUpdated(phoneNumber, entry);
        }
    }

    public void remove(Context context, PhoneNumber phoneNumber) {
        String number = phoneNumber.getNumber();

        SQLiteDatabase db = ContactInfoDatabaseHelper.getInstance(context).getWritableDatabase();
        db.beginTransaction();
        try {
            // Deletes every row for the number; the listener is called whether or not a row
            // existed.
            db.delete("reverse_directory_table",
                    "phone_number=?", new String[]{number});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        if (listener != null) {
            listener.onPhoneNumberRemoved(phoneNumber);
        }
    }

}
