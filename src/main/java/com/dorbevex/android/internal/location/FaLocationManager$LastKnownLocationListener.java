/*
 * Callback that receives a Location through its single onLocation method.
 */
package com.dorbevex.android.internal.location;

import android.location.Location;

public interface FaLocationManager$LastKnownLocationListener {
    public void onLocation(Location location);
}
