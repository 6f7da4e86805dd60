/*
 * Runs the favorites sync service and the favorites store against a test ContentProvider
 * registered under the com.android.contacts authority. setUp clears the private static instance
 * field of five singletons by reflection, reruns the application's onCreate, registers the
 * provider and saves two spheres, sim_1 and sim_2. The first test blocks a contact under an old
 * key, runs one sync, and expects the entry to be renamed to the provider's key and one local
 * broadcast to be sent. The second test expects a contact to be unstarred in the provider and
 * dropped only once it is blocked in both spheres.
 */
package com.orange.phone.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.telecom.PhoneAccountHandle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.favorite.FavoriteLookup;

import com.orange.phone.R;
import com.orange.phone.sphere.SphereManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoritesSyncServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The contacts provider of the phone: each lookup key resolves to "new-key"; updates are kept. */
    public static class Contacts extends ContentProvider {
        /**
         * Static so the tests can read what the provider instance built by Robolectric received.
         * It outlives each test, so setUp clears it.
         */
        static final List<ContentValues> updates = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        /**
         * Every query, whatever its uri, projection or selection, returns the same single row with
         * lookup and display_name columns.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{"lookup", "display_name"});
            c.addRow(new Object[]{"new-key", "Ann"});
            return c;
        }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Records the values exactly as passed and reports one changed row.
            updates.add(values);
            return 1;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    }

    /** The stores are process-wide: start each test from a fresh application start. */
    @Before
    public void setUp() throws Exception {
        // getDeclaredField throws NoSuchFieldException if any of these classes lacks a field named
        // instance, and set(null, null) only works when that field is static.
        for (Class<?> c : new Class<?>[]{FavoritesDatabase.class, com.orange.phone.sphere.SphereManager2.class, SphereManager.class,
                com.orange.phone.sphere.provider.SphereSettings.class, themes.manager.ThemeManager.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        app.onCreate();
        Contacts.updates.clear();
        // Binds a new Contacts instance to the contacts authority, so resolver calls on that
        // authority reach the class above.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        for (String sphere : new String[]{"sim_1", "sim_2"}) {
            List<PhoneAccountHandle> accounts = new ArrayList<>(Collections.singletonList(
                    new PhoneAccountHandle(new ComponentName(app, "Sim"), sphere)));
            // Each sphere gets one account whose id is the sphere name and the same icon. sim_1
            // and sim_2 are the two spheres the tests block contacts in.
            SphereManager.getInstance().saveSphere(sphere, accounts, new ArrayList<>(Collections.singletonList(R.drawable.ic_sphere_sim1)),
                    0, 0xFF123456, R.drawable.ic_sphere_sim1, sphere, true);
        }
    }

    @Test
    public void aChangedLookupKeyIsRenamedInItsSphereAndAnnounced() {
        FavoritesDatabase database = FavoritesDatabase.getInstance(app);
        database.blockContact(app, "old-key", "sim_1");
        // The contact permissions are granted only after blockContact and right before the sync
        // runs.
        shadowOf(app).grantPermissions("android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS");
        List<Intent> announced = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) { announced.add(intent); }
        }, new IntentFilter(FavoritesSyncService.ACTION_UPDATE_FAVORITE));

        FavoritesSyncService service = Robolectric.buildService(FavoritesSyncService.class).create().get();
        // onHandleWork is called directly on the test thread. The idle that follows lets
        // LocalBroadcastManager deliver what it posted to the main looper.
        service.onHandleWork(new Intent("ACTION_SYNC_FAVORITE"));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // This list equality holds only if FavoriteLookup compares by value.
        assertEquals(Collections.singletonList(new FavoriteLookup("new-key", "sim_1")), database.getEntriesForSphere("sim_1"));
        assertEquals(1, announced.size());
    }

    @Test
    public void aContactHiddenInEverySphereIsUnstarredAndForgotten() {
        FavoritesDatabase database = FavoritesDatabase.getInstance(app);
        // Blocking a contact in only one of the two spheres returns false and writes nothing to
        // the provider, and repeating the call for the same sphere changes neither.
        assertFalse(database.blockContact(app, "ann", "sim_1"));
        assertFalse(database.blockContact(app, "ann", "sim_1"));
        assertTrue(Contacts.updates.isEmpty());

        // Once ann is blocked in both spheres, the call returns true and the first provider update
        // sets starred to 0. The entries are then gone from both spheres.
        assertTrue(database.blockContact(app, "ann", "sim_2"));
        assertEquals(0, (int) Contacts.updates.get(0).getAsInteger("starred"));
        assertTrue(database.getEntriesForSphere("sim_1").isEmpty());
        assertTrue(database.getEntriesForSphere("sim_2").isEmpty());
    }
}
