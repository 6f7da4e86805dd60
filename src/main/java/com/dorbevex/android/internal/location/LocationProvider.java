/*
 * Picks the newest last-known fix among the enabled location providers without asking for a new
 * one, and returns null when neither fine nor coarse permission is granted, when the location
 * service is absent, or when no provider holds a fix.
 */
package com.dorbevex.android.internal.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

/**
 * Where the device last was, as the system knows it; null without location permission or fix.
 */
public class LocationProvider {

    private final Context context;

    public LocationProvider(Context context) {
        this.context = context;
    }

    public Location getLocation() {
        // Either permission is enough; the lookup stops only when both are missing.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager == null ? java.util.Collections.<String>emptyList() : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            // Only fix times decide: a fix taken at 2000 ms beats one taken at 1000 ms, whatever
            // their accuracy.
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }
}
