package com.huawei.hms.location;

/**
 * Stand-in for a Huawei geofence (Huawei services are not served): its transition codes and id.
 */
public interface Geofence {

    int ENTER_GEOFENCE_CONVERSION = 1;
    int EXIT_GEOFENCE_CONVERSION = 2;

    String getUniqueId();
}
