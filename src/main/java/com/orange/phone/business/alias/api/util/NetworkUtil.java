package com.orange.phone.business.alias.api.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Static helpers for querying the device's connectivity state.
 */
public final class NetworkUtil {

    /**
     * Maps a telephony network type code to its mobile network generation.
     */
    private static ConnectionUtil.MobileNetworkType getMobileNetworkType(final int networkType) {
        // Codes not listed here, including any added later, map to UNKNOWN and so never count as
        // 2G. For example, 13 gives FOUR_G and 0 gives UNKNOWN.
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return ConnectionUtil.MobileNetworkType.TWO_G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return ConnectionUtil.MobileNetworkType.THREE_G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return ConnectionUtil.MobileNetworkType.FOUR_G;
            default:
                return ConnectionUtil.MobileNetworkType.UNKNOWN;
        }
    }

    /**
     * Check if the active network is a cellular one of the 2G generation
     * @param context Context
     * @return true if the active network is a 2G cellular network
     */
    @SuppressLint("MissingPermission")
    public static boolean isConnectedTo2gNetwork(final Context context) {
        // The lint permission check is suppressed, so callers need network-state access. Each
        // lookup below may yield null, and every null gives false rather than throwing.
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            //No connectivity service, so return
            return false;
        }
        final Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork == null) {
            //No active network, so return
            return false;
        }
        //Check if it's a cellular network one
        final NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        // The transport check comes first so a Wi-Fi or other non-cellular network is never judged
        // by its subtype.
        if (networkCapabilities == null || !networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            //It isn't, we just want cellular networks so return
            return false;
        }
        //Then check the type of the cellular network
        @SuppressWarnings("deprecation") final NetworkInfo networkInfo = connectivityManager.getNetworkInfo(activeNetwork);
        // The subtype comes from the deprecated NetworkInfo. Missing info counts as not 2G.
        if (networkInfo == null || !is2gSubtype(networkInfo.getSubtype())) {
            //No info or not 2g, so return
            return false;
        }
        //Finally it is a 2g cellular network
        return true;
    }

    /**
     * @return true if the network subtype is a 2g one.
     */
    private static boolean is2gSubtype(final int networkType) {
        // True only for codes that getMobileNetworkType maps to TWO_G.
        return getMobileNetworkType(networkType) == ConnectionUtil.MobileNetworkType.TWO_G;
    }
}
