/*
 * Runs one-time migration steps when the stored version code or build type differs from the
 * current one, and reports analytics attributes after an update. updateIfNeeded is the entry
 * point: it stores the new version code and then passes the old and new codes to
 * runVersionUpdates, and it handles the build type the same way. runVersionUpdates saves the old
 * code under OldVersion, and notifyNewAttributes later reads it. A stored code of -1 means no
 * earlier run was recorded.
 */
package com.orange.phone;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.AnalyticsAttributeTag;
import com.orange.phone.analytics.CallRecordAttributeTag;
import com.orange.phone.analytics.CoreAttributeTag;
import com.orange.phone.business.alias.AliasVersionUpgrader;
import com.orange.phone.settings.DiallerTimers;
import com.orange.phone.settings.DialerPreferences;
import com.orange.phone.settings.SendCorrespondentNumberManager;
import com.orange.phone.settings.UserSettings;
import com.orange.phone.settings.UserSettings.IncomingCallDisplayChoice;
import com.orange.phone.settings.UserSettings.StartScreenChoice;
import com.orange.phone.settings.dnd.DoNotDisturbManager;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.settings.multiservice.MultiServiceService;
import com.orange.phone.settings.multiservice.ServiceConfig.StateChangeReason;
import com.orange.phone.shortcuts.ShortcutUpdater;
import com.orange.phone.spam.SpamProtectionSettings;
import com.orange.phone.sphere.SphereConfig;
import com.orange.phone.sphere.provider.SphereSettings;
import com.orange.phone.util.DeviceInfo;
import com.orange.phone.util.DeviceUtils;
import com.orange.phone.util.UserUnlockUtils;

import app.alias2.AliasStateTags;
import caller.photo.RawContactAccount;
import dialer.DefaultDialerManager;
import overlay.tracking.OverlayModeSettings;
import app.push3.PushNotificationStore;
import app.ratings.RatingPreferences;

import java.util.List;

public class AppUpdater {

    private static final String UPDATE_SHARED_PREFERENCES_NAME = "TheDiallerUpdate";

    /**
     * Version code of the last run that performed updates; reads as -1 until the first run stores
     * it.
     */
    private static final String VERSION_CODE = "VersionCode";

    /**
     * Read with an empty default, so the first run always counts as a build-type change.
     */
    private static final String BUILD_TYPE = "BuildType";

    /**
     * Old version code left by runVersionUpdates; notifyNewAttributes replaces it with the current
     * code once attributes are sent.
     */
    private static final String OLD_VERSION = "OldVersion";

    /**
     * Returns early while the user is locked and leaves every stored value untouched, so the first
     * call after unlock performs the whole migration.
     */
    static void updateIfNeeded(Context context) {
        if (!UserUnlockUtils.isUserUnlocked(context)) {
            return;
        }

        SharedPreferences prefs = context.getSharedPreferences(
                UPDATE_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        int oldVersion = prefs.getInt(VERSION_CODE, -1);
        // A missing key reads as -1; in that case overlay mode is turned off after the
        // first-launch time is recorded.
        if (oldVersion == -1) {
            // First launch of the application
            DialerPreferences.getInstance().
                recordFirstLaunchTimestamp();

            OverlayModeSettings.getInstance(context).setOverlayModeEnabled(false);
        }
        new StringBuilder().append("Updating from version ").append(oldVersion).append(" to ")
                .append(62400);
        if (62400 != oldVersion) {
            // The new code is stored before the migrations run, so a later call sees this update
            // as done even if one of the steps throws.
            prefs.edit().putInt(VERSION_CODE, 62400).apply();
            runVersionUpdates(context, prefs, oldVersion, 62400);
        }

        String oldBuildType = prefs.getString(BUILD_TYPE, "");
        new StringBuilder().append("Updating from build type ").append(oldBuildType).append(" to ").
            append("unsigned");

        if (!"unsigned".equals(oldBuildType)) {
            prefs.edit().putString(BUILD_TYPE, "unsigned").apply();
            onBuildTypeChanged(context, oldBuildType, "unsigned");
        }
    }

    /**
     * Counts the app as embedded when FLAG_SYSTEM is set in its application flags.
     */
    public static boolean isEmbedded(Context context) {
        boolean isSystemApp =
                ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0);
        new StringBuilder().append("isOrWasEmbedded, is a system app : ").append(isSystemApp);
        return isSystemApp;
    }

    private static void onBuildTypeChanged(Context context, String oldBuildType, String newBuildType) {
        // Nothing for now
    }

