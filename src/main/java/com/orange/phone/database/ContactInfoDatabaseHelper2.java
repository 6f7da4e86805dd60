/*
 * Keeps one shared helper for contactInfo.db at schema version 19, opened with the application
 * context. A new database drops any leftover tables of the four stores, then creates all of them:
 * the external profile, blocked number, country and range, search history and rejected calls
 * tables. An upgrade runs, in ascending order, every step whose version range holds the old
 * version. For example, a database at version 12 gets the country table, rejected calls, the
 * blocked cause column, the range table, the sphere id step is skipped, then the directory and
 * photo columns.
 */
package com.orange.phone.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.orange.phone.DialerApp;

public class ContactInfoDatabaseHelper2 extends SQLiteOpenHelper {
    private static final String TAG = ContactInfoDatabaseHelper.class.getSimpleName();

    private static final int DATABASE_VERSION = 19;
    private static final String DATABASE_NAME = "contactInfo.db";

    private static ContactInfoDatabaseHelper2 instance = null;

    /**
     * Synchronized so that concurrent first calls build only one helper; each later call returns
     * that same helper.
     */
    public static synchronized ContactInfoDatabaseHelper2 getInstance() {

        // Check if instance is null, if not null return the same instance
        if (instance == null) {
            Context context = DialerApp.getInstance().getContext();

            instance = new ContactInfoDatabaseHelper2(context, DATABASE_NAME, DATABASE_VERSION);
        }
        return instance;
    }

    private ContactInfoDatabaseHelper2(Context context, String databaseName, int version) {
        super(context, databaseName, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createAllTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // From version 3, the tables are dropped and the blocked table is recreated. The guarded
        // steps for 10, 11, 12, 13, 14, 15 and 16 then build the rest. The steps with lower bounds
        // of 4, 10 or 14 are skipped.
        if (oldVersion < 4) {
            createBaseTables(db);

            BlockedNumberStore.getInstance().createBlockedTable(db);
        }

        // recreate blocked_table with the last_update_time column, keeping its rows
        if (oldVersion < 8 && oldVersion >= 4) {
            final String TMP_TABLE = "temp_blocked_table";
            db.execSQL("ALTER TABLE " + "blocked_table" + " RENAME TO "
                    + TMP_TABLE);
            db.execSQL("CREATE TABLE " + "blocked_table" + " (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, phone_number TEXT NOT NULL,is_blocked INTEGER,last_update_time LONG" +
                    ")");
            db.execSQL("INSERT INTO " + "blocked_table" + " (" +
                    "phone_number,is_blocked,last_update_time" +
                    ") SELECT " + "phone_number,is_blocked,last_update_time" + " FROM "
                    + TMP_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + TMP_TABLE);
        }

        if (oldVersion < 10) {
            ExternalProfileStore.getInstance().createTable(db);
        }

        if (oldVersion < 11) {
            LegacyDatabaseMigrator.migrateAll(db,
                    DialerApp.getInstance().getContext());
        }

        if (oldVersion < 12) {
            SearchHistoryDao.getInstance().createTable(db);
        }

        if (oldVersion < 13) {
            db.execSQL("CREATE TABLE " + "blocked_countries_table" + " (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, country_code TEXT NOT NULL,is_blocked INTEGER,last_update_time LONG" +
                    ")");
        }
        if (oldVersion < 14) {
            RejectedCallsDao.getInstance().onCreate(db);
        }
        if (oldVersion < 15) {
            BlockedNumberStore.getInstance().addBlockedCauseColumn(db);
        }
        if (oldVersion < 16) {
            BlockedNumberStore.getInstance().createRangeTable(db);
        }
        // The lower bound of 14 limits this step to rejected calls tables that existed before the
        // upgrade.
        if (oldVersion >= 14 && oldVersion < 17) {
            RejectedCallsDao.getInstance().upgradeAddSphereId(db);
        }
        // Limited to external profile tables that existed before this upgrade. From below 10, the
        // table comes from the version-10 step instead.
        if (oldVersion >= 10 && oldVersion < 18) {
            ExternalProfileStore.getInstance().addDirColumns(db);
        }
        if (oldVersion >= 10 && oldVersion < 19) {
            ExternalProfileStore.getInstance().addPhotoUriColumn(db);
        }
    }

    // drops all existing tables
    private void createBaseTables(SQLiteDatabase db) {
        ExternalProfileStore.getInstance().dropTable(db);
        BlockedNumberStore.getInstance().dropTables(db);

        SearchHistoryDao.getInstance().dropTable(db);

        RejectedCallsDao.getInstance().onDrop(db);
    }

    private void createAllTables(SQLiteDatabase db) {
        // Dropping first lets creation succeed even when tables of these names already exist.
        createBaseTables(db);

        ExternalProfileStore.getInstance().createTable(db);
        BlockedNumberStore store = BlockedNumberStore.getInstance();
        store.createBlockedTable(db);
        // A new database gets the country table here, while an upgrade gets it from the raw SQL of
        // the version-13 step.
        store.createCountriesTable(db);
        store.createRangeTable(db);

        SearchHistoryDao.getInstance().createTable(db);

        RejectedCallsDao.getInstance().onCreate(db);
    }
}
