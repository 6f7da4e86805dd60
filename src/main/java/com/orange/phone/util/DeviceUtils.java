/*
 * Static helpers that report device, build and telephony state, mostly as booleans or defaults of
 * -1 or false when a query cannot be made. SIM details are written into a caller's Bundle. The
 * default data subscription is read through the public API on Nougat and later, and through
 * reflection before that; getSimSlotIndex and isActiveSubscription build on it and require
 * READ_PHONE_STATE. Network restriction combines airplane mode, Wi-Fi and mobile-data checks. The
 * excluded-model result is computed once and cached in static fields.
 */
package com.orange.phone.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

import com.orange.phone.DialerApp;

import devices.R;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class DeviceUtils {

    /**
     * The flag is volatile and written after excludedModel, so a thread that reads it as true also
     * sees the computed value. Concurrent first calls may each compute it, with the same result.
     */
    private static volatile boolean excludedModelChecked;
    private static boolean excludedModel;

    /**
     * Fill in a Bundle with SIM card information.
     */
    @SuppressLint("MissingPermission")
    public static void putSimInfo(Context context, Bundle extras) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Dual-SIM means exactly two phone slots; a null manager counts as single SIM.
        boolean isDualSim = tm != null && tm.getPhoneCount() == 2;
        extras.putBoolean("is_dual_sim", isDualSim);
        // Without this permission, the Bundle receives only "is_dual_sim".
        if (PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            if (isDualSim) {
                // This counts the slots, 0 and 1, that hold an active subscription, from 0 to 2.
                // The count is written only for dual-SIM devices and is 0 when no
                // SubscriptionManager is available.
                int count = 0;
                if (sm != null) {
                    if (sm.getActiveSubscriptionInfoForSimSlotIndex(0) != null) {
                        ++count;
                    }
                    if (sm.getActiveSubscriptionInfoForSimSlotIndex(1) != null) {
                        ++count;
                    }
                }
                extras.putInt("physical_sim_count", count);
            }
            // A RuntimeException from the subscription queries is swallowed, and keys already
            // written stay in the Bundle.
            try {
                if (sm != null) {
                    List<SubscriptionInfo> subscriptionInfoList = sm.getActiveSubscriptionInfoList();
                    if (subscriptionInfoList != null) {
                        for (SubscriptionInfo subscriptionInfo : subscriptionInfoList) {
                            int mnc = subscriptionInfo.getMnc();
                            // A single-digit MNC is padded to two digits: MCC 123 with MNC 5 gives
                            // "12305". Two- and three-digit MNCs are appended as they are.
                            String mccAndMnc = subscriptionInfo.getMcc() + (mnc < 10 ? "0" : "") + mnc;
                            // Any slot index other than 0 is stored under "mcc_mnc_1", so a later
                            // subscription can overwrite an earlier one.
                            extras.putString(subscriptionInfo.getSimSlotIndex() == 0 ? "mcc_mnc_0" : "mcc_mnc_1", mccAndMnc);
                        }
                    }
                }
            } catch (RuntimeException ignored) {
            }
        }
    }

    /**
     * Fill in a Bundle with currently used language.
     */
    public static void putLanguage(Bundle extras) {
        extras.putString("used_language", Locale.getDefault().toString());
    }

    /**
     * sm must not be null, because it is dereferenced here and in getDefaultDataSubId. The method
     * returns -1 without READ_PHONE_STATE or when the default data subscription has no active
     * info.
     */
    public static int getSimSlotIndex(Context context, SubscriptionManager sm) {
        int defaultDataSubId = getDefaultDataSubId(sm);
        if (PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            SubscriptionInfo subscriptionInfo = sm.getActiveSubscriptionInfo(defaultDataSubId);
            if (subscriptionInfo != null) {
                return subscriptionInfo.getSimSlotIndex();
            }
        }
        return -1;
    }

    /**
     * Returns -1 when the reflective path fails. getMethod finds only public methods, and
     * exceptions thrown by the invoked method arrive wrapped in InvocationTargetException, which
     * the catch covers.
     */
    public static int getDefaultDataSubId(SubscriptionManager sm) {
        if (isAtLeastNougat()) {
            // Gets the default data subscription ID.
            return SubscriptionManager.getDefaultDataSubscriptionId();
        }

        // use of reflection to call the hidden method or return -1
        try {
            Class<?> smClass = Class.forName(sm.getClass().getName());
            Method defaultDataSubIdMethod = smClass.getMethod("getDefaultDataSubId");
            return (Integer) defaultDataSubIdMethod.invoke(sm);
        } catch (ReflectiveOperationException ignored) {
        }

        return -1;
    }

    public static boolean isAtLeastNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Only the night bits of the application's current configuration are checked, so an undefined
     * night mode counts as not dark.
     */
    public static boolean isDarkMode() {
        return (DialerApp.getInstance().getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Returns true only when data is known to be off; a missing service, a thrown exception or a
     * failed reflection all give false. Below Oreo, getDeclaredMethod and setAccessible reach a
     * method the public API does not expose.
     */
    public static boolean isMobileDataDisabled(Context context) {
        if (isAtLeastOreo()) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                return manager != null && !manager.isDataEnabled();
            } catch (RuntimeException e) {
                return false;
            }
        } else {
            // use of reflection to call the hidden method or return false
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm != null) {
                    Class<?> cmClass = Class.forName(cm.getClass().getName());
                    Method mobileDataEnabledMethod = cmClass.getDeclaredMethod("getMobileDataEnabled");
                    mobileDataEnabledMethod.setAccessible(true);
                    return !(Boolean) mobileDataEnabledMethod.invoke(cm);
                }
            } catch (ReflectiveOperationException ignored) {
            }
        }

        return false;
    }

    /**
     * Returns false both for a missing package and for one that is installed but disabled.
     */
    public static boolean isPackageEnabled(Context context, String packageName) {
        boolean enabled = false;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getPackageInfo(packageName, 0).applicationInfo;
            if (applicationInfo != null) {
                enabled = applicationInfo.enabled;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return enabled;
    }

    @SuppressLint("MissingPermission")
    public static boolean isActiveSubscription(Context context, SubscriptionInfo si) {
        // Returns true only when si equals the active info of the default data subscription;
        // without READ_PHONE_STATE it returns false.
        SubscriptionManager subscriptionManager = context.getSystemService(SubscriptionManager.class);
        int defaultDataSubId = getDefaultDataSubId(subscriptionManager);
        if (PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return si.equals(subscriptionManager.getActiveSubscriptionInfo(defaultDataSubId));
        }
        return false;
    }

    public static boolean isWifiDisabled(Context context) {
        boolean disabled = false;
        try {
            // The application context is used to obtain the WifiManager, not the caller's own
            // context.
            WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (null != wifiManager) {
                disabled = !wifiManager.isWifiEnabled();
            }
        } catch (RuntimeException ignored) {
            // ignore any exceptions that might occur getting Wifi status
        }
        return disabled;
    }

    public static boolean isExcludedModel(Context context) {
        if (!excludedModelChecked) {
            // Build.MODEL must equal an entry in the excluded_models resource exactly; no partial
            // or case-insensitive match is made.
            List<String> excludedModels = Arrays.asList(context.getResources().getStringArray(R.array.excluded_models));
            excludedModel = excludedModels.contains(Build.MODEL);
            excludedModelChecked = true;
        }
        return excludedModel;
    }

    /**
     * Overlay mode stands in for in-call screening on the excluded models.
     */
    public static boolean isOverlaySupported(Context context) {
        return isExcludedModel(context);
    }

    public static boolean isNetworkRestricted(Context context) {
        // The network counts as restricted when airplane mode is on, or when Wi-Fi and mobile data
        // are both off.
        return SubscriptionUtils.isAirplaneModeOn(context) || (isWifiDisabled(context) && isMobileDataDisabled(context));
    }

    public static boolean isHuaweiDevice() {
        // Brand checks lower-case Build.BRAND and look for a substring, so any brand string
        // containing the name matches.
        return android.os.Build.BRAND.toLowerCase().contains("huawei");
    }

    public static boolean isAtLeastNougatMr1() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
    }

    public static boolean isMarshmallow() {
        // This is true only for exactly Marshmallow, not for later versions.
        return android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.M;
    }

    public static boolean isOppoDevice() {
        return Build.BRAND.toLowerCase().contains("oppo");
    }

    public static boolean isAtLeastOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isAtLeastPie() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * Unlike isPackageEnabled, this returns true for an installed package even when it is
     * disabled.
     */
    public static boolean isPackageInstalled(@NonNull Context context, @NonNull String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAtLeastQ() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** From Android 15 on, windows draw behind the system bars. */
    public static boolean isEdgeToEdgeEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM;
    }

    public static boolean isAtLeastR() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static boolean isAtLeastS() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    public static boolean isSamsungDevice() {
        return android.os.Build.BRAND.toLowerCase().contains("samsung");
    }

    public static boolean isSonyDevice() {
        return android.os.Build.BRAND.toLowerCase().contains("sony");
    }

}
