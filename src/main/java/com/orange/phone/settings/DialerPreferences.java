/*
 * Persists dialer UI and consent state through key-value reads and writes inherited from
 * PreferencesStore, behind a single instance created by init. Most members are getter/setter pairs
 * around one key with a built-in default. A few combine keys or clock time into decisions:
 * tutorial display counters, the one-week first-launch check, the expiring What's New icon and
 * tracking-consent expiry. A pending permission request is stored as an enum name so
 * handlePendingPermissionRequest can resolve it later, and a static listener fires when the
 * favorite-screen counter reaches its threshold.
 */
package com.orange.phone.settings;

import android.content.Context;

import com.orange.phone.AppUpdater;
import com.orange.phone.DialerApp;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.util.PermissionUtils;
import com.orange.phone.voicemail.BannerStatus;
import overlay.tracking.OverlayModeSettings;

public class DialerPreferences extends PreferencesStore {

    /**
     * Set once by init and never replaced; getInstance returns null until init has run.
     */
    private static DialerPreferences instance;

    /**
     * Static, so it is shared across the process even though it is set and cleared through
     * instance methods; holds at most one listener.
     */
    private static VoidCallback favoriteScreenListener;

    /**
     * Synchronized so concurrent first calls create only one instance; later calls with any
     * context do nothing.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new DialerPreferences(context);
        }
    }

    public static DialerPreferences getInstance() {
        return instance;
    }

    private DialerPreferences(Context context) {
        super(context);
    }

    @Override
    protected String getPrefsName() {
        return "TheDialler";
    }

    public void recordFirstLaunchTimestamp() {
        writeLong("FIRST_LAUNCH_TIMESTAMP", System.currentTimeMillis());
    }

    public boolean isFirstLaunchOlderThanWeek() {
        // An unset timestamp defaults to now, so the elapsed time is about zero and the check
        // reports false until recordFirstLaunchTimestamp has run and a week has passed.
        long firstLaunchTimestamp = readLong("FIRST_LAUNCH_TIMESTAMP", System.currentTimeMillis());
        // 1000*60*60*24*7 = 604,800,000 ms, which still fits in an int before the comparison
        // widens it to long.
        return (System.currentTimeMillis() - firstLaunchTimestamp) >= 1000 * 60 * 60 * 24 * 7;
    }

    private int getSeenCallConferenceTutorialCount() {
        return readInteger("SEEN_CALL_CONFERENCE_TUTORIAL_COUNT", 0);
    }

    public void incrementSeenCallConferenceTutorialCount() {
        writeInteger("SEEN_CALL_CONFERENCE_TUTORIAL_COUNT", getSeenCallConferenceTutorialCount() + 1);
    }

    private int getAddCallClickedCount() {
        return readInteger("ADD_CALL_CLICKED_COUNT", 0);
    }

    /**
     * Writes exactly the thresholds tested by shouldDisplayConferenceTutorial (5 views, 2 add-call
     * clicks), so both tests fail and the tutorial stays hidden.
     */
    public void markTutorialsSeen() {
        writeInteger("SEEN_CALL_CONFERENCE_TUTORIAL_COUNT", 5);
        writeInteger("ADD_CALL_CLICKED_COUNT", 2);
    }

    public void incrementAddCallClickedCount() {
        writeInteger("ADD_CALL_CLICKED_COUNT", getAddCallClickedCount() + 1);
    }

    /**
     * Shown only while both counters are under their limits, e.g. 4 views and 1 click shows it,
     * but a second add-call click hides it even after a single view.
     */
    public boolean shouldDisplayConferenceTutorial() {
        return getSeenCallConferenceTutorialCount() < 5
                && getAddCallClickedCount() < 2;
    }

    private int getSeenCallReminderTutorialCount() {
        return readInteger("SEEN_CALL_REMINDER_TUTORIAL_COUNT", 0);
    }

    public void incrementSeenCallReminderTutorialCount() {
        writeInteger("SEEN_CALL_REMINDER_TUTORIAL_COUNT", getSeenCallReminderTutorialCount() + 1);
    }

    public void setVvmBannerClosed(boolean vvmBannerClosed) {
        writeBoolean("VVM_BANNER_CLOSED", vvmBannerClosed);
    }

    public boolean isVvmBannerClosed() {
        return readBoolean("VVM_BANNER_CLOSED", false);
    }

    public void setVvmBannerStatus(BannerStatus status) {
        writeInteger("VvmBannerStatus", status.getValue());
    }

