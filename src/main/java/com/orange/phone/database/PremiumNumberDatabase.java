/*
 * Stores premium-rate tariff details per phone number in the SQLite table premium_number_table,
 * opened through ContactInfoDatabaseHelper. save writes a row, updating an existing one for the
 * number or inserting a new one, and remove deletes by number. Both use a transaction and call the
 * listener only after the commit. findByEditor and findUpdatedSince run queries whose cursors
 * readPremiumInfos turns into a map from the phone_number text to PremiumNumberInfo. Array fields
 * are stored as Arrays.toString text and parsed back by parseIntArray and parseDoubleArray.
 * onCreate, onDrop and the upgrade methods run schema statements on a database handed to them.
 */
package com.orange.phone.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.remote.multiservice.PhoneNumber;

import com.orange.phone.premiumnumber.PremiumNumberInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PremiumNumberDatabase {
    /**
     * Volatile so that a thread passing the unsynchronized null check in getInstance sees a fully
     * constructed instance.
     */
    private static volatile PremiumNumberDatabase instance;
    /**
     * Gets onPremiumInfoUpdated or onPhoneNumberRemoved after a committed write. While it is null,
     * writes still happen but no callback is made.
     */
    private PremiumNumberChangeListener listener;

    /**
     * Reverses Arrays.toString for a double array. Empty text and the literal "null" (what
     * Arrays.toString writes for a null array) both return null.
     */
    public static double[] parseDoubleArray(String text) {
        if (TextUtils.isEmpty(text) || text.equals("null")) {
            return null;
        }
        // Example: "[1.5, 0.35]" loses its brackets to become "1.5, 0.35", then splits on
        // comma-space into {1.5, 0.35}. Text "[]" becomes "", which splits to one empty element,
        // so it yields {0.0}.
        String[] split = text.replace("[", "").replace("]", "").split(", ");
        int length = split.length;
        double[] values = new double[length];
        for (int i = 0; i < length; i++) {
            try {
                values[i] = Double.parseDouble(split[i]);
            } catch (NumberFormatException e) {
                // An element that does not parse becomes 0.0 in place, so one bad value keeps the
                // array's length and its other values.
                values[i] = 0.0d;
            }
        }
        return values;
    }

    /**
     * Walks the cursor from its current position to the end and builds one PremiumNumberInfo per
     * row. The caller keeps ownership of the cursor and closes it. The result is keyed by the
     * phone_number column, so when two rows share a number the later row replaces the earlier one.
     */
    private Map readPremiumInfos(Cursor cursor) {
        HashMap hashMap = new HashMap();
        int isForFranceIndex = cursor.getColumnIndexOrThrow("is_for_france");
        int isPremiumIndex = cursor.getColumnIndexOrThrow("is_premium");
        int lastUpdateTimeIndex = cursor.getColumnIndexOrThrow("last_update_time");
        int tariffIndex = cursor.getColumnIndexOrThrow("tariff");
        int editorIndex = cursor.getColumnIndexOrThrow("editor");
        int categoryIndex = cursor.getColumnIndexOrThrow("category");
        int colorIndex = cursor.getColumnIndexOrThrow("color");
        int opCallChargedIndex = cursor.getColumnIndexOrThrow("op_call_charged");
        int phoneNumberIndex = cursor.getColumnIndexOrThrow("phone_number");
        // These two columns are looked up with getColumnIndex, not getColumnIndexOrThrow. They are
        // the columns the upgradeAddIncrementCost and upgradeAddType statements add.
        int incrementCostIndex = cursor.getColumnIndex("increment_cost");
        int typeIndex = cursor.getColumnIndex("type");
        while (cursor.moveToNext()) {
            PremiumNumberInfo premiumNumberInfo = new PremiumNumberInfo();
            // Booleans are stored as 1 or 0, matching what save writes. Any other integer reads as
            // false.
            premiumNumberInfo.isForFrance = cursor.getInt(isForFranceIndex) == 1;
            premiumNumberInfo.isPremium = cursor.getInt(isPremiumIndex) == 1;
            // The last_update_time column fills creationTime, the same field save writes back to
            // that column. findUpdatedSince filters on this value.
            premiumNumberInfo.creationTime = cursor.getLong(lastUpdateTimeIndex);
            premiumNumberInfo.tariff = cursor.getString(tariffIndex);
            premiumNumberInfo.editor = cursor.getString(editorIndex);
            premiumNumberInfo.category = cursor.getString(categoryIndex);
            premiumNumberInfo.tariffColor = cursor.getString(colorIndex);
            premiumNumberInfo.operatorCallCharged = cursor.getDouble(opCallChargedIndex);
            premiumNumberInfo.incrementCost = cursor.getInt(incrementCostIndex);
            premiumNumberInfo.type = cursor.getString(typeIndex);
            String pricesSlices = cursor.getString(cursor.getColumnIndexOrThrow("prices_slices"));
            if (!TextUtils.isEmpty(pricesSlices)) {
                premiumNumberInfo.slicesPerMin = parseIntArray(pricesSlices);
            }
            String pricesPerSlice = cursor.getString(cursor.getColumnIndexOrThrow("prices_per_slice"));
            if (!TextUtils.isEmpty(pricesPerSlice)) {
                premiumNumberInfo.pricesPerMin = parseDoubleArray(pricesPerSlice);
                double[] prices = premiumNumberInfo.pricesPerMin;
                // When the per-minute prices are empty or start with -1.0, for example "[-1.0]",
                // slicesPerMin is cleared and pricesPerMin is kept as parsed.
                if (prices != null && (prices.length == 0 || prices[0] == -1.0d)) {
                    premiumNumberInfo.slicesPerMin = null;
                }
            }
            String fixedFeeSlices = cursor.getString(cursor.getColumnIndexOrThrow("fixed_fee_slices"));
            if (!TextUtils.isEmpty(fixedFeeSlices)) {
                premiumNumberInfo.slicesForFixedFee = parseIntArray(fixedFeeSlices);
            }
            String fixedFeesPerSlice = cursor.getString(cursor.getColumnIndexOrThrow("fixed_fees_per_slice"));
            if (!TextUtils.isEmpty(fixedFeesPerSlice)) {
                premiumNumberInfo.pricesForFixedFee = parseDoubleArray(fixedFeesPerSlice);
                double[] fees = premiumNumberInfo.pricesForFixedFee;
                // The fixed-fee check clears the fee prices themselves, unlike the per-minute
                // check above, and leaves slicesForFixedFee as parsed.
                if (fees != null && (fees.length == 0 || fees[0] == -1.0d)) {
                    premiumNumberInfo.pricesForFixedFee = null;
                }
            }
            premiumNumberInfo.currency = cursor.getString(cursor.getColumnIndexOrThrow("currency"));
            hashMap.put(cursor.getString(phoneNumberIndex), premiumNumberInfo);
        }
        return hashMap;
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second
     * check inside stops two threads that both saw null from each creating one.
     */
    public static PremiumNumberDatabase getInstance() {
        if (instance == null) {
            synchronized (PremiumNumberDatabase.class) {
                if (instance == null) {
                    instance = new PremiumNumberDatabase();
                }
            }
        }
        return instance;
    }

    void onCreate(SQLiteDatabase database) {
        // Creates the table with every column that readPremiumInfos and save use, including
        // increment_cost and type.
        database.execSQL("CREATE TABLE premium_number_table (id INTEGER PRIMARY KEY AUTOINCREMENT,phone_number TEXT NOT NULL,last_update_time LONG,is_premium INTEGER,is_for_france INTEGER,tariff TEXT,editor TEXT,category TEXT,color TEXT,op_call_charged DOUBLE,prices_slices TEXT,prices_per_slice TEXT,fixed_fee_slices TEXT,fixed_fees_per_slice TEXT,increment_cost TEXT,type TEXT,currency TEXT);");
    }

    void onDrop(SQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS premium_number_table");
    }

    /**
     * Integer counterpart of parseDoubleArray with the same rules. For example "[0, 3, 10]" yields
     * {0, 3, 10}, "null" or empty text yields null, and an element that does not parse becomes 0.
     */
    public static int[] parseIntArray(String text) {
        if (TextUtils.isEmpty(text) || text.equals("null")) {
            return null;
        }
        String[] split = text.replace("[", "").replace("]", "").split(", ");
        int length = split.length;
        int[] values = new int[length];
        for (int i = 0; i < length; i++) {
            try {
                values[i] = Integer.parseInt(split[i]);
            } catch (NumberFormatException e) {
                values[i] = 0;
            }
        }
        return values;
    }

    /**
     * A null or empty editor returns an empty map without opening the database.
     */
    public Map findByEditor(Context context, String editor) {
        if (TextUtils.isEmpty(editor)) {
            return new HashMap();
        }
        SQLiteDatabase readableDatabase = ContactInfoDatabaseHelper.getInstance(context).getReadableDatabase();
        String[] columns = PremiumNumberColumns.COLUMNS;
        // Wrapping the editor in % makes this a substring match. SQLite LIKE ignores ASCII case,
        // and any % or _ inside the editor text also act as wildcards.
        Cursor query = readableDatabase.query("premium_number_table", columns, "editor LIKE ? ", new String[]{"%" + editor + "%"}, null, null, null);
        try {
            // Debug message is built but never emitted
            new StringBuilder().append("Premium ").append(query.getCount());
            Map readPremiumInfos = readPremiumInfos(query);
            query.close();
            return readPremiumInfos;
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
    }

    /**
     * Returns the rows whose last_update_time falls inside the last maxAgeMillis milliseconds,
     * keyed by phone number.
     */
    public Map findUpdatedSince(Context context, long maxAgeMillis) {
        // This is the cutoff, not the current time. Example: now = 1,000,000,000,000 and
        // maxAgeMillis = 86,400,000 gives 999,913,600,000, and only rows with a later timestamp
        // match.
        long currentTimeMillis = System.currentTimeMillis() - maxAgeMillis;
        SQLiteDatabase readableDatabase = ContactInfoDatabaseHelper.getInstance(context).getReadableDatabase();
        String[] columns = PremiumNumberColumns.COLUMNS;
        // The LONG column type gives the column numeric affinity, so SQLite converts the bound
        // string and compares as numbers, not as text.
        Cursor query = readableDatabase.query("premium_number_table", columns, "last_update_time > ?", new String[]{String.valueOf(currentTimeMillis)}, null, null, null);
        try {
            if (query != null) {
                Map readPremiumInfos = readPremiumInfos(query);
                query.close();
                return readPremiumInfos;
            }
            // Reached only when the query returned no cursor; the caller then gets an empty map
            // instead of null.
            HashMap hashMap = new HashMap();
            if (query != null) {
                query.close();
            }
            return hashMap;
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
    }

    /**
     * Uses phoneNumber.getNumber() as the row key. All fields are converted to column values
     * before the database is opened.
     */
    public void save(Context context, PhoneNumber phoneNumber, PremiumNumberInfo premiumNumberInfo) {
        String number = phoneNumber.getNumber();
        new StringBuilder().append("Persisting premium number for number : ").append(number).append(" : ").append(premiumNumberInfo.toString());
        ContentValues contentValues = new ContentValues();
        contentValues.put("phone_number", number);
        contentValues.put("is_for_france", Integer.valueOf(premiumNumberInfo.isForFrance ? 1 : 0));
        contentValues.put("is_premium", Integer.valueOf(premiumNumberInfo.isPremium ? 1 : 0));
        contentValues.put("last_update_time", Long.valueOf(premiumNumberInfo.creationTime));
        contentValues.put("tariff", premiumNumberInfo.tariff);
        contentValues.put("editor", premiumNumberInfo.editor);
        contentValues.put("category", premiumNumberInfo.category);
        contentValues.put("increment_cost", Integer.valueOf(premiumNumberInfo.incrementCost));
        contentValues.put("color", premiumNumberInfo.tariffColor);
        contentValues.put("type", premiumNumberInfo.type);
        contentValues.put("op_call_charged", Double.valueOf(premiumNumberInfo.operatorCallCharged));
        // Arrays.toString writes "null" for a null array and "[a, b]" otherwise, which is the text
        // parseIntArray and parseDoubleArray expect when reading.
        contentValues.put("prices_slices", Arrays.toString(premiumNumberInfo.slicesPerMin));
        contentValues.put("prices_per_slice", Arrays.toString(premiumNumberInfo.pricesPerMin));
        contentValues.put("fixed_fee_slices", Arrays.toString(premiumNumberInfo.slicesForFixedFee));
        contentValues.put("fixed_fees_per_slice", Arrays.toString(premiumNumberInfo.pricesForFixedFee));
        contentValues.put("currency", premiumNumberInfo.getCurrency());
        SQLiteDatabase writableDatabase = ContactInfoDatabaseHelper.getInstance(context).getWritableDatabase();
        writableDatabase.beginTransaction();
        try {
            // Tries an update first and inserts only when no row matched, so saving the same
            // number again rewrites its row instead of adding one.
            if (writableDatabase.update("premium_number_table", contentValues, "phone_number=?", new String[]{number}) == 0) {
                writableDatabase.insert("premium_number_table", null, contentValues);
            }
            writableDatabase.setTransactionSuccessful();
            // The transaction is ended before the listener runs, so the callback only happens once
            // the write is committed.
            writableDatabase.endTransaction();
            PremiumNumberChangeListener premiumNumberChangeListener = this.listener;
            if (premiumNumberChangeListener != null) {
                premiumNumberChangeListener.onPremiumInfoUpdated(phoneNumber, premiumNumberInfo);
            }
        } catch (Throwable e) {
            // Ending the transaction without setTransactionSuccessful rolls back the update or
            // insert. The exception is rethrown and the listener is not called.
            writableDatabase.endTransaction();
            throw e;
        }
    }

    void upgradeAddIncrementCost(SQLiteDatabase database) {
        // Rows that already exist get increment_cost 0.
        database.execSQL("ALTER TABLE premium_number_table ADD COLUMN increment_cost INTEGER DEFAULT 0");
    }

    void upgradeAddType(SQLiteDatabase database) {
        // Rows that already exist get a null type.
        database.execSQL("ALTER TABLE premium_number_table ADD COLUMN type TEXT");
    }

    /**
     * Deletes every row stored under the number, then notifies the listener.
     */
    public void remove(Context context, PhoneNumber phoneNumber) {
        String number = phoneNumber.getNumber();
        new StringBuilder().append("Removing premium info for number : ").append(number);
        SQLiteDatabase writableDatabase = ContactInfoDatabaseHelper.getInstance(context).getWritableDatabase();
        writableDatabase.beginTransaction();
        try {
            writableDatabase.delete("premium_number_table", "phone_number=?", new String[]{number});
            writableDatabase.setTransactionSuccessful();
            writableDatabase.endTransaction();
            // The delete count is not checked, so the callback also fires when no row matched.
            PremiumNumberChangeListener premiumNumberChangeListener = this.listener;
            if (premiumNumberChangeListener != null) {
                premiumNumberChangeListener.onPhoneNumberRemoved(phoneNumber);
            }
        } catch (Throwable e) {
            writableDatabase.endTransaction();
            throw e;
        }
    }
}
