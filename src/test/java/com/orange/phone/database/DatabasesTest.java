/*
 * Exercises the contact-info database stores through their getInstance singletons, which open
 * their database inside Robolectric's application. The tests cover block lists by cause, search
 * history ordering, do-not-disturb rejections by sphere, and profiles replaced by number. Two
 * upgrade tests call onUpgrade on an empty or partial in-memory database. They then count rows
 * under a condition on a new column, which fails unless that table and column were created.
 */
package com.orange.phone.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import externalprofile.ExternalProfileInfo;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stores of the app's contact info database, as the application start opens it. */
@RunWith(RobolectricTestRunner.class)
public class DatabasesTest {

    @Test
    public void blockedNumbersAreKeptApartByCauseAndUnblocked() {
        BlockedNumberStore store = BlockedNumberStore.getInstance();
        // MANUAL entries show up as manual and MALICIOUS_COMMUNITY entries as auto, while the full
        // list holds both.
        store.setNumberBlocked("+33612345678", true, BlockedHelper.BlockedCause.MANUAL);
        store.setNumberBlocked("+33698765432", true, BlockedHelper.BlockedCause.MALICIOUS_COMMUNITY);

        List<BlockedEntry> manual = store.getManuallyBlockedNumbers();
        List<BlockedEntry> auto = store.getAutoBlockedNumbers();
        assertEquals(1, manual.size());
        assertEquals(1, auto.size());
        assertEquals(2, store.getAllBlockedNumbers().size());

        // Passing false unblocks only that number, so the auto entry remains.
        store.setNumberBlocked("+33612345678", false, BlockedHelper.BlockedCause.MANUAL);
        assertTrue(store.getManuallyBlockedNumbers().isEmpty());
        assertEquals(1, store.getAllBlockedNumbers().size());
    }

    @Test
    public void aRepeatedSearchMovesToTheTopInsteadOfBeingAddedAgain() throws InterruptedException {
        SearchHistoryDao history = SearchHistoryDao.getInstance();
        history.saveSearch("anna");
        // The sleeps put the three saves in different milliseconds, so their order is unambiguous.
        Thread.sleep(5);
        history.saveSearch("bob");
        Thread.sleep(5);
        history.saveSearch("anna");

        List<SearchHistoryEntry> entries = history.getHistory();
        // Two entries remain: saving "anna" again moved it to the top instead of adding a third.
        assertEquals(2, entries.size());
        assertEquals("anna", entries.get(0).text);
        history.deleteEntry(entries.get(0).id);
        assertEquals("bob", ((SearchHistoryEntry) history.getHistory().get(0)).text);
        history.clearHistory();
        assertTrue(history.getHistory().isEmpty());
    }

    @Test
    public void doNotDisturbRejectionsAreCountedAndClearedPerSphere() {
        RejectedCallsDao rejected = RejectedCallsDao.getInstance();
        // Three sphere rejections in two spheres, plus one blocked-list rejection that
        // countSphereDnd does not count. deleteSphereDnd returns the number of rows it removed.
        rejected.addSphereDnd("+33612345678", "work");
        rejected.addSphereDnd("+33612345679", "work");
        rejected.addSphereDnd("+33612345670", "home");
        rejected.addBlockedList("+33612345671");

        assertEquals(3, rejected.countSphereDnd());
        assertEquals(2, rejected.deleteSphereDnd("work"));
        assertEquals(1, rejected.countSphereDnd());
    }

    @Test
    public void anUpgradeFromBeforeTheProfilesCreatesTheProfileTableWithItsPhotoColumn() {
        // contactInfo.db as version 9 left it: the profiles came at 10, their photo column at 19.
        SQLiteDatabase old = SQLiteDatabase.create(null);
        // Only the blocked table exists, with its early columns.
        old.execSQL("CREATE TABLE blocked_table (id INTEGER PRIMARY KEY AUTOINCREMENT, phone_number TEXT NOT NULL,is_blocked INTEGER,last_update_time LONG)");
        ContactInfoDatabaseHelper2.getInstance().onUpgrade(old, 9, 19);
        // The photo_uri condition only succeeds if both the table and the column now exist. The
        // result is 0 because no profile was inserted.
        assertEquals(0, DatabaseUtils.queryNumEntries(old, "external_profile_table", "photo_uri IS NOT NULL"));
    }

    @Test
    public void suggestedCallsOfTheFirstVersionAreRebuiltWithTheCurrentTables() {
        android.database.sqlite.SQLiteDatabase old = android.database.sqlite.SQLiteDatabase.create(null);
        // Upgrades an empty in-memory database from 1 to 7. The start_date condition proves the
        // current table and column were created.
        new SuggestedCallsDatabase(RuntimeEnvironment.getApplication()).onUpgrade(old, 1, 7);
        assertEquals(0, android.database.DatabaseUtils.queryNumEntries(old, "suggested_calls_table", "start_date IS NOT NULL"));
    }

    @Test
    public void aProfileSavedAgainUnderAnotherFormOfItsNumberReplacesTheOldOneAndKeepsItsPhoto() {
        ExternalProfileStore store = ExternalProfileStore.getInstance();
        Uri contact = Uri.parse("content://directory/1");
        // The same contact URI is saved twice, once with the number compact and once spaced, and
        // the second save has no photo. The store keeps one entry with the new name and the old
        // photo.
        store.saveProfile(RuntimeEnvironment.getApplication(),
                new ExternalProfileInfo("Old", "+33612345678", contact, "pro", "Pro", Uri.parse("file:///photo.png")));
        store.saveProfile(RuntimeEnvironment.getApplication(), new ExternalProfileInfo("New", "+33 6 12 34 56 78", contact, "pro", "Pro", null));

        Map profiles = store.loadAllProfiles();
        assertEquals(1, profiles.size());
        ExternalProfileInfo profile = (ExternalProfileInfo) profiles.values().iterator().next();
        assertEquals("New", profile.getName());
        assertEquals(Uri.parse("file:///photo.png"), profile.getPhotoUri());
    }
}
