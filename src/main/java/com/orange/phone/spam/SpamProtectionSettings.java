/*
 * Works out the current antispam mode from the multi-service state, the user's setup, the
 * connectivity and the local top spam list, then drives the banner and the menu items from that
 * mode. getMode is called fresh by shouldShowBanner, updateMenuItems and showBanner, so each
 * reflects the state at call time. The banner durations, the reminder threshold, the time the
 * banner was last shown and the first-activation flag live in the "SpamProtection" preference
 * store and are cached in fields. Setters write both the preference and the field. showBanner
 * hands the mode it used to a SpamBannerCallback, so the callback acts on the same mode the banner
 * displays.
 */
package com.orange.phone.spam;

import app.snackbar.SnackbarHelper;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;
import android.view.View;

import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.database.TopSpamListTable;
import com.orange.phone.settings.PreferencesStore;
import com.orange.phone.settings.UserSettings;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.settings.multiservice.MultiServiceService;
import com.orange.phone.util.AppHelper;
import com.orange.phone.util.DeviceUtils;
import com.orange.phone.util.NetworkUtils;
import com.orange.phone.util.SubscriptionUtils;
import com.orange.phone.spam.topspamlist.TopSpamListPreferences;
import com.orange.phone.widget.FloatingButtonAnimator;

/**
 * Manages data and user preferences for antispam-related banner and menu items
 */
public class SpamProtectionSettings extends PreferencesStore {
    // Log tag
    private static final String tag = SpamProtectionSettings.class.getSimpleName();
    /**
     * Built lazily by getInstance from the application context.
     */
    private static SpamProtectionSettings instance;

    // View durations for banner
    private int transientDisplayDuration;
    private int permanentDisplayDuration;
    // Reminder for banner
    private long lastSnackbarShownTimestamp;
    private long shownTimeThreshold;
    // First-activation tag
    private boolean sendTagForFirstActivation;

    /**
     * Cached values are read once here; later changes go through the setters, which update the
     * store and the field together.
     */
    private SpamProtectionSettings(Context context) {
        super(context);

        transientDisplayDuration = readInteger("TransientDisplayDuration", 4000);
        permanentDisplayDuration = readInteger("PermanentDisplayDuration", -2);
        lastSnackbarShownTimestamp = readLong("LastSnackbarShownTimestamp", 0);
        // The default threshold is 86,400,000 ms, so an activated banner reappears at most about
        // once a day.
        shownTimeThreshold = readLong("ShownTimeThreshold", 86400 * 1000L); // 1 day
        sendTagForFirstActivation = readBoolean("SendTagForFirstActivation", false);
    }

    /**
     * Holding the application context keeps the singleton from retaining an activity.
     */
    public static SpamProtectionSettings getInstance(Context context) {
        if (instance == null) {
            instance = new SpamProtectionSettings(context.getApplicationContext());
        }
        return instance;
    }

    private void saveLastSnackbarShownTimestamp(long timestamp) {
        writeLong("LastSnackbarShownTimestamp", timestamp);
        lastSnackbarShownTimestamp = timestamp;
    }

    /**
     * The checks run in order and the first match wins. A disabled antispam service gives DISABLED
     * whatever the connectivity, and any deactivation reason comes before the network checks.
     * Example: no connection, local list enabled with 120 entries and an update due gives
     * ACTIVATED_OUTDATED.
     */
    public SpamProtectionManager.MODE getMode(Context context) {
        if (MultiServiceManager.getInstance().antispamService.isDisabled()) {
            return SpamProtectionManager.MODE.DISABLED;
        } else if (getDeactivationReason(context) != null) {
            return SpamProtectionManager.MODE.DEACTIVATED_BY_USER;
        } else if ((DeviceUtils.isNetworkRestricted(context) || !NetworkUtils.isNetworkConnected(context))) {
            // countEntries queries the table on every call, so getMode touches the database
            // whenever the device is offline or restricted.
            if (TopSpamListPreferences.getInstance().isEnabled() && TopSpamListTable.countEntries(context) != 0) {
                if (TopSpamListPreferences.getInstance().isUpdateNeeded()) {
                    // Antispam active, but the local list needs an update
                    return SpamProtectionManager.MODE.ACTIVATED_OUTDATED;
                } else {
                    return SpamProtectionManager.MODE.ACTIVATED_OFFLINE;
                }
            } else {
                // No connection and no usable local list
                return SpamProtectionManager.MODE.DEACTIVATED_OFFLINE;
            }
        } else {
            return SpamProtectionManager.MODE.ACTIVATED_ONLINE;
        }
    }

