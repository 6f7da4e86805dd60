package com.huawei.hms.location;

/**
 * Stand-in for Huawei's location client (Huawei services are not served): a device without Huawei
 * services has none, so none is ever made.
 */
public class FusedLocationProviderClient {

    private FusedLocationProviderClient() {
    }
}
