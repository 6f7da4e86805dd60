/*
 * Answers connectivity and calling questions from Android system services. Each check reads
 * ConnectivityManager or TelephonyManager at call time and turns a missing service, a missing
 * network or a caught exception into false. isRoaming consults the fake SIM setting in
 * FakeDiallerSettings before any system query. Wifi-calling support is probed by reflection in
 * supportsWifiCalling, which both the device-wide and the per-slot checks share.
 * isWifiCallingAllowed and isWifiCallingActive rest only on the SystemServiceCache default-dialer
 * answer.
 */
package com.orange.phone.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.TelephonyManager;

import com.orange.phone.calllog.PhoneAccountSubscriptions;
import com.orange.phone.settings.FakeDiallerSettings;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class NetworkUtils {

    @SuppressWarnings("deprecation")
    @SuppressLint("MissingPermission")
    public static boolean isNetworkConnected(Context context) {
        boolean isConnected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            try {
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                isConnected = info != null && info.isConnected();
            } catch (RuntimeException e) {}
        }
        return isConnected;
    }

    /**
     * When resetCache is true, the cached default-dialer entry is dropped first so the next lookup
     * queries again; when false, any cached answer is returned as is.
     */
    public static boolean isWifiCallingAllowed(Context context, boolean resetCache) {
        if (resetCache) {
            SystemServiceCache.resetCache(DialerSystemServiceCache$EntryType.DEFAULT_DIALLER_APP);
        }
        return SystemServiceCache.isDefaultDialerApp(context);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("MissingPermission")
    public static boolean isRoaming(Context context) {
        boolean isRoaming = false;
        // With fake SIM ids enabled, a SIM mismatch recorded in the settings is reported as
        // roaming, and no system service is read.
        if (FakeDiallerSettings.getInstance().isFakeSimIdEnabled()) {
            isRoaming = FakeDiallerSettings.getInstance().hasSimMismatch();
        } else {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                // From API 28 the active network's capabilities decide: the network is roaming
                // when NOT_ROAMING is absent, and null capabilities give false. With no active
                // network, control falls through to the deprecated NetworkInfo check below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    Network network = connectivity.getActiveNetwork();
                    if (network != null) {
                        NetworkCapabilities caps = connectivity.getNetworkCapabilities(network);
                        return caps != null && !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING);
                    }
                }
                try {
                    NetworkInfo info = connectivity.getActiveNetworkInfo();
                    isRoaming =  info != null && info.isRoaming();
                } catch (RuntimeException e) {}
            }
        }
        return isRoaming;
    }

    public static boolean hasWifiCalling(Context context)
    {
        TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return (mgr != null) && supportsWifiCalling(mgr);
    }

    public static boolean hasWifiCallingForSubscription(Context context, int subscription)
    {
        // subscription is a SIM slot index resolved to a SubscriptionInfo; an empty slot returns
        // false before any TelephonyManager is created.
        SubscriptionInfo subs = PhoneAccountSubscriptions.getSubscriptionForSlot(context,subscription);
        if(null == subs) {
            return false;
        }

        TelephonyManager mgr = SubscriptionUtils.getTelephonyManagerForSubscription(context,subs.getSubscriptionId());

        return (mgr != null) && supportsWifiCalling(mgr);
    }

    /**
     * isWifiCallingAvailable is looked up by name on TelephonyManager and invoked on mgr; if the
     * method is absent or the invocation fails, the result stays false.
     */
    private static boolean supportsWifiCalling(TelephonyManager mgr) {
        boolean wifiCallSupport = false;
        try {
            Method method = TelephonyManager.class.getDeclaredMethod("isWifiCallingAvailable");
            wifiCallSupport = (Boolean) method.invoke(mgr);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
        }
        return wifiCallSupport;
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("MissingPermission")
    public static boolean isWifiConnected(Context context) {
        boolean isWifi = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            try {
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                // Only an active network of TYPE_WIFI counts, so a connected mobile network
                // returns false.
                isWifi = activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
            } catch (RuntimeException e) {}
        }
        return isWifi;
    }

    public static boolean isWifiCallingActive(Context context) {
        // Passing false reuses the cached default-dialer result instead of refreshing it.
        return isWifiCallingAllowed(context, false);
    }
}