    /**
     * Migrate the Preference values of incoming call display and start screen choice from String
     * to enum
     */
    private static void migrateDisplayPreferences(Context context) {
        UserSettings settings = UserSettings.getInstance();
        // Migrate Incoming call display
        String previousIncomingCall = settings.getCurrentIncomingCallDisplay();
        // Only a non-empty legacy string is converted, and it is cleared afterwards, so later
        // updates leave the enum choice alone.
        if(!TextUtils.isEmpty(previousIncomingCall)) {
            if(previousIncomingCall.equals(context.getString(2131887657))) {
                settings.setIncomingCallDisplayChoice(IncomingCallDisplayChoice.FULL_SCREEN);
            }
            else {
                // Any other non-empty value maps to NOTIFICATION.
                settings.setIncomingCallDisplayChoice(IncomingCallDisplayChoice.NOTIFICATION);
            }
            settings.clearCurrentIncomingCallDisplay();
        }

        // Migrate Start Screen
        String previousStartScreen = settings.getCurrentFavoriteScreen();
        if(!TextUtils.isEmpty(previousStartScreen)) {
            if(previousStartScreen.equals(context.getString(2131887677))) {
                settings.setStartScreenChoice(StartScreenChoice.CONTACT_LIST);
            }
            else if(previousStartScreen.equals(context.getString(2131887678))) {
                settings.setStartScreenChoice(StartScreenChoice.DIAL_PAD);
            }
            else if(previousStartScreen.equals(context.getString(2131887681))) {
                settings.setStartScreenChoice(StartScreenChoice.RECENT);
            }
            else {
                // Unrecognised values fall back to FAVORITES.
                settings.setStartScreenChoice(StartScreenChoice.FAVORITES);
            }
            settings.clearCurrentFavoriteScreen();
        }
    }

    /**
     * Most steps test old < T and new >= T, so each runs once, on the update that crosses
     * threshold T. For example, 5000 to 62400 runs the 5020, 51000, 53400 and 53600 steps but not
     * the 4230 or 5000 ones. A first launch (-1) passes every old < T test unless the step also
     * requires oldVersion != -1.
     */
    private static void runVersionUpdates(Context context, SharedPreferences prefs, int oldVersion,
            int newVersion) {
        // Rating state is reset on every version change, downgrades included.
        RatingPreferences.getInstance(context).reset();
        boolean isEmbedded = isEmbedded(context);

        // On a downgrade, only system installs reset multi-service. No threshold step can match,
        // because old < T and new >= T cannot both hold when new is below old.
        if (newVersion < oldVersion) {
            new StringBuilder().append("Doing a downgrade from ").append(oldVersion).append(" to ")
                    .append(newVersion);
            if (isEmbedded) {
                downgrade(context);
            }
        }

        if (oldVersion < 2610 && newVersion >= 2610) {
            // Also runs on a first launch, since -1 is below 2610.
            long validityPeriod = 5270400000L; // 61 days
            DiallerTimers.getInstance().setSpamReportValidity(validityPeriod);
        }

        // Skipped on a first launch, so only existing installs crossing 3720 get the
        // favorites-analytics flag cleared.
        if (oldVersion != -1 && newVersion >= 3720 && oldVersion < 3720) {
            DialerPreferences.getInstance().setShouldSendFavoritesAnalytics(false);
        }

        // System installs that are the default dialer get both flags set on any version change;
        // other installs get them only when an existing install crosses 3730.
        if ((isEmbedded && DefaultDialerManager.getInstance().isDefaultDialer()) ||
                (!isEmbedded && oldVersion != -1 && newVersion >= 3730 && oldVersion < 3730)) {
            SendCorrespondentNumberManager.getInstance(context)
                    .setSendPhoneNumbersPermitted(true);
            SendCorrespondentNumberManager.getInstance(context)
                    .setDialogAlreadyDisplayed(true);
        }

        // Runs only on a first launch, because oldVersion must be -1.
        if (oldVersion == -1 && newVersion >= 4040) {
            SpamProtectionSettings.getInstance(context).setSendTagForFirstActivation(true);
        }

        if (oldVersion < 4230 && newVersion >= 4230) {
            RatingPreferences ratingPreferences = RatingPreferences.getInstance(context);
            // If either rating answer was already chosen, the dialog is marked as seen.
            if (ratingPreferences.isYesChosen() || ratingPreferences.isNoChosen()) {
                ratingPreferences.setDialogSeen(true);
            }
        }

        if (oldVersion < 4420 && newVersion >= 4420) {
            DialerPreferences.getInstance().setWhatsNewIconFirstDisplayedTimestamp(System.currentTimeMillis());
        }

        // Applies only to existing installs crossing 53600, and it runs before the DeviceInfo
        // calls below.
        if ((oldVersion != -1) && (oldVersion < 53600) && (newVersion >= 53600)) {
            DeviceInfo.reset();
        }

        // Skipped on a first launch. For existing installs, the stored-info flag is set when
        // crossing 5020 with non-empty stored info, and device info is updated on every version
        // change.
        if (oldVersion != -1) {
            if ((oldVersion < 5020) && (newVersion >= 5020)) {
                if (!TextUtils.isEmpty(DeviceInfo.getStoredInfo(context))) {
                    DeviceInfo.setInfoStored(context, true);
                }
            }
            DeviceInfo.update(context);
        }

        // Written only after the earlier steps, so if one of them throws, the previous OldVersion
        // stays.
        prefs.edit().putInt(OLD_VERSION, oldVersion).apply();

        // migrate the incoming call display and start screen preferences from string to enum
        migrateDisplayPreferences(context);

        // Multi-service state is updated only for non-system installs; init, and the service start
        // when multi-service is enabled, run on every version change.
        boolean shouldUpdateMsState = !isEmbedded(context);
        MultiServiceManager.init(context, true, shouldUpdateMsState);

        if(MultiServiceManager.getInstance().isMultiServiceEnabled()) {
            MultiServiceService.start(context, true);
        }

        // Update number shortcuts
        if(oldVersion >= 4000 && newVersion >= 4510 && DeviceUtils.isAtLeastNougatMr1()) {
            // Needs an existing install of at least 4000 and a passing device check. Unlike the
            // threshold steps, it repeats on every update once the new code is at least 4510.
            new ShortcutUpdater(true).execute(context);
        }

        if(oldVersion < 5000 && newVersion >= 5000) {
            UserSettings settings = UserSettings.getInstance();
            // Copies each account's global contact-filter values into every sphere. The
            // not-callable value does not depend on the account, so every account writes the same
            // value again.
            for(RawContactAccount account : (List<RawContactAccount>) RawContactAccount.loadAccounts(context)) {
                // Apply the account's contacts filter settings to every sphere
                final boolean savedContactsOnlyValue = settings.isContactDisplayed(account);
                final boolean savedCallableContactsOnlyValue = settings.isShowNotCallableContacts();
                for (String characteristics : (List<String>) SphereConfig.SPHERE_NAMES) {
                    settings.setContactAccountDisplayed(characteristics, account, savedContactsOnlyValue);
                    settings.setNotCallableContactsDisplayed(characteristics, savedCallableContactsOnlyValue);
                }
            }
        }

        // Needs a jump of at least 100: 62300 to 62400 qualifies, 62350 to 62400 does not, and a
        // first launch (62400 minus -1) does.
        if(newVersion - oldVersion >= 100) {
            DialerPreferences.getInstance().enableWhatsNewIcon();
            PushNotificationStore.getInstance(context).clearMenuNotification(context);
        }

        if(oldVersion < 51000 && newVersion >= 51000) {
            DoNotDisturbManager dndManager = DoNotDisturbManager.getInstance(context);
            SphereSettings sphereSettings = SphereSettings.getInstance(context);
            long currentTimestamp = System.currentTimeMillis();
            // Each sphere whose DND is on gets the same current time saved as its activation
            // timestamp.
            for (String characteristics : (List<String>) SphereConfig.SPHERE_NAMES) {
                // Set current timestamp if DND for the characteristics was enabled
                if (sphereSettings.isDndEnabled(characteristics)) {
                    dndManager.saveActivationTimestamp(characteristics, currentTimestamp);
                }
            }
        }
        if (oldVersion < 53400 && newVersion >= 53400) {
            // adapt preferences
            final boolean wasOverlayEnabled = UserSettings.getInstance().isOverlayModeActivated();
            // Carries the value read above over through setOverlayEnabled.
            UserSettings.getInstance().setOverlayEnabled(wasOverlayEnabled);
        }

        // Alias upgrades receive the same old and new codes and run after every other step.
        AliasVersionUpgrader.onVersionUpdated(context, oldVersion, newVersion);
    }