    /**
     * The prompts and service states are checked in this order and the first hit decides the
     * reason; a null result makes getMode fall through to the connectivity checks.
     */
    public SpamProtectionManager.DEACTIVATION_REASON getDeactivationReason(Context context) {
        if (AppHelper.shouldShowSettingsPrompt(context)) {
            return SpamProtectionManager.DEACTIVATION_REASON.CANNOT_SEND_NUMBERS;
        } else if (AppHelper.shouldShowAnonymousPrompt(context)) {
            return SpamProtectionManager.DEACTIVATION_REASON.NOT_DEFAULT_CALLER_ID;
        } else if (AppHelper.shouldShowDialerPrompt(context)) {
            return null;
        } else if (AppHelper.isNotBlocked(context)) {
            return SpamProtectionManager.DEACTIVATION_REASON.NOT_DEFAULT_DIALLER;
        } else if (DeviceUtils.isExcludedModel(context) && !UserSettings.getInstance().isOverlayActive()) {
            return SpamProtectionManager.DEACTIVATION_REASON.OVERLAY_NOT_ACTIVATED;
        } else if (MultiServiceManager.getInstance().antispamService.isUserDeactivated()) {
            return SpamProtectionManager.DEACTIVATION_REASON.SERVICES_DISABLED_BY_USER;
        } else if (MultiServiceManager.getInstance().antispamService.isAvailable() || MultiServiceManager.getInstance().antispamService.isCguDeactivated()) {
            // Both an available service and one deactivated over the terms map to the same reason.
            return SpamProtectionManager.DEACTIVATION_REASON.TERMS_AND_CONDITIONS_NOT_ACCEPTED;
        } else {
            return null;
        }
    }

    public void setSendTagForFirstActivation(boolean sendTagForActivation) {
        this.sendTagForFirstActivation = sendTagForActivation;
        writeBoolean("SendTagForFirstActivation", sendTagForActivation);
    }

    /**
     * The banner setting must be on. Activated or outdated modes need more time since the last
     * display than the threshold. Example: shown 25 h ago with the one-day default gives true, and
     * shown 2 h ago gives false. The two deactivated modes show with no time check.
     */
    public boolean shouldShowBanner(Context context) {
        if (UserSettings.getInstance().shouldShowAntispamBanner()) {
            SpamProtectionManager.MODE mode = getMode(context);
            if (!isDisabled(mode)) { // not disabled
                // activated or outdated: see if minimal time after last occurrence reached
                return ((isActivated(mode) || isOutdated(mode)) && (System.currentTimeMillis() - getLastSnackbarShownTimestamp() > getShownTimeThreshold()))
                        || (mode == SpamProtectionManager.MODE.DEACTIVATED_BY_USER || mode == SpamProtectionManager.MODE.DEACTIVATED_OFFLINE);
            } else { // disabled
                // show banner only while the first configuration is pending
                return (MultiServiceManager.getInstance().isFirstConfigPending()
                        && !MultiServiceService.isRunning());
            }
        } else {
            return false;
        }
    }

    // ----------------------------------------------------
    // Menu item alterations
    // ----------------------------------------------------
    /**
     * Update the menu items according to the antispam mode
     */
    public void updateMenuItems(Context context, MenuItem enabled, MenuItem enabling, MenuItem disabled) {
        SpamProtectionManager.MODE mode = getMode(context);

        // In DISABLED mode the caller's current visibility is kept as it is.
        if (isDisabled(mode)) {
            // leave the menu items untouched
            return;
        }

        if (isActivated(mode)) {
            enabled.setVisible(true);
            enabling.setVisible(false);
            disabled.setVisible(false);
        } else if (isOutdated(mode)) {
            enabled.setVisible(false);
            enabling.setVisible(true);
            disabled.setVisible(false);
        } else { // other case
            // Reached for DEACTIVATED_BY_USER and DEACTIVATED_OFFLINE, which show only the
            // disabled item.
            enabled.setVisible(false);
            enabling.setVisible(false);
            disabled.setVisible(true);
        }
    }

    // ----------------------------------------------------
    // Banner alterations
    // ----------------------------------------------------

