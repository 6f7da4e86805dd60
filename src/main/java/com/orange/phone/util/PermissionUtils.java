/*
 * Wraps Android runtime permission checks in boolean helpers, and the single and grouped checks
 * funnel into hasPermission, which compares checkSelfPermission against PERMISSION_GRANTED.
 * Grouped checks join several permissions with short-circuit AND, and some require an extra
 * permission only on newer releases, using DeviceUtils version tests. It also reads the results of
 * a permission request, opens the overlay settings screen, and reports the call screening role on
 * Q and later.
 */
package com.orange.phone.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

public class PermissionUtils {

    public static boolean isSpecialPermissionGranted(final Context context){
        // Before Q the role is not checked at all, so the result is false.
        if (DeviceUtils.isAtLeastQ()) {
            return SystemServiceCache.isCallScreeningRoleHeld(context);
        }
        return false;
    }

    /**
     * The two arrays are read in parallel, index by index, in the shape a permission request
     * callback delivers, so grantResults must be at least as long as permissions. Returns true at
     * the first denied permission for which no rationale should be shown, which the platform
     * reports once the user has blocked further prompts. Example: CAMERA granted and RECORD_AUDIO
     * denied with no rationale gives true, and empty arrays give false.
     */
    public static boolean isPermissionPermanentlyDenied(Activity activity, String[] permissions, int[] grantResults) {
        for (int i = 0, len = permissions.length; i < len; i++) {
            String permission = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                boolean showRequest = activity.shouldShowRequestPermissionRationale(permission);
                if (!showRequest) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasCallPermissions(final Context context) {
        // Every permission must be granted, and the chain stops at the first missing one.
        boolean hasPermissions =
                hasPermission(context, Manifest.permission.CALL_PHONE)
                        && hasPermission(context, Manifest.permission.READ_CALL_LOG)
                        && hasPermission(context, Manifest.permission.WRITE_CALL_LOG)
                        && hasPermission(context, Manifest.permission.PROCESS_OUTGOING_CALLS)
                        && hasPermission(context, Manifest.permission.ADD_VOICEMAIL)
                        && hasPermission(context, Manifest.permission.READ_PHONE_STATE);

        // If we're running Android S or higher, we must also have phone numbers permission.
        if (hasPermissions && DeviceUtils.isAtLeastS()) {
            // Only reached when all earlier checks passed, so the assignment here acts as one more
            // AND.
            hasPermissions = hasPermission(context, Manifest.permission.READ_PHONE_NUMBERS);
        }
        return hasPermissions;
    }

    public static boolean hasPhoneStatePermissions(final Context context) {
        // Before S the second term is true without checking READ_PHONE_NUMBERS.
        return hasPermission(context, Manifest.permission.READ_PHONE_STATE)
                && (!DeviceUtils.isAtLeastS() || hasPermission(context, Manifest.permission.READ_PHONE_NUMBERS));
    }

    public static void requestOverlayPermission(Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }
        // The package: URI opens the overlay settings page for this app itself, and the outcome
        // comes back to the activity's result callback under requestCode.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
    }

    public static boolean hasCameraPermission(final Context context) {
        return hasPermission(context, Manifest.permission.CAMERA);
    }

    public static boolean hasContactsPermission(final Context context) {
        return hasPermission(context, Manifest.permission.WRITE_CONTACTS)
                && hasPermission(context, Manifest.permission.READ_CONTACTS);
    }

    public static boolean hasStoragePermission(final Context context) {
        return hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean hasLocationPermission(final Context context) {
        return hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                && hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static boolean canDrawOverlays(final Context context) {
        return Settings.canDrawOverlays(context);
    }

    public static boolean hasPermission(final Context context, final String permission) {
        // Throws on a null context, so every helper that funnels here needs a non-null one.
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checks if the app has the ability to read the call logs.
     *
     * @param context Application context.
     * @return {@code True} if the call log read permission is granted.
     */
    public static boolean hasCallLogPermission(final Context context) {
        return hasPermission(context, Manifest.permission.READ_CALL_LOG);
    }

    public static boolean hasReadContactsPermission(Context context) {
        return hasPermission(context, Manifest.permission.READ_CONTACTS);
    }

    public static boolean hasVoicemailPermission(Context context) {
        return hasPermission(context, Manifest.permission.READ_VOICEMAIL);
    }

    public static boolean hasRecordAudioPermission(Context context) {
        return hasPermission(context, Manifest.permission.RECORD_AUDIO);
    }

    public static boolean hasSendSmsPermission(Context context) {
        return hasPermission(context, Manifest.permission.SEND_SMS);
    }
}