    /**
     * Called only for system installs whose version code went down; init gets false for both flags
     * here, unlike the upgrade path.
     */
    private static void downgrade(Context context) {
        boolean shouldUpdateMsState = false;
        // Resets multi-service with reason NOT_COMPATIBLE, then applies the analytics data
        // collection state that the reset left.
        MultiServiceManager.init(context, false, shouldUpdateMsState);
        MultiServiceManager mgr = MultiServiceManager.getInstance();
        // Disable MultiService Configuration
        mgr.setHasNewAvailableService(false);
        mgr.resetServices(StateChangeReason.NOT_COMPATIBLE);

        mgr.analyticsService.applyDataCollectionState();
    }

    public static void notifyNewAttributes(Context context) {
        // While analytics are disabled, OldVersion is left unchanged, so a later call made with
        // analytics on still reports the update.
        if (Analytics.getInstance().isEnabled()) {
            SharedPreferences prefs = context.getSharedPreferences(
                    UPDATE_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
            int oldVersion = prefs.getInt(OLD_VERSION, -1);

            // Example: after an update from 62300, OldVersion holds 62300, so each notifier gets
            // 62300 and the key is then set to 62400, which stops repeats. After a fresh install
            // it holds -1.
            if (62400 != oldVersion) {
                new StringBuilder().append("Notify new attributes from ").append(oldVersion).append(" to ")
                        .append(62400);
                CoreAttributeTag.notifyValueOfAttributesIntroducedAfterRelease(context, oldVersion);
                AliasStateTags.notifyAliasAttributes(context, oldVersion);
                AnalyticsAttributeTag.notifyValueOfAttributesChangedAfterUpdate(context);
                CallRecordAttributeTag.notifyValueOfAttributesIntroducedAfterRelease(context, oldVersion);

                prefs.edit().putInt(OLD_VERSION, 62400).apply();
            }
        }
    }

    public static Bundle addEmbeddedFlag(Context context, Bundle metaData) {
        // Stores "true" or "false" under the embedded key and returns the same bundle it was
        // given.
        metaData.putString("embedded", Boolean.toString
                (isEmbedded(context)));
        return metaData;
    }
}
