package com.huawei.hms.location;

import android.content.Intent;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Huawei's geofence event (Huawei services are not served). Without Huawei services
 * no intent carries one, so none is read from an intent.
 */
public class GeofenceData {

    private GeofenceData() {
    }

    public static GeofenceData getDataFromIntent(Intent intent) {
        return null;
    }

    public boolean isFailure() {
        return true;
    }

    public int getErrorCode() {
        return 0;
    }

    public int getConversion() {
        return 0;
    }

    public List<Geofence> getConvertingGeofenceList() {
        return Collections.emptyList();
    }
}
