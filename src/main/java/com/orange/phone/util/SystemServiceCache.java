package com.orange.phone.util;

import android.app.role.RoleManager;
import android.content.Context;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache access to system services.
 */
public class SystemServiceCache {

    /**
     * Keyed by entry type, holding TimedValue entries. Every access goes through static
     * synchronized methods sharing the class lock, so the HashMap is never touched concurrently
     * and each read-check-write is atomic.
     */
    private static final Map sCache = new HashMap<>();

    /**
     * Returns the current sim's network operator.
     */
    public static synchronized String getNetworkOperator(Context context) {
        // Check to see if cache contains value
        DialerSystemServiceCache$EntryType key = DialerSystemServiceCache$EntryType.NETWORK_MCC_MNC;
        TimedValue value = (TimedValue) sCache.get(key);
        long now = System.currentTimeMillis();

        // A missing or expired entry triggers a fresh query. Otherwise the cached value is
        // returned without touching the system service.
        if (value == null || TimedValue.isExpired(value, now)) {
            String operator = "";

            TelephonyManager telephonyManager = SubscriptionUtils.getTelephonyManager(context);

            // Without a telephony manager, "" is returned and not cached, so the next call queries
            // again.
            if (telephonyManager == null) {
                return operator;
            }

            operator = telephonyManager.getNetworkOperator();

            // An MCC-MNC holds a 3-digit MCC plus at least 2 MNC digits. Anything shorter than 5
            // characters, e.g. "2080", is cached as "".
            if (operator == null || operator.length() < 5) operator = "";

            // Put value to the cache
            sCache.put(key, new TimedValue(operator, now));

            return operator;
        } else {
            return (String) TimedValue.getValue(value);
        }
    }

    /**
     * Returns the current sim's operator.
     */
    public static synchronized String getSimOperator(Context context) {
        // Check to see if cache contains value
        DialerSystemServiceCache$EntryType key = DialerSystemServiceCache$EntryType.SIM_MCC_MNC;
        TimedValue value = (TimedValue) sCache.get(key);
        long now = System.currentTimeMillis();

        if (value == null || TimedValue.isExpired(value, now)) {
            String operator = "";

            TelephonyManager telephonyManager = SubscriptionUtils.getTelephonyManager(context);

            if (telephonyManager == null) {
                return operator;
            }

            // Cached as returned, with no length check.
            operator = telephonyManager.getSimOperator();

            // Put value to the cache
            sCache.put(key, new TimedValue(operator, now));

            return operator;
        } else {
            return (String) TimedValue.getValue(value);
        }
    }

    /**
     * Indicates whether the dialer application is the default dialer or not.
     *
     * @params context: Application context.
     */
    public static synchronized boolean isDefaultDialerApp(Context context) {
        DialerSystemServiceCache$EntryType key = DialerSystemServiceCache$EntryType.DEFAULT_DIALLER_APP;
        TimedValue value = (TimedValue) sCache.get(key);
        long now = System.currentTimeMillis();

        if (value == null || TimedValue.isExpired(value, now)) {
            boolean isTheDefaultDialerApp = false;
            TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            if (telecomManager != null) {
                String defaultDiallerApp = telecomManager.getDefaultDialerPackage();
                // A null default package is not cached. The false returned is not remembered, and
                // the next call queries again.
                if (defaultDiallerApp != null) {
                    isTheDefaultDialerApp = defaultDiallerApp.equalsIgnoreCase(context.getPackageName());
                    // Put value to the cache
                    sCache.put(key, new TimedValue(isTheDefaultDialerApp, now));
                }
            }
            return isTheDefaultDialerApp;
        } else {
            return (boolean) TimedValue.getValue(value);
        }
    }

    /**
     * Indicates whether the dialer application is used as call screening now or not
     *
     * @params context: Application context.
     */
    public static synchronized boolean isCallScreeningRoleHeld(Context context) {
        DialerSystemServiceCache$EntryType key = DialerSystemServiceCache$EntryType.CALL_SCREENING_ROLE;
        TimedValue value = (TimedValue) sCache.get(key);
        long now = System.currentTimeMillis();

        if (value == null || TimedValue.isExpired(value, now)) {
            boolean isCallScreeningApp = false;
            RoleManager roleManager = (RoleManager) context.getSystemService(Context.ROLE_SERVICE);
            // The result is cached even when the role manager is missing, so false sticks until
            // expiry or resetCache.
            if (roleManager != null) {
                isCallScreeningApp = roleManager.isRoleHeld(RoleManager.ROLE_CALL_SCREENING);
            }
            // Put value to the cache
            sCache.put(key, new TimedValue(isCallScreeningApp, now));
            return isCallScreeningApp;
        } else {
            return (boolean) TimedValue.getValue(value);
        }
    }

    /**
     * Resets the cached value for the specified parameter.
     */
    public static synchronized void resetCache(DialerSystemServiceCache$EntryType key) {
        // Resetting cache for given key
        sCache.remove(key);
    }
}