    public BannerStatus getVvmBannerStatus() {
        int ret = readInteger("VvmBannerStatus", BannerStatus.NOT_SHOWN.getValue());
        // Status is persisted as its integer value and mapped back through fromValue; with nothing
        // stored it starts as NOT_SHOWN.
        return BannerStatus.fromValue(ret);
    }

    public void setPendingPermissionRequest(AppSettings.PermissionRequest permissionRequest) {
        // Stored by enum name so getPendingPermissionRequest can rebuild it with valueOf.
        writeString("pending_permission_request", permissionRequest.toString());
    }

    public void clearPendingPermissionRequest() {
        writeString("pending_permission_request", null);
    }

    public AppSettings.PermissionRequest getPendingPermissionRequest() {
        String permissionRequest = readString("pending_permission_request", null);
        // valueOf throws IllegalArgumentException if the stored text is not a current constant
        // name, e.g. after a constant is renamed.
        return (permissionRequest != null) ? AppSettings.PermissionRequest.valueOf(permissionRequest) : null;
    }

    /**
     * Applies a stored request once: overlay-related requests take the current draw-over-apps
     * permission as the new setting value. The request is then cleared so the next call does
     * nothing, and other request kinds are only cleared.
     */
    public void handlePendingPermissionRequest(Context context) {
        AppSettings.PermissionRequest permissionRequest = getPendingPermissionRequest();
        if (permissionRequest != null) {
            switch (permissionRequest) {
                case OverlayMode:
                    OverlayModeSettings.getInstance(context).setOverlayModeEnabled(PermissionUtils.canDrawOverlays(context));
                    break;
                case MelveLiaButton:
                    UserSettings.getInstance().setMelveLiaButton(PermissionUtils.canDrawOverlays(context));
                    break;
                default:
                    break;
            }
            clearPendingPermissionRequest();
        }
    }

    public boolean shouldDisplayDialpadLongPressTutorial() {
        return readBoolean("SHOULD_DISPLAY_DIALPAD_LONG_PRESS_TUTORIAL", true);
    }

    public void setShouldDisplayDialpadLongPressTutorial(boolean is) {
        writeBoolean("SHOULD_DISPLAY_DIALPAD_LONG_PRESS_TUTORIAL", is);
    }

    public boolean shouldDisplayCallReminderTutorial() {
        // Shown only while the flag is still true and fewer than 5 views are counted, so either
        // setting the flag false or the fifth increment hides it.
        return readBoolean("SHOULD_DISPLAY_CALL_REMINDER_TUTORIAL", true)
                && getSeenCallReminderTutorialCount() < 5;
    }

    public void setShouldDisplayCallReminderTutorial(boolean is) {
        writeBoolean("SHOULD_DISPLAY_CALL_REMINDER_TUTORIAL", is);
    }

    public boolean shouldDisplayEmergencyTutorial() {
        return readBoolean("SHOULD_DISPLAY_EMERGENCY_TUTORIAL", true);
    }

    public void setShouldDisplayEmergencyTutorial(boolean is) {
        writeBoolean("SHOULD_DISPLAY_EMERGENCY_TUTORIAL", is);
    }

    public boolean shouldDisplayAppUpdateBubbleTutorial() {
        return readBoolean("SHOULD_DISPLAY_APP_UPDATE_BUBBLE_TUTORIAL", true);
    }

    public void setShouldDisplayAppUpdateBubbleTutorial(boolean is) {
        writeBoolean("SHOULD_DISPLAY_APP_UPDATE_BUBBLE_TUTORIAL", is);
    }

    public boolean shouldDisplayFavoriteCreationTutorial() {
        // Unlike the other tutorial flags this one defaults to false, so it stays hidden until set
        // true.
        return readBoolean("SHOULD_DISPLAY_FAVORITE_CREATION_FROM_SUGGESTED_CONTACTS_TUTORIAL", false);
    }

    public void setShouldDisplayFavoriteCreationTutorial(boolean is) {
        writeBoolean("SHOULD_DISPLAY_FAVORITE_CREATION_FROM_SUGGESTED_CONTACTS_TUTORIAL", is);
    }

    public long getSwitchToFavoriteScreenCount() {
        return readLong("SWITCH_TO_FAVORITE_SCREEN_COUNT", 0);
    }

    public void incrementFavoriteScreenCount() {
        long ftsCount = getSwitchToFavoriteScreenCount() + 1;
        writeLong("SWITCH_TO_FAVORITE_SCREEN_COUNT", ftsCount);

        // Fires only when the new count equals exactly 15, so it runs once. Increments to 16 and
        // beyond do not trigger it again, and a listener set after the count passed 15 is never
        // called.
        if (favoriteScreenListener != null && ftsCount == 15) {
            favoriteScreenListener.execute();
        }
    }

