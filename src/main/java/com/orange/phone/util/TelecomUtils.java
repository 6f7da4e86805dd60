/*
 * Wraps TelecomManager calls behind permission checks. Each telecom call needs either active Wi-Fi
 * calling or MODIFY_PHONE_STATE, and a SecurityException from the framework is swallowed.
 * getCallLogUri picks the call-log URI that includes voicemail rows only when voicemail access is
 * available.
 */
package com.orange.phone.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.CallLog;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

public final class TelecomUtils {

    @SuppressLint("MissingPermission")
    public static void cancelMissedCallsNotification(Context context) {
        if (!hasTelephonyPermission(context)) {
            return;
        }

        try {
            getTelecomManager(context).cancelMissedCallsNotification();
        } catch (SecurityException e) {
            // Ignored when not authorized
        }
    }

    public static Uri getCallLogUri(Context context) {
        // Voicemail rows are requested only when both voicemail permissions are granted or Wi-Fi
        // calling is active.
        return hasVoicemailPermission(context)
                ? CallLog.Calls.CONTENT_URI_WITH_VOICEMAIL
                : CallLog.Calls.CONTENT_URI;
    }

    @SuppressLint("MissingPermission")
    public static boolean handleMmiCode(Context context, String code, PhoneAccountHandle phoneAccountHandle) {
        if (!hasTelephonyPermission(context)) {
            return false;
        }

        try {
            if (phoneAccountHandle == null) {
                return getTelecomManager(context).handleMmi(code);
            }
            return getTelecomManager(context).handleMmi(code, phoneAccountHandle);
        } catch (SecurityException e) {
            // Not authorized: the code is reported as not handled
        }

        return false;
    }

    private static boolean hasTelephonyPermission(Context context) {
        // Active Wi-Fi calling is accepted in place of MODIFY_PHONE_STATE.
        return NetworkUtils.isWifiCallingActive(context) ||
                hasPermission(context, android.Manifest.permission.MODIFY_PHONE_STATE);
    }

    public static boolean hasVoicemailPermission(Context context) {
        return NetworkUtils.isWifiCallingActive(context) ||
                (hasPermission(context, android.Manifest.permission.READ_VOICEMAIL) &&
                        hasPermission(context, android.Manifest.permission.WRITE_VOICEMAIL));
    }

    private static TelecomManager getTelecomManager(Context context) {
        return (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
    }

    private static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
