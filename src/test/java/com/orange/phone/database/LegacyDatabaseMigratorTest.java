/*
 * Checks the legacy data migration through the app's normal open path. It writes contactInfo.db to
 * disk with spam, reverse-directory and premium tables, one row each, and schema version 10. The
 * first use of BlockedNumberStore then opens and upgrades the file. Each row is read back through
 * its new DAO with a 60-second window, and the legacy tables are checked to be empty.
 */
package com.orange.phone.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import app.picture.ZalviDorEntry;

import com.orange.phone.premiumnumber.PremiumNumberInfo;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import spam.SpamStatus;

@RunWith(RobolectricTestRunner.class)
public class LegacyDatabaseMigratorTest {

    @Test
    public void anUpgradeFromVersion10MovesTheLegacySpamDirectoryAndPremiumRowsToTheirStores() {
        Application app = RuntimeEnvironment.getApplication();
        // The rows are stamped with the current time so they fall inside the 60_000 ms window used
        // by the reads below.
        long now = System.currentTimeMillis();
        // contactInfo.db as version 10 of the app left it.
        try (SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("contactInfo.db"), null)) {
            old.execSQL("CREATE TABLE blocked_table (id INTEGER PRIMARY KEY AUTOINCREMENT, phone_number TEXT NOT NULL,is_blocked INTEGER,last_update_time LONG)");
            old.execSQL("CREATE TABLE external_profile_table (id INTEGER PRIMARY KEY AUTOINCREMENT,phone_number TEXT,name TEXT,contact_uri TEXT)");
            // The column lists come from the COLUMNS arrays, so the legacy tables have the layout
            // the migrator reads.
            old.execSQL("CREATE TABLE spam_table (" + String.join(",", SpamColumns.COLUMNS) + ")");
            old.execSQL("CREATE TABLE reverse_directory_table (" + String.join(",", ZalviDorColumns.COLUMNS) + ")");
            old.execSQL("CREATE TABLE premium_number_table (" + String.join(",", PremiumNumberColumns2.COLUMNS) + ")");
            old.execSQL("INSERT INTO spam_table (phone_number,is_spam,is_user_choice,positive_votes,negative_votes,category_scam,last_update_time)"
                    + " VALUES ('+33612345678',1,0,5,1,0.8,?)", new Object[]{now});
            old.execSQL("INSERT INTO reverse_directory_table (phone_number,name,city,is_business,is_person,is_caller_presentation,last_update_time)"
                    + " VALUES ('+33145678901','Boulangerie','Paris',1,0,0,?)", new Object[]{now});
            old.execSQL("INSERT INTO premium_number_table (phone_number,last_update_time,is_premium,tariff,prices_slices,prices_per_slice)"
                    + " VALUES ('+33899123456',?,1,'0.80 EUR/min','[60]','[0.8]')", new Object[]{now});
            // The stored version is what the helper compares with its own to decide whether to
            // upgrade. Closing the database here writes the file before the helper opens it.
            old.setVersion(10);
        }

        // The app's own path: the blocking store opens contactInfo.db, whose upgrade runs the migrator.
        assertTrue(BlockedNumberStore.getInstance().getAllBlockedNumbers().isEmpty());

        // With last_update_time set to now, the row counts as updated within the last 60 seconds.
        Map spam = SpamStatusDao.getInstance().getSpamUpdatedSince(app, 60_000);
        assertEquals(1, spam.size());
        SpamStatus status = (SpamStatus) spam.values().iterator().next();
        // is_spam 1 and positive_votes 5 come back as isSpam and positive.
        assertTrue(status.isSpam);
        assertEquals(5, status.positive);
        Map directory = ZalviDorDao.getInstance().getUpdatedSince(app, 60_000);
        assertEquals("Boulangerie", ((ZalviDorEntry) directory.values().iterator().next()).getName());
        Map premium = PremiumNumberDatabase.getInstance().findUpdatedSince(app, 60_000);
        assertEquals("0.80 EUR/min", ((PremiumNumberInfo) premium.values().iterator().next()).tariff);
        // The legacy rows are gone from the old place.
        SQLiteDatabase migrated = ContactInfoDatabaseHelper2.getInstance().getReadableDatabase();
        // The count needs the table to still exist, and 0 means its rows were moved out.
        assertEquals(0, DatabaseUtils.queryNumEntries(migrated, "spam_table"));
        assertEquals(0, DatabaseUtils.queryNumEntries(migrated, "reverse_directory_table"));
    }
}
