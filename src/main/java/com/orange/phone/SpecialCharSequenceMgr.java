/*
 * Recognizes special codes typed on the dialer keypad and acts on them: it shows device
 * identifiers or regulatory information, runs supplementary MMI codes, reads a SIM contact entry
 * into the input field, forwards secret codes to the system and launches device test or
 * engineering activities. handleKeypadCode strips separators, tries the handlers in a fixed order,
 * stops at the first that returns true and reports that code to analytics. The SIM contact lookup
 * is asynchronous. The static queryHandler holds the single query in flight, so a new query or
 * cleanup cancels the previous one. With several call-capable accounts and no usable default, an
 * account picker is shown and its callback continues the work.
 */
package com.orange.phone;

import app.dialog2.AlertDialogBuilder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.orange.phone.account.AccountSelectDialogFragment;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.calllog.PhoneAccountSubscriptions;
import com.orange.phone.util.DeviceUtils;
import com.orange.phone.util.NetworkUtils;
import com.orange.phone.util.PermissionUtils;
import com.orange.phone.util.TelecomUtils;
import com.orange.phone.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Applied to the whole class, covering the telephony calls made without explicit permission checks
 * here.
 */
@SuppressLint("MissingPermission")
public class SpecialCharSequenceMgr {

    /**
     * Optional preinstalled test activity; hasFieldTestActivity checks that it resolves before
     * handleFieldTestCode starts it.
     */
    private static final ComponentName mmiTestComponent = new ComponentName("com.jrdcom.mmitest", "com.jrdcom.mmitest.common.MmiTest");
    /**
     * Engineering activity; when it is absent, the start fails with ActivityNotFoundException and
     * the code is reported as not handled.
     */
    private static final ComponentName wgComponent = new ComponentName("com.reallytek.wg", "com.reallytek.wg.activity.MainActivity");
    /**
     * Broadcast receiver that is the explicit target for the validation secret code.
     */
    private static final ComponentName validationToolsComponent = new ComponentName("com.sprd.validationtools", "com.sprd.validationtools.ValidationToolsBroadcastReceiver");

    /**
     * The SIM contact query currently running, if any; startAdnQuery replaces it and cleanup
     * cancels and clears it.
     */
    private static AdnQueryHandler queryHandler;

