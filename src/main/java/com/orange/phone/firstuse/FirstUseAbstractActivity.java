/*
 * Shared first-use flow for the setup screens. It may ask for the call-screening role, then the
 * default-dialer role, then runtime permissions, and finally opens the overlay explanation or the
 * dialer. Each step is asynchronous, so the chain continues from onActivityResult (codes 5050,
 * 5046, 10039) and onRequestPermissionsResult (1511). The three boolean fields carry state into
 * onResume, which moves the flow on after a system dialog. Each exit to another screen starts it
 * and finishes this activity.
 */
package com.orange.phone.firstuse;

import vvm.ProviderSupport;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.orange.phone.DialtactsActivity;
import com.orange.phone.ODActivity;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.settings.DialerPreferences;
import com.orange.phone.settings.UserSettings;
import com.orange.phone.settings.voicemail.VoicemailSettingsPreferenceActivity;
import com.orange.phone.util.AppHelper;
import com.orange.phone.util.DeviceInfo;
import com.orange.phone.util.DeviceUtils;
import com.orange.phone.util.NetworkUtils;
import com.orange.phone.util.PermissionUtils;
import com.orange.phone.util.UiUtil;
import com.orange.phone.util.VisualVoicemailUtil;

import overlay.tracking.OverlayModeSettings;

import java.util.ArrayList;
import java.util.List;

public abstract class FirstUseAbstractActivity extends ODActivity {

    /**
     * Set when the default-dialer request returns without RESULT_OK; onResume clears it after
     * acting on it once.
     */
    protected boolean defaultDialerDeclined;
    /**
     * Set once the default-dialer request has returned, whatever the result.
     */
    protected boolean defaultDialerReturned;
    protected boolean flowStarted;

    /**
     * The call-screening role is requested first only when the feature is enabled and the role is
     * not yet held; otherwise the flow goes straight to the default-dialer request.
     */
    protected void checkOverlayThenStart() {
        if (AppHelper.isFeatureEnabled()) {
            if (!PermissionUtils.isSpecialPermissionGranted(this)) {
                // Call screening role not held yet: request it, the flow goes on in onActivityResult
                UiUtil.requestCallScreeningRole(this, 5050);
                return;
            }
        }
        requestDefaultDialer();
    }

    protected void requestDefaultDialer() {
        flowStarted = true;
        // When Wi-Fi calling is active the default-dialer popup is skipped. Otherwise the result
        // comes back in onActivityResult with code 5046.
        if (NetworkUtils.isWifiCallingActive(this)) {
            // skip request DD popup, but still need others features to be set
            startPermissionRequests();
        } else {
            Analytics.getInstance().trackEvent(this, CoreEventTag.DEFAULT_DIALER_POPUP_FIRST_USE);
            UiUtil.requestDefaultDialer(this, 5046);
        }
    }

    protected void requestRequiredPermissions() {
        flowStarted = true;
        // The first call only checks. If anything is missing, the second call asks for it, and the
        // outcome arrives in onRequestPermissionsResult with code 1511.
        if (!checkAndRequestPermissions(false, 1511)) {
            checkAndRequestPermissions(true, 1511);
        } else { // all permissions granted
            proceedAfterPermissions();
        }
    }

