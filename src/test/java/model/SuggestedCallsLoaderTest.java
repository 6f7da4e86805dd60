/*
 * Fills the call log with three outgoing calls to one number, all an hour old: two answered and
 * one of zero length. It then refreshes the suggested calls and waits for them to be stored.
 * Exactly one suggestion is expected, and its weight of 2 counts only the two calls that have a
 * duration.
 */
package model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CallLog.Calls;

import com.orange.phone.database.SuggestedCallsDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SuggestedCallsLoaderTest {

    private static void call(ContentResolver resolver, String number, long duration) {
        ContentValues v = new ContentValues();
        v.put(Calls.NUMBER, number);
        v.put(Calls.CACHED_FORMATTED_NUMBER, number);
        // Each call is dated one hour back, 3,600,000 ms before now.
        v.put(Calls.DATE, System.currentTimeMillis() - 3600_000L);
        v.put(Calls.DURATION, duration);
        v.put(Calls.TYPE, Calls.OUTGOING_TYPE);
        resolver.insert(Calls.CONTENT_URI, v);
    }

    @Test
    public void numbersCalledLatelyAreSuggestedWeightedByTheirAnsweredCalls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        stubs.Phone.setUp(app);
        // Grants every permission that the app's manifest requests, read from its package info.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        ContentResolver resolver = app.getContentResolver();

        call(resolver, "+33612345678", 60);
        call(resolver, "+33612345678", 30);
        call(resolver, "+33612345678", 0);  // not answered: left out

        SuggestedCallsLoader.refresh(app, null);
        int count = 0;
        // Polls every 10 ms, up to 2000 times (about 20 seconds). Each pass idles the main looper
        // so the refresh can finish, and the loop stops as soon as a suggestion row appears.
        for (int i = 0; i < 2000 && count == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            try (Cursor c = SuggestedCallsDatabase.queryCallsOfTypeTwo(app)) {
                count = c.getCount();
            }
        }
        try (Cursor c = SuggestedCallsDatabase.queryCallsOfTypeTwo(app)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(2, SuggestedCallsDatabase.readCall(c).weight);
        }
    }
}