    public static void cleanup() {

        // The handler is only touched from the main thread; other threads get a logged error and
        // the query is left running.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Log.wtf("SpecialCharSequenceMgr", "cleanup() is called outside the main thread");
            return;
        }
        if (queryHandler != null) {
            queryHandler.cancelQuery();
            queryHandler = null;
        }
    }

    private static boolean handleAdnRequest(final Context context, String input,
        final EditText field) {

        TelephonyManager telephonyManager = (TelephonyManager)
            context.getSystemService(Context.TELEPHONY_SERVICE);
        // The lookup is only attempted on GSM phones and only while the keyguard is not
        // restricting input.
        if (telephonyManager != null && telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
            KeyguardManager keyguardManager = (KeyguardManager) context
                .getSystemService(Context.KEYGUARD_SERVICE);

            if (!keyguardManager.inKeyguardRestrictedInputMode()) {
                int len = input.length();
                // Accepts two to four characters ending in "#": "12#" parses to 12 and gives
                // position 11, so entries are counted from 1. Strings with non-digits such as
                // "*1#" throw NumberFormatException and fall through to false.
                if (len > 1 && len < 5 && input.endsWith("#")) {
                    try {
                        int index = Integer.parseInt(input.substring(0, len - 1));
                        final AdnQueryHandler handler = new AdnQueryHandler(
                            context.getContentResolver());
                        AdnQueryCookie cookie = new AdnQueryCookie(index - 1, handler, -1);
                        cookie.position = index - 1;
                        cookie.setEditText(field);

                        // create the progress dialog
                        cookie.progressDialog = new ProgressDialog(context);
                        cookie.progressDialog.setTitle(2131887807);
                        cookie.progressDialog.setMessage(context.getText(2131887806));
                        cookie.progressDialog.setIndeterminate(true);
                        // Cancelling the dialog notifies the cookie, which is registered as the
                        // cancel listener.
                        cookie.progressDialog.setCancelable(true);
                        cookie.progressDialog.setOnCancelListener(cookie);
                        cookie.progressDialog.getWindow().addFlags(
                            WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
                        TelecomManager telecomManager =
                            (TelecomManager) context
                                .getSystemService(Context.TELECOM_SERVICE);
                        List<PhoneAccountHandle> subscriptionAccountHandles =
                            PhoneAccountSubscriptions.getCallCapableHandles(context);

                        PhoneAccountHandle defaultOutgoingAccount =
                            PhoneAccountSubscriptions.getDefaultOutgoingHandle();

                        // A default account counts only if it is also among the call-capable
                        // handles.
                        boolean hasDefaultOutgoingAccount =
                            defaultOutgoingAccount != null && subscriptionAccountHandles
                                .contains(defaultOutgoingAccount);

                        // Query directly when there is a single account or a default outgoing one.
                        if (subscriptionAccountHandles.size() == 1 || hasDefaultOutgoingAccount) {
                            startAdnQuery(handler, cookie,
                                telecomManager.getAdnUriForPhoneAccount(null));

                        } else if (subscriptionAccountHandles.size() > 1) {
                            AccountSelectDialogFragment
                                .newInstance(2131887006, subscriptionAccountHandles,
                                    new SpecialCharSequenceMgr$HandleAdnEntryAccountSelectedCallback(telecomManager,
                                        handler, cookie))
                                .show(((Activity) context).getFragmentManager(),
                                    "tag_select_acct_fragment");
                            // The picker's callback runs the query after the user chooses, so the
                            // code is already consumed here.
                            return true;
                        } else {
                            // Since we have no accounts to query, just return.
                            return false;
                        }

                        return true;
                    } catch (NumberFormatException ex) {
                        // ignore
                    }
                }
            }


        }
        return false;
    }

    static void setQueryHandler(AdnQueryHandler handler) {
        queryHandler = handler;
    }

    /**
     * Package-visible entry to startAdnQuery for callers outside this class.
     */
    static void runAdnQuery(AdnQueryHandler handler, AdnQueryCookie cookie, Uri adnUri) {
        startAdnQuery(handler, cookie, adnUri);
    }

    private static void startAdnQuery(AdnQueryHandler handler, AdnQueryCookie cookie, Uri adnUri) {
        // With any argument null, nothing happens, no dialog is shown and the previous query keeps
        // running.
        if (handler != null && cookie != null && adnUri != null) {
            cookie.progressDialog.show();

            // query the number column of the ADN entries
            handler.startQuery(-1, cookie, adnUri, new String[]{
                "number",
            }, null, null, null);

            // Replace the current query handler, if any.
            if (queryHandler != null) queryHandler.cancelQuery();

            // Only the latest handler is kept, after the previous one has been cancelled.
            queryHandler = handler;
        }
    }

    /**
     * Shows the device IMEIs, and the serial number when available, for the {@code *#06#} code.
     *
     * @param context   the context to use
     * @param inputCode the dialed code, without separators
     * @return false if the inputCode doesn't match the pattern, true otherwise.
     */
    private static boolean handleImeiCode(Context context, String inputCode) {
        TelephonyManager telephonyManager =
            (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Exact match on the code after separators have been stripped.
        if (telephonyManager != null && inputCode.equals("*#06#")) {
            // From Android Q, reading device identifiers needs the privileged phone-state
            // permission or carrier privileges; without them only a toast appears, but the code is
            // still consumed.
            if (DeviceUtils.isAtLeastQ()
                && !PermissionUtils.hasPermission(context, "android.permission.READ_PRIVILEGED_PHONE_STATE")
                && !telephonyManager.hasCarrierPrivileges()) {
                Toast.makeText(context, 2131886709, Toast.LENGTH_LONG).show();
            } else {
                // One label resource is chosen by phone type and used to format the identifier of
                // every slot.
                int labelResId = telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM
                    ? 2131886708 : 2131886710;
                List<String> deviceIds = new ArrayList<>();
                // One line per slot with a non-empty identifier, so a two-slot phone shows at most
                // two identifier lines.
                for (int slot = 0; slot < telephonyManager.getPhoneCount(); slot++) {
                    String deviceId = telephonyManager.getDeviceId(slot);
                    if (!TextUtils.isEmpty(deviceId)) {
                        deviceIds.add(context.getString(labelResId, deviceId));
                    }
                }
                // The serial number is added only on Android O through P and only when the
                // phone-state permissions are granted.
                if (!DeviceUtils.isAtLeastQ() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && PermissionUtils.hasPhoneStatePermissions(context)) {
                    String serial = Build.getSerial();
                    if (!TextUtils.isEmpty(serial)) {
                        deviceIds.add(context.getString(2131886712, serial));
                    }
                }
                // The dialog cannot be cancelled by touching outside it and is closed only with
                // the OK button.
                new AlertDialogBuilder(context)
                    .setTitle(2131886711)
                    .setItems(deviceIds, null)
                    .setPositiveButton(android.R.string.ok, null)
                    .setCancelable(false)
                    .create()
                    .show();
            }
            return true;
        }
        return false;
    }

    /**
     * Handles secret codes. These codes are of the form &#42;&#35;&#42;&#35;CODE&#35;&#42;&#35;&#42;
     * The code is removed from the string and sent to the system as a secret code.
     *
     *@see TelephonyManager#sendDialerSpecialCode(String)
     *
     * @param context
     * @param input
     *            The text after the call button has been pressed on the Dialer.
     * @return True, if the input is a secret code and false otherwise.
     */
    private static boolean handleSecretCode(final Context context, String input) {
        // Secrets codes are enclosed by *#*# and #*#*
        int len = input.length();
        String secretCode;
        // A length above 8 requires at least one character between the markers: "*#*#123#*#*"
        // yields "123", while "*#*##*#*" yields an empty code and returns false.
        if (len > 8 && input.startsWith("*#*#") && input.endsWith("#*#*")) {
            secretCode = input.substring(4, len - 4);

        } else {
            secretCode = "";
        }

        if (!TextUtils.isEmpty(secretCode)) {

            // The validation code is tried first and, when sent, skips the system path below.
            if (handleUnisocSecretCode(context, secretCode)) return true;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    // On Android O and later, the code reaches the system only while Wi-Fi calling
                    // is reported active; otherwise the method returns false and later handlers
                    // get a chance.
                    if (NetworkUtils.isWifiCallingActive(context)) {
                        TelephonyManager telephonyManager =
                                (TelephonyManager) context.getSystemService(
                                        Context.TELEPHONY_SERVICE);
                        if (telephonyManager != null) {
                            telephonyManager.sendDialerSpecialCode(secretCode);
                            return true;
                        }
                    }
                } catch (SecurityException | IllegalStateException e) {
                    // Security or state errors make the code count as not handled, so
                    // handleKeypadCode tries the remaining handlers.
                    return false;
                }

            } else {
                try {
                    // Send the secret code to keep retro-compatibility before API 26.
                    Intent intent = new Intent("android.provider.Telephony.SECRET_CODE",
                            Uri.parse("android_secret_code://" + secretCode));
                    // On releases before O, the code is delivered as a broadcast whose data URI
                    // carries the code.
                    context.sendBroadcast(intent);
                    return true;

                } catch (SecurityException e) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Handles secret codes to launch engineering menu
     */

    private static boolean handleEngineeringCode(Context context, String input) {
        // Matching ignores case; the second code opens the same activity with an extra flag set,
        // and true is returned only when the activity starts.
        if (input.equalsIgnoreCase("*#87#")) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(wgComponent);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            try{
                context.startActivity(intent);
            } catch(ActivityNotFoundException ex) {
                return false;
            }
        } else if(input.equalsIgnoreCase("*#878787878787#")){
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(wgComponent);
            intent.putExtra("no_check_ate", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

            try{
                context.startActivity(intent);
            } catch(ActivityNotFoundException ex) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Handles the Unisoc validation tools secret code 83789.
     *
     * @param context
     * @param secretCode
     * @return True, if the secret code is recognized and sent.
     */
    private static boolean handleUnisocSecretCode(Context context, String secretCode) {

            // Only this one code is handled; a failed broadcast also returns false, so
            // handleSecretCode continues with its normal path.
            if (!"83789".equalsIgnoreCase(secretCode)) {
                return false;
            }

            Intent intent = new Intent("com.unisoc.action.UNISOC_SECRET_CODE",
                Uri.parse("unisoc_secret_code://" + secretCode));
            intent.setComponent(validationToolsComponent);
            // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach the receiver even when its
            // app has never been launched.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            try {
                context.sendBroadcast(intent);
                return true;
            } catch (RuntimeException e) {
            }
        return false;
    }

    private static boolean handleFieldTestCode(final Context context, String inputCode) {
        // orange field test code in case of mmi test activity exists (is enabled)
        if (hasFieldTestActivity(context) && inputCode.equalsIgnoreCase("*#2886#")) {
            final Intent intent = new Intent();
            intent.setComponent(mmiTestComponent);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            UiUtil.startActivitySafely(context, intent);
            return true;
        }
        return false;
    }

    /**
     * This function handle all keypad input where a code was entered
     */
    public static boolean handleKeypadCode(Context context, String inputCode, EditText field) {
        // Stripping separators lets codes typed with pauses or formatting match the exact strings
        // below. The order matters: the first handler returning true wins, so "12#" passes the
        // IMEI, regulatory and supplementary checks and is taken as a SIM contact request.
        inputCode = PhoneNumberUtils.stripSeparators(inputCode);

        // handle IMEI code *#06#
        if (handleImeiCode(context, inputCode)) {

        }
        // handle regulatory code *#07#
        else if (handleRegulatoryCode(context, inputCode)) {

        }
        // handle supplementary code
        else if (handleSupplementaryCode(context, inputCode)) {

        }
        // ADN (SIM contact) request
        else if (handleAdnRequest(context, inputCode, field)) {

        }
        //Secret code detection
        else if (handleSecretCode(context, inputCode)) {

        }
        // field test code
        else if (handleFieldTestCode(context, inputCode)) {

        }
        // engineering code
        else if (handleEngineeringCode(context, inputCode)) {

        }
        else {
            return false;
        }

        // for all eligible handled code report event to analytics
        Bundle eventDetails = new Bundle();
        eventDetails.putString("code", inputCode);
        Analytics.getInstance().trackEvent(context, CoreEventTag.MMI_FROM_KEYBOARD, eventDetails);
        return true;
    }

    private static boolean handleSupplementaryCode(Context context, String inputCode) {

        // handle supplementary codes **04...# and **05...#
        if (inputCode.startsWith("**04") || inputCode.startsWith("**05")) {
            if (inputCode.endsWith("#")) {
                List<PhoneAccountHandle> subscriptionAccountHandles =
                    PhoneAccountSubscriptions.getCallCapableHandles(context);

                PhoneAccountHandle defaultOutgoingAccount =
                    PhoneAccountSubscriptions.getDefaultOutgoingHandle();

                boolean hasDefaultOutgoingAccount = defaultOutgoingAccount != null
                    && subscriptionAccountHandles.contains(defaultOutgoingAccount);

                if (subscriptionAccountHandles.size() == 1 || hasDefaultOutgoingAccount) {
                    // With a single account or a usable default, the code runs directly, and the
                    // result of handleMmiCode decides whether it counts as handled.
                    return TelecomUtils.handleMmiCode(context, inputCode, null);
                } else if (subscriptionAccountHandles.size() > 1) {
                    AccountSelectDialogFragment
                        .newInstance(2131887006, subscriptionAccountHandles,
                            new SpecialCharSequenceMgr$HandleMmiAccountSelectedCallback(context, inputCode))
                        .show(((Activity) context).getFragmentManager(),
                            "tag_select_acct_fragment");
                    // No further operation to do:  Done in callback of the dialog.
                }
                return true;
            }
        }

        return false;
    }

    private static boolean handleRegulatoryCode(final Context context, String inputCode) {
        // get regulatory informations
        if (inputCode.equals("*#07#")) {
            Intent intent = new Intent(Settings.ACTION_SHOW_REGULATORY_INFO);
            // True is returned whether or not the settings screen could be started.
            UiUtil.startActivitySafely(context, intent);
            return true;
        }
        return false;
    }

    private static boolean hasFieldTestActivity(final Context context) {
        // check if field test activity exist (has been integrated in apk)
        final Intent intent = new Intent();
        intent.setComponent(mmiTestComponent);
        // MATCH_DEFAULT_ONLY requires the activity to accept a default-category intent for it to
        // count as present.
        return context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }
}
