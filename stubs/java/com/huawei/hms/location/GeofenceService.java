package com.huawei.hms.location;

/**
 * Stand-in for Huawei's geofence service (Huawei services are not served): a device without Huawei
 * services has none, so none is ever made.
 */
public class GeofenceService {

    private GeofenceService() {
    }
}
