package com.orange.phone.spam;

import app.snackbar.SnackbarActionListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.util.DeviceUtils;
import com.orange.phone.util.SubscriptionUtils;
import com.orange.phone.util.UiUtil;

/**
 * A class to handle user interactions with the banner
 * (on-click procedure + on-dismiss procedure)
 */
class SpamBannerCallback implements SnackbarActionListener {
    final SpamProtectionSettings manager;
    final SpamProtectionManager.MODE mode;
    final Context context;
    final Activity activity;

    /**
     * The mode is fixed when the banner is built, so a later click acts on the mode shown then,
     * even if it has changed since.
     */
    SpamBannerCallback(SpamProtectionSettings limitedAntispamManager, SpamProtectionManager.MODE mode, Context context, Activity activity) {
        this.manager = limitedAntispamManager;
        this.mode = mode;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void onAction() {
        // Only DISABLED mode with a first configuration still pending goes on to the connectivity
        // checks below. Every other case opens the spam protection screen and returns.
        if (!SpamProtectionSettings.isDisabledForBanner(mode) || !MultiServiceManager.getInstance().isFirstConfigPending()) {
            // Not disabled, or no first configuration pending: open the spam protection screen
            UiUtil.startActivityForResultQuietly(activity, new Intent(activity, SpamProtectionActivity.class));
            return;
        }
        if (SubscriptionUtils.isAirplaneModeOn(context)) {
            SpamProtectionSettings.getTag();
            // Airplane mode
            UiUtil.startActivitySafely(context, new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
        } else if (DeviceUtils.isWifiDisabled(context) && DeviceUtils.isMobileDataDisabled(context)) {
            // The internet connectivity panel action exists only from Android Q (API 29). On older
            // versions nothing is started when Wi-Fi and mobile data are both off.
            if (DeviceUtils.isAtLeastQ()) {
                SpamProtectionSettings.getTag();
                // Not in airplane mode but no internet connection: open the internet connectivity panel
                UiUtil.startActivitySafely(context, new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY));
            } else {
                SpamProtectionSettings.getTag();
            }
        } else {
            // Connectivity seems ok, reason unknown
            SpamProtectionSettings.getTag();
        }
    }

    // Banner dismissed - tracked in OUTDATED mode only
    @Override
    public void onDismissed() {
        if (SpamProtectionSettings.isOutdated(mode)) {
            Analytics.getInstance().trackEvent(context, CoreEventTag.OUTDATED_ANTISPAM_BANNER_DISAPPEAR);
        }
    }
}
