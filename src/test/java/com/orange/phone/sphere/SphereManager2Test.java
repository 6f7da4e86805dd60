/*
 * Tests the sphere managers across an application start. Reflection clears each singleton's
 * instance field and app.onCreate runs again; spheres are then saved through SphereManager and
 * switched, removed or set pending through SphereManager2. The current sphere is checked both in
 * memory and in the settings provider, whose row keyed sphere holds its id. With no sphere the id
 * is empty, and removing the current sphere moves to another registered one before falling back to
 * empty.
 */
package com.orange.phone.sphere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.ComponentName;
import android.database.Cursor;
import android.telecom.PhoneAccountHandle;

import com.orange.phone.R;
import com.orange.phone.sphere.provider.SphereSettings;
import com.orange.phone.sphere.provider.SphereSettingsDefaults;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SphereManager2Test {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The managers are process-wide: start each test from a fresh application start. */
    @Before
    public void restartApplication() throws Exception {
        // Each listed class's static field named instance is set to null so that the onCreate
        // below builds new managers. Without this, state from an earlier test would carry over and
        // the empty start could not be checked.
        for (Class<?> c : new Class<?>[]{SphereManager2.class, SphereManager.class, SphereSettings.class, themes.manager.ThemeManager.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        app.onCreate();
    }

    /**
     * Saves a sphere bound to one phone account with the given id under component Sim, with a
     * fixed icon, colour and drawable. The themeId argument is what getColor reads back in the
     * first test.
     */
    private void save(String name, String accountId, int themeId, String label) {
        List<PhoneAccountHandle> accounts = new ArrayList<>(Collections.singletonList(
                new PhoneAccountHandle(new ComponentName(app, "Sim"), accountId)));
        SphereManager.getInstance().saveSphere(name, accounts, new ArrayList<>(Collections.singletonList(R.drawable.ic_sphere_sim1)),
                themeId, 0xFF123456, R.drawable.ic_sphere_sim1, label, true);
    }

    private String storedSphere() {
        // Reads the value column of the settings row keyed sphere, which holds the id of the
        // stored current sphere.
        try (Cursor c = app.getContentResolver().query(SphereSettingsDefaults.getSettingsUri(app), null, "key=?", new String[]{"sphere"}, null)) {
            c.moveToFirst();
            return c.getString(c.getColumnIndexOrThrow("value"));
        }
    }

    @Test
    public void theApplicationStartsTheSpheresAndASwitchIsStored() {
        SphereConfig config = SphereManager.getInstance();
        // Both getInstance calls return the same object, so the two entry points share one state.
        assertSame(SphereManager2.getInstance(), config);
        assertEquals("empty", config.getCurrentSphere().getSphereId());

        save("sim_1", "1", 7, "Work");
        save("sim_2", "2", 0, "Home");
        // The first sphere registered becomes current and is stored.
        assertEquals("sim_1", config.getCurrentSphere().getSphereId());
        assertEquals(7, config.getCurrentSphere().getColor());
        assertEquals("Work", config.getCurrentSphere().getLabel());
        assertEquals("sim_1", storedSphere());

        SphereManager2.getInstance().switchSphere(app, "sim_2", null);
        assertEquals("sim_2", config.getCurrentSphere().getSphereId());
        assertEquals("sim_2", storedSphere());
        // Switching leaves the account mapping alone: account 1 still belongs to sim_1.
        assertEquals("sim_1", SphereManager2.getInstance().getSphereNameForAccount(
                new PhoneAccountHandle(new ComponentName(app, "Sim"), "1")));
    }

    @Test
    public void removingTheCurrentSphereFallsBackToAnotherThenToTheEmptyOne() {
        save("sim_1", "1", 0, "Work");
        save("sim_2", "2", 0, "Home");
        SphereManager2 spheres = SphereManager2.getInstance();

        spheres.removeSpheres("sim_1");
        assertEquals("sim_2", spheres.getCurrentSphere().getSphereId());
        spheres.removeSpheres("sim_2");
        assertEquals("empty", spheres.getSphereId());
    }

    @Test
    public void aSphereStandingInForTheStoredOneStaysWhenTheSimSpheresAreDroppedAgain() {
        save("sim_1", "1", 0, "Work");
        SphereManager2 spheres = SphereManager2.getInstance();
        // The SIM goes, and the second line's sphere stands in for the stored one.
        spheres.removeSpheres("sim_1");
        save("alias", "2", 0, "Second line");
        // Each refresh of the SIM spheres drops them first.
        spheres.removeSpheres("default", "sim_1", "sim_2");
        // alias survives a removal list that names default and the SIM spheres but not alias.
        assertEquals("alias", spheres.getSphereId());
    }

    @Test
    public void aPendingSphereIsReportedOnceAndOnlyWhenRegistered() {
        save("sim_1", "1", 0, "Work");
        save("sim_2", "2", 0, "Home");
        SphereManager2 spheres = SphereManager2.getInstance();

        // A pending sphere is returned by the next getCurrentSphereName only, after which the
        // current sphere comes back. A pending name with no registered sphere, like alias, is
        // never returned.
        spheres.setPendingSphere("sim_2");
        assertEquals("sim_2", spheres.getCurrentSphereName());
        assertEquals("sim_1", spheres.getCurrentSphereName());
        spheres.setPendingSphere("alias");
        assertEquals("sim_1", spheres.getCurrentSphereName());
    }
}
