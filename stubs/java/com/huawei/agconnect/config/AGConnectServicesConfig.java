package com.huawei.agconnect.config;

/**
 * Stand-in for Huawei AppGallery Connect's configuration (Huawei services are not served). As on a
 * device without Huawei services, there is no configuration to read: it cannot be had from a
 * context, and holds no values.
 */
public class AGConnectServicesConfig {

    private AGConnectServicesConfig() {
    }

    public String getString(String path) {
        return null;
    }
}