    public void setFavoriteScreenListener(VoidCallback favoriteScreenListener) {
        DialerPreferences.favoriteScreenListener = favoriteScreenListener;
    }

    public void clearFavoriteScreenListener() {
        DialerPreferences.favoriteScreenListener = null;
    }

    public boolean isFavoriteScreenCountReached() {
        // Uses >= so it stays true after the exact-15 listener trigger has passed.
        return getSwitchToFavoriteScreenCount() >= 15;
    }

    public boolean isFirstUseDone() {
        // Defaults to true, so a store with nothing written reports first use as done.
        return readBoolean("IsFirstUseDone", true);
    }

    public void setFirstUseDone(boolean isFirstUseDone) {
        writeBoolean("IsFirstUseDone", isFirstUseDone);
    }

    public boolean shouldRequestTrackingConsent() {
        // Request consent when no choice is recorded yet, or when the last acceptance has expired.
        if (!isAnalyticsActive()) {
            return false;
        }
        AppSettings.TrackingUserConsent consentState = getTrackingUserConsent();
        if (consentState == null) {
            // No recorded choice: ask unless AppUpdater reports the app as embedded.
            return !AppUpdater.isEmbedded(DialerApp.getInstance().getContext());
        }
        // Comparing names is equivalent to enum identity here. An ACCEPTED choice is asked again
        // once the time since the last acceptance exceeds the DiallerTimers spam relevant time,
        // while REFUSED is never asked again.
        if (AppSettings.TrackingUserConsent.ACCEPTED.name().equals(consentState.name())) {
            // A missing timestamp reads as 0, so an acceptance without a stored time counts as
            // expired at once.
            long lastUserConsentTS = readLong("TrackingLastUserConsent", 0);
            return System.currentTimeMillis() - lastUserConsentTS > DiallerTimers.getInstance().getSpamRelevantTime();
        } else
            return false;
    }

    public boolean isTrackingConsentUnset() {
        // With stub analytics this reports false whatever is stored.
        if (!isAnalyticsActive()) {
            return false;
        }
        return getTrackingUserConsent() == null;
    }

    /**
     * Unlike isTrackingConsentUnset, a null (never chosen) state also counts as not accepted; stub
     * analytics still yields false.
     */
    public boolean isTrackingConsentNotAccepted() {
        if (!isAnalyticsActive()) {
            return false;
        }
        AppSettings.TrackingUserConsent consentState = getTrackingUserConsent();
        return consentState == null || !AppSettings.TrackingUserConsent.ACCEPTED.name().equals(consentState.name());
    }

    public void setTrackingUserConsent(boolean isUserConsentGiven) {
        AppSettings.TrackingUserConsent userConsentState = isUserConsentGiven
                ? AppSettings.TrackingUserConsent.ACCEPTED
                : AppSettings.TrackingUserConsent.REFUSED;

        writeString("TrackingUserConsentGiven", userConsentState.name());
        // Only acceptance refreshes the timestamp; a refusal leaves the previous acceptance time
        // in place.
        if (isUserConsentGiven) {
            writeLong("TrackingLastUserConsent", System.currentTimeMillis());
        }
    }

    public AppSettings.TrackingUserConsent getTrackingUserConsent() {
        String consentState = readString("TrackingUserConsentGiven", null);
        // Returns null when no choice has been recorded.
        return consentState == null ? null : AppSettings.TrackingUserConsent.valueOf(consentState);
    }

    public boolean hasEndCallAnonymousBlockingPopupBeenDisplayed() {
        return readBoolean("HAS_END_CALL_ANONYMOUS_BLOCKING_POPUP_BEEN_DISPLAYED", false);
    }

    public void setEndCallAnonymousBlockingPopupDisplayed(boolean endCallAnonymousBlockingPopupDisplayed) {
        writeBoolean("HAS_END_CALL_ANONYMOUS_BLOCKING_POPUP_BEEN_DISPLAYED", endCallAnonymousBlockingPopupDisplayed);
    }

    /**
     * Retrieves if animations for the app is on or not.
     *
     * @return True is animation is enabled, false otherwise. Default is True.
     */
    public boolean isAnimationEnabled() {
        return readBoolean("AnimationIsEnabled", true);
    }

    public void setStartScreenChoice(UserSettings.StartScreenChoice startScreenChoice) {
        // Saved by ordinal, so reordering StartScreenChoice constants maps stored values to
        // different screens.
        writeInteger("lastOpenedScreen", startScreenChoice.ordinal());
    }

