/*
 * Holds one circle read from campaign JSON, whose id, centre and radius LocationTracker turns into
 * a geofence.
 */
package com.dorbevex.android.internal.object.campaigns.trigger;

import android.location.Location;

import org.json.JSONObject;

/**
 * A circular area: id, centre and radius in meters.
 */
public class Region {

    private final String id;
    private final Location location;
    private final float radius;

    Region(JSONObject json) {
        // A missing id reads as an empty string, and a missing radius reads as 0.
        id = json.optString("id");
        // The provider name only labels this Location; it holds no fix from the device.
        location = new Location("campaign");
        location.setLatitude(json.optDouble("latitude"));
        location.setLongitude(json.optDouble("longitude"));
        radius = (float) json.optDouble("radius", 0);
    }

    public String getId() {
        return id;
    }

    public Location getLocation() {
        return location;
    }

    public float getRadius() {
        return radius;
    }
}
