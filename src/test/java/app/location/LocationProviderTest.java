/*
 * Checks how the provider built by LocationProviderFactory answers through its LocationCallback.
 * With no location permission it answers with a denial; once fine and coarse location are granted,
 * it answers with an error and never a location. Each answer is recorded as a word in a list, and
 * the test empties that list between the two starts.
 */
package app.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.location.Location;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The call card's location, on a device without Play services: an error, never a location.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationProviderTest {

    @Test
    public void deviceWithoutPlayServicesAnswersWithAnError() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each callback method appends one word here, so the test can check both the order and the
        // kind of each answer.
        List<String> heard = new ArrayList<>();
        LocationCallback callback = new LocationCallback() {
            @Override public void onError(String message) { heard.add("error"); }
            @Override public void onLocation(Location location) { heard.add("location"); }
            @Override public void onPermissionDenied() { heard.add("denied"); }
            @Override public void onResolving() { heard.add("resolving"); }
        };
        LocationProvider provider = LocationProviderFactory.create(activity, callback);
        provider.start();
        // remove(0) checks the first answer and also takes it out of the list, so the wait loop
        // below sees only answers to the second start.
        assertEquals("denied", heard.remove(0));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        provider.start();
        // Polls up to 2000 times with a 10 ms pause, about 20 seconds in all, running pending
        // main-looper tasks each round, and stops at the first recorded answer.
        for (int i = 0; i < 2000 && heard.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(heard.toString(), heard.contains("error") && !heard.contains("location"));
    }
}
