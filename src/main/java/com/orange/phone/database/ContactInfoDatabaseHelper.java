/*
 * Opens the SQLite file holding the multiservice contact info tables and keeps one helper for the
 * whole process. On first creation it builds the tables owned by ZalviDorDao, SpamStatusDao,
 * PremiumNumberDatabase, TopSpamListTable and LocalZalviDorTable. On upgrade it applies one schema
 * step per version threshold, in ascending order, up to version 13.
 */
package com.orange.phone.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * This database helper contains all tables used to store multiservice contact info data.
 */
class ContactInfoDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = ContactInfoDatabaseHelper.class.getSimpleName();

    private static ContactInfoDatabaseHelper instance = null;

    /**
     * Double-checked locking creates the helper once. It stores the application context, so the
     * singleton does not keep the caller's context alive.
     */
    public static ContactInfoDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (ContactInfoDatabaseHelper.class) {
                if (instance == null) {
                    instance = new ContactInfoDatabaseHelper(context.getApplicationContext(),
                            "multiserviceContactInfo.db");
                }
            }
        }
        return instance;
    }

    private ContactInfoDatabaseHelper(Context context, String name) {
        // Schema version 13. Raising it makes SQLiteOpenHelper call onUpgrade, which then needs a
        // matching currentVersion check for the new step.
        super(context, name, null, 13);
    }

    private void dropAllTables(SQLiteDatabase db) {
        ZalviDorDao.getInstance().dropTable(db);
        SpamStatusDao.getInstance().dropTable(db);
        PremiumNumberDatabase.getInstance().onDrop(db);
        TopSpamListTable.dropTable(db);
        LocalZalviDorTable.dropTable(db);
    }

    /**
     * Drops first so creation starts with no leftover tables, then creates them in the same order
     * the drops ran.
     */
    private void createAllTables(SQLiteDatabase db) {
        dropAllTables(db);
        ZalviDorDao.getInstance().createTable(db);
        SpamStatusDao.getInstance().createTable(db);
        PremiumNumberDatabase.getInstance().onCreate(db);
        TopSpamListTable.createTable(db);
        LocalZalviDorTable.createTable(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createAllTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int currentVersion, int newVersion) {
        PremiumNumberDatabase premiumNumberDatabase =
                PremiumNumberDatabase.getInstance();
        ZalviDorDao zalviDorDao = ZalviDorDao.getInstance();
        // Each check is a lower bound, so an old database runs every later step in turn. Upgrading
        // from version 7 runs the steps for 8, 9, 10, 12 and 13. Versions 3 and 11 have no step.
        if (currentVersion < 2) {
            zalviDorDao.addNormalizedCategoryColumn(db);
        }
        if (currentVersion < 4) {
            try {
                // Only this step tolerates an SQLiteException. A failure in any other step
                // propagates out of onUpgrade.
                zalviDorDao.addPersonColumn(db);
            } catch (SQLiteException ex) {
                // Errors are ignored on purpose
            }
        }
        if (currentVersion < 5) {
            premiumNumberDatabase.upgradeAddIncrementCost(db);
        }
        if (currentVersion < 6) {
            premiumNumberDatabase.upgradeAddType(db);
        }
        if (currentVersion < 7) {
            zalviDorDao.addModifiedByUserColumn(db);
        }
        if (currentVersion < 8) {
            zalviDorDao.addCallerPresentationColumn(db);
        }
        if (currentVersion < 9) {
            TopSpamListTable.createTable(db);
        }
        if (currentVersion < 10) {
            zalviDorDao.upgradeAddProfileImageUrls(db);
        }
        if (currentVersion < 12) {
            zalviDorDao.upgradeAddCallLogoColumns(db);
        }
        if (currentVersion < 13) {
            LocalZalviDorTable.createTable(db);
        }
    }
}