    public UserSettings.StartScreenChoice getStartScreenChoice() {
        int startScreen = readInteger("lastOpenedScreen", UserSettings.DEFAULT_START_SCREEN.ordinal());
        // An ordinal outside values() throws ArrayIndexOutOfBoundsException; an unset key falls
        // back to DEFAULT_START_SCREEN.
        return UserSettings.StartScreenChoice.values()[startScreen];
    }

    /**
     * Only acts while the icon is still shown; a timestamp of -1 (never recorded) keeps it shown
     * indefinitely.
     */
    public void hideWhatsNewIconIfExpired() {
        if (shouldDisplayWhatsNewIcon()) {
            long whatsNewFirstDisplaydTS = getWhatsNewFirstDisplayedTimestamp();
            // hidden 15 days after it was first displayed
            if (whatsNewFirstDisplaydTS != -1 && System.currentTimeMillis() > whatsNewFirstDisplaydTS + 1296000000L) {
                setShouldDisplayWhatsNewIcon(false);
            }
        }
    }

    public boolean shouldDisplayWhatsNewIcon() {
        return readBoolean("SHOULD_DISPLAY_WHATS_NEW_ICON", true);
    }

    public void setShouldDisplayWhatsNewIcon(boolean is) {
        writeBoolean("SHOULD_DISPLAY_WHATS_NEW_ICON", is);
    }

    /**
     * Turns the icon on and restarts its 15-day window from now.
     */
    public void enableWhatsNewIcon() {
        setShouldDisplayWhatsNewIcon(true);
        setWhatsNewIconFirstDisplayedTimestamp(System.currentTimeMillis());
    }

    private long getWhatsNewFirstDisplayedTimestamp() {
        return readLong("WHATS_NEW_ICON_FIRST_DISPLAYED_TIMESTAMP", -1);
    }

    public void setWhatsNewIconFirstDisplayedTimestamp(long timestamp) {
        writeLong("WHATS_NEW_ICON_FIRST_DISPLAYED_TIMESTAMP", timestamp);
    }

    public boolean shouldSendFavoritesAnalytics() {
        return readBoolean("SHOULD_SEND_FAVORITES_ANALYTICS", true);
    }

    public void setShouldSendFavoritesAnalytics(boolean is) {
        writeBoolean("SHOULD_SEND_FAVORITES_ANALYTICS", is);
    }

    public boolean shouldSendEndOfFirstUseAnalytics() {
        return readBoolean("SHOULD_SEND_END_OF_FIRST_USE_ANALYTICS", true);
    }

    public void setShouldSendEndOfFirstUseAnalytics(boolean is) {
        writeBoolean("SHOULD_SEND_END_OF_FIRST_USE_ANALYTICS", is);
    }

    public boolean shouldSendFavoriteTutorialAppearanceAnalytics() {
        return readBoolean("SHOULD_SEND_FAVORITE_TUTORIAL_APPEARANCE_ANALYTICS", true);
    }

    public void setShouldSendFavoriteTutorialAppearanceAnalytics(boolean is) {
        writeBoolean("SHOULD_SEND_FAVORITE_TUTORIAL_APPEARANCE_ANALYTICS", is);
    }

    public boolean shouldGetLastCallLogAdvancedInfo() {
        return readBoolean("SHOULD_GET_LAST_CALL_LOG_ADVANCED_INFO", true);
    }

    public void setShouldGetLastCallLogAdvancedInfo(boolean is) {
        writeBoolean("SHOULD_GET_LAST_CALL_LOG_ADVANCED_INFO", is);
    }

    private boolean isAnalyticsActive() {
        // Analytics counts as active only when the shared Analytics instance is not a stub; the
        // consent checks above short-circuit on this.
        return !Analytics.getInstance().isStub();
    }

    /**
     * No setter in this class writes these four keys, and each defaults to false.
     */
    public boolean isForceEnccallTimeout() {
        return readBoolean("ForceEnccallTiemout", false);
    }

    public boolean isAllowAllPlugins() {
        return readBoolean("AllowAllPlugins", false);
    }

    public boolean isVoicemailStackEnabled() {
        return readBoolean("VoicemailStackEnabled", false);
    }

    public boolean isVvmEnabled() {
        return readBoolean("VvmEnabled", false);
    }

    public void setShortcutsLanguage(String language) {
        writeString("SHORTCUTS_LANGUAGE", language);
    }

    public String getShortcutsLanguage() {
        // Returns null when no language has been saved.
        return readString("SHORTCUTS_LANGUAGE", null);
    }
}