    /**
     * Returns whether call, contacts and SMS requirements are all met right now. With request true
     * it also asks for whatever is missing, but the returned value still reflects the state before
     * the dialog.
     */
    public boolean checkAndRequestPermissions(boolean request, int code) {
        boolean hasCallPermissions = PermissionUtils.hasCallPermissions(this);
        boolean hasContactsPermission = PermissionUtils.hasContactsPermission(this);
        boolean hasSmsPermission = PermissionUtils.hasSendSmsPermission(this);
        // These two values decide whether SEND_SMS counts. For example, with voicemail settings
        // hidden and shouldDisableVvm() false, the SMS requirement holds without the permission.
        boolean showVoicemailSettings = VoicemailSettingsPreferenceActivity.shouldShowVoicemailSettings(this);
        // SEND_SMS is only required when voicemail settings are shown or shouldDisableVvm() is true
        boolean smsRequirementMet = hasSmsPermission
                | (!showVoicemailSettings && !VisualVoicemailUtil.shouldDisableVvm(this));

        if (request) {
            List<String> permissions = new ArrayList<>();
            if (!hasCallPermissions) {
                permissions.add(Manifest.permission.CALL_PHONE);
                permissions.add(Manifest.permission.READ_CALL_LOG);
                permissions.add(Manifest.permission.WRITE_CALL_LOG);
                permissions.add(Manifest.permission.PROCESS_OUTGOING_CALLS);
                permissions.add(Manifest.permission.READ_PHONE_STATE);
                permissions.add(Manifest.permission.ADD_VOICEMAIL);
                // READ_PHONE_NUMBERS is added to the call group only on Android S and later.
                if (DeviceUtils.isAtLeastS()) {
                    permissions.add(Manifest.permission.READ_PHONE_NUMBERS);
                }
            }
            if (!hasContactsPermission) {
                permissions.add(Manifest.permission.READ_CONTACTS);
                permissions.add(Manifest.permission.WRITE_CONTACTS);
            }
            if (!smsRequirementMet) {
                permissions.add(Manifest.permission.SEND_SMS);
            }

            // When nothing is missing no dialog is shown, so no 1511 result follows.
            if (!permissions.isEmpty()) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), code);
            }
        }

        return hasCallPermissions && hasContactsPermission && smsRequirementMet;
    }

    public void proceedAfterPermissions() {
        DialerPreferences settings = DialerPreferences.getInstance();
        // launchIfNeeded and FirstUseActivity.onCreate read this flag back through
        // isFirstUseDone().
        settings.setFirstUseDone(false);
        ProviderSupport.init(this);
        DeviceInfo.update(this);
        if (DeviceUtils.isOverlaySupported(this)) {
            UserSettings userSettings = UserSettings.getInstance();
            // The overlay explanation is skipped only when overlay mode is active and drawing
            // overlays is allowed; devices without overlay support go straight to the dialer.
            if (!(userSettings.isOverlayActive() && PermissionUtils.canDrawOverlays(this))) {
                // overlay is disabled ==> open overlay explanation
                openOverlayExplanation();
                return;
            }
        }
        openDialtacts();
    }

    protected void openDialtacts() {
        Intent intent = new Intent(this, DialtactsActivity.class);
        intent.putExtra("IS_COMING_FROM_FIRST_USE", true);
        UiUtil.startActivityForResultQuietly(this, intent);
        finish();
    }

    protected void openOverlayExplanation() {
        UiUtil.startActivityForResultQuietly(this, new Intent(this, OverlayExplanationActivity.class));
        finish();
    }

    protected void startPermissionRequests() {
        // ask for cool features if enabled and not granted first
        if (AppHelper.isFeatureEnabled()) {
            // READ_PHONE_NUMBERS is asked for alone first. Its result comes back under the same
            // code 1511, so onRequestPermissionsResult then runs the full check.
            if (needsPhoneNumbersPermission()) {
                requestPhoneNumbersPermission();
            } else {
                // else proceed with runtime permissions
                requestRequiredPermissions();
            }
        } else {
            // proceed with runtime permissions
            requestRequiredPermissions();
        }
    }

    /**
     * True when the feature is enabled, the call-screening permission is held and Wi-Fi calling is
     * off; after a full grant this turns overlay mode on.
     */
    private boolean needsDefaultDialerGrant() {

        return AppHelper.isFeatureEnabled()
                && PermissionUtils.isSpecialPermissionGranted(this)
                && !NetworkUtils.isWifiCallingActive(this);
    }

    private void requestPhoneNumbersPermission() {
        requestPermissions(new String[]{Manifest.permission.READ_PHONE_NUMBERS}, 1511);
    }

    protected void openPermissionExplanation() {
        UiUtil.startActivityForResultQuietly(this, new Intent(this, FirstUsePermissionExplanationActivity.class));
        finish();
    }

    protected boolean needsPhoneNumbersPermission() {
        return DeviceUtils.isAtLeastS()
                && NetworkUtils.isWifiCallingActive(this)
                && !PermissionUtils.hasPermission(this, Manifest.permission.READ_PHONE_NUMBERS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A declined default-dialer request leads to the permission explanation; an accepted one
        // is picked up by onResume through defaultDialerReturned.
        if (requestCode == 5046) {
            defaultDialerReturned = true;
            if (resultCode != Activity.RESULT_OK) {
                defaultDialerDeclined = true;
                openPermissionExplanation();
            }
        } else if (requestCode == 5050) {
            // Once the call-screening request returns, granted or not, the flow moves on to the
            // default-dialer request.
            requestDefaultDialer();
        } else if (requestCode == 10039) {
            // Overlay mode is switched on only if drawing overlays is now allowed, and the flow
            // continues either way.
            if (PermissionUtils.canDrawOverlays(this)) {
                OverlayModeSettings.getInstance(this).setOverlayModeEnabled(true);
            }
            proceedAfterPermissions();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1511) {
            // Checks again without requesting; if anything is still missing after the dialog, the
            // user goes to the explanation screen.
            if (!checkAndRequestPermissions(false, requestCode)) {
                openPermissionExplanation();
            } else {
                if (needsDefaultDialerGrant()) {
                    OverlayModeSettings.getInstance(this).setOverlayModeEnabled(true);
                }
                proceedAfterPermissions();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first branch handles a declined default-dialer request on Android Q and later. It
        // asks for the remaining permissions only when the feature is enabled and the
        // call-screening permission is held.
        if (defaultDialerDeclined && DeviceUtils.isAtLeastQ()) {
            defaultDialerDeclined = false;
            //Request optional remaining permissions if any
            if (AppHelper.isFeatureEnabled() && PermissionUtils.isSpecialPermissionGranted(this)) {
                requestRequiredPermissions();
            }
        } else if (checkAndRequestPermissions(false, 1511)
                && (defaultDialerReturned || !AppHelper.isNotBlocked(this))) {
            // Reached when all permissions are met and either the default-dialer request has
            // returned or AppHelper.isNotBlocked is false.
            proceedAfterPermissions();
        } else {
            // Otherwise permissions are requested again only after a default-dialer return within
            // a flow that this activity started.
            if (defaultDialerReturned && flowStarted) {
                if (needsPhoneNumbersPermission()) {
                    requestPhoneNumbersPermission();
                } else {
                    flowStarted = false;
                    // proceed with runtime permissions
                    requestRequiredPermissions();
                }
            }
        }
    }
}