    /**
     * Show a banner according to the antispam mode
     *
     * @param activity Activity
     * @param view     View where the banner will be immersed into
     * @param listener Floating button animator to get banner position
     */
    public void showBanner(Activity activity, View view, final FloatingButtonAnimator listener) {
        Context context = view.getContext();
        SpamProtectionManager.MODE mode = getMode(context);

        // Deactivated modes store zero, so a later switch to an activated mode passes the time
        // check at once. Other modes store now, which starts the threshold window used by
        // shouldShowBanner.
        saveLastSnackbarShownTimestamp((mode == SpamProtectionManager.MODE.DEACTIVATED_BY_USER || mode == SpamProtectionManager.MODE.DEACTIVATED_OFFLINE) ? 0 : System.currentTimeMillis());

        String text = null;
        // This default stays for the deactivated modes and for DISABLED when no first
        // configuration is pending; text stays null unless a case sets it.
        int icon = 2131558682;

        switch (mode) {
            case ACTIVATED_OUTDATED:
                icon = 2131558683;
                Analytics.getInstance().trackEvent(context, CoreEventTag.OUTDATED_ANTISPAM_BANNER_APPEAR);
                break;
            // There is no break here: offline sets its text, then shares the icon assignment with
            // online, whose text stays null.
            case ACTIVATED_OFFLINE:
                text = context.getString(R.string.banner_antispam_activated_offline);
            case ACTIVATED_ONLINE:
                icon = 2131558680;
                break;
            case DISABLED:
                // The text is chosen in order: airplane mode first, then Wi-Fi and mobile data
                // both off, otherwise the generic no-connection message.
                if (MultiServiceManager.getInstance().isFirstConfigPending()) {
                    icon = 2131558681;
                    boolean isWifiOff = DeviceUtils.isWifiDisabled(context);
                    if (SubscriptionUtils.isAirplaneModeOn(context)) {
                        text = context.getString(R.string.banner_antispam_activation_airplane_mode_activated);
                    } else {
                        if (isWifiOff && DeviceUtils.isMobileDataDisabled(context)) {
                            text = context.getString(R.string.banner_antispam_activation_no_network_enabled_preference);
                        } else {
                            new StringBuilder().append("wifiDisabled=").append(isWifiOff)
                                    .append(" : no internet connection for unknown reason");
                            text = context.getString(R.string.banner_antispam_activation_no_network_connection);
                        }
                    }
                }
                break;
            default:
                break;
        }

        // The callback receives the same mode and activity, so its click handling follows what
        // this banner displayed.
        SnackbarHelper.showWithLayout(view, listener, icon, text, getBannerDuration(mode), new SpamBannerCallback(this, mode, context, activity));
        // The flag is cleared and persisted right after the event is sent, so the tag goes out
        // once until the flag is set again.
        if (sendTagForFirstActivation && isFirstActivationMode(mode)) { // send "antispam banner first activation" tag once
            Analytics.getInstance().trackEvent(context, CoreEventTag.ANTISPAM_BANNER_FIRST_ACTIVATION);
            setSendTagForFirstActivation(false);
        }
    }

    private int getBannerDuration(SpamProtectionManager.MODE mode) {
        // Only the two activated modes use the transient duration; outdated, deactivated and
        // disabled banners use the permanent value.
        return isActivated(mode) ? transientDisplayDuration : permanentDisplayDuration;
    }

    // ----------------------------------------------------
    // Banner display conditions interpreter
    // ----------------------------------------------------

    static boolean isDisabledForBanner(SpamProtectionManager.MODE mode) {
        // Gives the callback package access to the private disabled check.
        return isDisabled(mode);
    }

    // Only in activated online mode
    static boolean isFirstActivationMode(SpamProtectionManager.MODE mode) {
        // Only ACTIVATED_ONLINE counts, so offline or outdated activation never sends the
        // first-activation tag.
        return mode == SpamProtectionManager.MODE.ACTIVATED_ONLINE;
    }

    private static boolean isDisabled(SpamProtectionManager.MODE mode) {
        return mode == SpamProtectionManager.MODE.DISABLED;
    }

    static boolean isOutdated(SpamProtectionManager.MODE mode) {
        return mode == SpamProtectionManager.MODE.ACTIVATED_OUTDATED;
    }

    static boolean isActivated(SpamProtectionManager.MODE mode) {
        // ACTIVATED_OUTDATED is not included here; it has its own check in isOutdated.
        return mode == SpamProtectionManager.MODE.ACTIVATED_ONLINE || mode == SpamProtectionManager.MODE.ACTIVATED_OFFLINE;
    }

    // ----------------------------------------------------
    // Various operations
    // ----------------------------------------------------
    public void setPermanentDisplayDuration(int displayDuration) {
        writeInteger("PermanentDisplayDuration", displayDuration);
        this.permanentDisplayDuration = displayDuration;
    }

    public void setShownTimeThreshold(long showTimeThreshold) {
        writeLong("ShownTimeThreshold", showTimeThreshold);
        this.shownTimeThreshold = showTimeThreshold;
    }

    public void setTransientDisplayDuration(int displayDuration) {
        writeInteger("TransientDisplayDuration", displayDuration);
        this.transientDisplayDuration = displayDuration;
    }

    static String getTag() {
        return tag;
    }

    public long getLastSnackbarShownTimestamp() {
        return lastSnackbarShownTimestamp;
    }

    public int getPermanentDisplayDuration() {
        // Rereads the stored value and refreshes the cached field, so the result includes writes
        // made to the store after construction.
        return permanentDisplayDuration = readInteger("PermanentDisplayDuration", -2);
    }

    @Override
    protected String getPrefsName() {
        return "SpamProtection";
    }

    public int getTransientDisplayDuration() {
        // Like the permanent getter, this rereads the store and overwrites the cached field before
        // returning it.
        return transientDisplayDuration = readInteger("TransientDisplayDuration", 4000);
    }

    public long getShownTimeThreshold() {
        return shownTimeThreshold;
    }

    /**
     * A zero timestamp makes the elapsed time equal the current time, so the next activated or
     * outdated check passes the threshold.
     */
    public void resetLastSnackbarShownTimestamp() {
        saveLastSnackbarShownTimestamp(0);
    }
}
