package com.orange.phone.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telecom.PhoneAccountHandle;
import android.telephony.SubscriptionInfo;

import com.android.voicemail.impl.configui.greetings.GreetingChooserActivity;
import com.orange.phone.AppUpdater;
import com.orange.phone.DialerApp;
import com.orange.phone.R;
import com.orange.phone.account.PhoneAccountHelper;
import com.orange.phone.calllog.PhoneAccountSubscriptions;
import com.orange.phone.settings.DialerPreferences;
import com.orange.phone.settings.FakeDiallerSettings;
import com.orange.phone.settings.UserSettings;
import com.orange.phone.settings.voicemail.VoicemailAccount;
import com.orange.phone.sphere.SphereManager2;

import app.dialog2.AlertDialogBuilder;
import app.dialog2.ChoiceItem;
import app.dialog2.ConfirmDialog;
import utils.ScreenUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VisualVoicemailUtil {

    /**
     * Supported only when a SIM is in the second group, the device is not in the VVM black list,
     * and shouldDisableVvm returns false.
     */
    public static boolean isVvmSupported(Context context) {
        if (!PhoneNumberCountryUtils.isAnySimInSecondGroup(context)) {
            return false;
        } else {
            if (!isDeviceInVvmBlackList(context, Build.DEVICE)) {
                return !shouldDisableVvm(context);
            }
        }
        return false;
    }

    /**
     * The VVM application does not fit Android devices in the black list.
     *
     * @return True if the device is in the black list
     * false otherwise
     */
    private static boolean isDeviceInBlackList() {
        boolean isAtLeastS = DeviceUtils.isAtLeastS();
        // Before S, Samsung, Sony and Huawei devices are all black-listed.
        boolean isDeviceInBlackList = DeviceUtils.isSamsungDevice() || DeviceUtils.isSonyDevice()
                || DeviceUtils.isHuaweiDevice();
        boolean isHuaweiDevice = DeviceUtils.isHuaweiDevice();
        // From Android S on, only Huawei devices are in the black list
        if (isAtLeastS) {
            isDeviceInBlackList = isHuaweiDevice;
        }
        return isDeviceInBlackList;
    }

    /**
     * Check if the current device fit in our white list for displaying Telephone VVM installation popin
     * when Android VVM does not work correctly
     *
     * @param context App context
     * @return True if the device is in the white list
     * False otherwise
     */
    private static boolean isDeviceInWhiteList(Context context) {
        // Devices before Android Q are never in the white list
        if (!DeviceUtils.isAtLeastQ()) {
            return false;
        }
        FakeDiallerSettings fakeDiallerSettings = FakeDiallerSettings.getInstance();
        // Reached only from Q on. The fake setting then bypasses the resource list.
        if (fakeDiallerSettings.isFakeTelephoneVvmWhitelist()) {
            return true;
        }
        boolean isDeviceInWhiteList = Arrays.asList(context.getResources().getStringArray(R.array.device_whitelist)).contains(Build.DEVICE);
        return isDeviceInWhiteList;
    }

    /**
     * Check if the current device fit in our black list of Android devices where the VVM app does not work correctly.
     *
     * @return True if the device is in the black list
     * false otherwise
     */
    private static boolean isDeviceInVvmBlackList(Context context, String device) {
        FakeDiallerSettings fakeDiallerSettings = FakeDiallerSettings.getInstance();
        // In fake mode the device argument is ignored.
        if (fakeDiallerSettings.isFakeVvmApp()) {
            // The fake set up decides on the black list.
            return fakeDiallerSettings.isFakeVvmBlacklist();
        } else {
            boolean isDeviceInBlackList = Arrays.asList(context.getResources().getStringArray(R.array.vvm_device_blacklist)).contains(device);
            return isDeviceInBlackList;
        }
    }

    public static boolean isVvmActivated(Context context) {
        FakeDiallerSettings fakeDiallerSettings = FakeDiallerSettings.getInstance();
        // In fake mode the fake installation flag decides.
        if (fakeDiallerSettings.isFakeVvmApp()) {
            return fakeDiallerSettings.isFakeVvmInstallation();
        }
        // Either package name, current or old, counts.
        return DeviceUtils.isPackageInstalled(context, context.getString(R.string.vvm_package_prefix))
                || DeviceUtils.isPackageInstalled(context, context.getString(R.string.vvm_old_package_prefix));
    }

    public static boolean hasOperatorVoicemailAccount(Context context) {
        for (VoicemailAccount voicemail : UserSettings.getInstance().getDisplayedVoicemails()) {
            // Only an enabled account whose package matches one of the two VVM package names
            // counts.
            if ((voicemail.name.equals(context.getString(R.string.vvm_package_prefix)) || voicemail.name.equals(context.getString(R.string.vvm_old_package_prefix))) && voicemail.active) {
                return true;
            }
        }
        return false;
    }

    public static void setKeepBannerVisible(Context context, boolean keepBannerVisible) {
        SharedPreferences.Editor prefsEdit = context.getSharedPreferences("VVMBannerPref", Context.MODE_PRIVATE).edit();
        prefsEdit.putBoolean("isKeepOrangeVVMBannerVisible", keepBannerVisible);
        prefsEdit.apply();
    }

    public static boolean isKeepBannerVisible(Context context) {
        // Defaults to true when never set. Without an enabled operator voicemail account the
        // result is false anyway.
        boolean isFirst = context.getSharedPreferences("VVMBannerPref", Context.MODE_PRIVATE)
                .getBoolean("isKeepOrangeVVMBannerVisible", true);

        return isFirst && hasOperatorVoicemailAccount(context);
    }

    public static boolean shouldSkipVvm() {
        boolean shouldSkipVvm = !DialerPreferences.getInstance().isVvmEnabled();
        FakeDiallerSettings fakeDiallerSettings = FakeDiallerSettings.getInstance();
        if (fakeDiallerSettings.isFakeVvmApp()) {
            // Non-short-circuit & gives the same result as && here. Skip only when VVM is disabled
            // and the fake set-up is not configured.
            return shouldSkipVvm & !fakeDiallerSettings.isFakeVvmConfigured();
        } else {
            return shouldSkipVvm;
        }
    }

    public static boolean isVvmEnabledForUser(Context context) {
        return shouldDisableVvm(context) && isVvmActivated(context);
    }

    public static boolean isVisualVoicemailEnabledNow() {
        boolean isCurrentBuiltIn = SphereManager2.getInstance().isCurrentSphereBuiltIn();
        return isCurrentBuiltIn && ScreenUtil.isScreenOn();
    }

    /**
     * Tells whether Android Visual Voicemail should be disabled, depending on the device's
     * presence in the white list or the black list.
     *
     * @param context App context
     * @return True if we should disable Android Visual Voicemail
     * False otherwise
     */
    public static boolean shouldDisableVvm(Context context) {
        // Never perform if the device is in Black List
        if (isDeviceInBlackList()) {
            // The black list is checked first, so a device in both lists gets false. From S on,
            // every device not black-listed ends with true, since isAtLeastS alone satisfies the
            // final expression.
            return false;
        }

        // Perform if the device is in white list
        if (isDeviceInWhiteList(context)) {
            return true;
        }

        // Perform if the application is embedded and first slot is sim first group
        // Perform if DialerPreferences.getInstance().isVoicemailStackEnabled() returns true
        return (AppUpdater.isEmbedded(context)
                && PhoneNumberCountryUtils.isAnySimInFirstGroup(context))
                || DialerPreferences.getInstance().isVoicemailStackEnabled()
                || DeviceUtils.isAtLeastS();
    }

    @SuppressLint("NewApi")
    public static void showGreetingChooser(Activity activity) {
        Context context = DialerApp.getInstance().getContext();
        List<PhoneAccountHandle> phoneAccountHandles = SphereManager2.getInstance().getAccounts();
        // With no phone account nothing happens. One account opens the greeting chooser directly;
        // more show a picker first.
        int count = phoneAccountHandles.size();
        if (count == 1) {
            GreetingChooserActivity.start(activity, phoneAccountHandles.get(0));
        } else if (count > 1) {
            AlertDialogBuilder builder = new AlertDialogBuilder(activity);
            builder.setTitle(R.string.select_phone_account_dialog_title);

            List<ChoiceItem> items = new ArrayList<>();
            PhoneAccountHelper phoneAccountHelper = PhoneAccountHelper.getInstance();

            for (PhoneAccountHandle handle : phoneAccountHandles) {
                SubscriptionInfo subscriptionInfo = PhoneAccountSubscriptions.getSubscriptionForHandle(context, handle);
                String simLabel = phoneAccountHelper.getLabel(context, handle);
                String carrierName = subscriptionInfo == null ? "" : String.valueOf(subscriptionInfo.getCarrierName());
                // An unknown or inactive subscription uses the inactive-SIM format. A missing
                // subscription shows "" as carrier name.
                String subtext = (subscriptionInfo == null || !DeviceUtils.isActiveSubscription(context, subscriptionInfo) ? context.getString(R.string.select_phone_account_dialog_inactive_sim_display_format, simLabel, carrierName) : context.getString(R.string.select_phone_account_dialog_sim_display_format, simLabel, carrierName));
                items.add(new ChoiceItem(subtext, null, false));
            }

            // The chosen index maps back to the same list the items were built from, in the same
            // order.
            builder.setItems(items, i -> openGreetingChooser(activity, phoneAccountHandles, i))
                    .setPositiveButton(R.string.dialog_cancel, null)
                    .setNegativeButton(R.string.dialog_show_all, null);

            ConfirmDialog dialog = builder.create();

            dialog.show();
        }
    }

    private static void openGreetingChooser(Activity activity, List<PhoneAccountHandle> phoneAccountHandles, int i) {
        GreetingChooserActivity.start(activity, phoneAccountHandles.get(i));
    }
}
