/*
 * Maps the active network's transports to a connection name, testing Wi-Fi before cellular, so a
 * network that reports both counts as wifi.
 */
package com.dorbevex.android.internal.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

/**
 * The device's connection, as the SDK names it.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /** "wifi", "cellular", "other", or "none" without a connection. */
    public static String getConnectionType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = manager == null ? null : manager.getNetworkCapabilities(manager.getActiveNetwork());
        // A missing connectivity service or no capabilities for the active network both give none.
        if (capabilities == null) {
            return "none";
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "wifi";
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return "cellular";
        }
        // Ethernet, for one, ends up here.
        return "other";
    }
}
