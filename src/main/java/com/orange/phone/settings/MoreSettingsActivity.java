/*
 * Settings screen with an accessible call screen toggle, an antispam banner opt-out, and entries
 * to choose or reactivate services or to unsubscribe from them. populateItems builds the list from
 * UserSettings and MultiServiceManager state, and onItemClicked sends each entry id to the
 * matching action. onSettingChanged logs analytics for the two keys registered in onCreate and
 * unregistered in onDestroy. mHeaderPresenter listens to MultiServiceManager only between onResume
 * and onPause.
 */
package com.orange.phone.settings;

import preference.PreferenceItem;
import preference.PreferenceSettingItem;

import app.snackbar.SnackbarHelper;

import android.content.Intent;
import android.os.Bundle;

import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.analytics.tag.EventTag;
import com.orange.phone.firstuse.SlideShowActivity;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.settings.multiservice.ServiceCallbacks;
import com.orange.phone.settings.widget.OD_HeaderPreferenceActivity;
import com.orange.phone.spam.SpamProtectionSettings;
import com.orange.phone.util.UiUtil;

import dialer.DefaultDialerManager;
import app.dialog2.DeactivateFeaturesDialog;
import app.remote.multiservice.FeatureActivator;

import java.util.List;

public class MoreSettingsActivity extends OD_HeaderPreferenceActivity implements SettingChangeListener {
    /**
     * Created once per activity. The same instance must be passed to both addListener and
     * removeListener so that removal matches.
     */
    private ServiceCallbacks mHeaderPresenter = new MoreSettingsListener(this);

    @Override
    public void populateItems(List<PreferenceItem> rootSettingsList) {
        MultiServiceManager multiServiceManager = MultiServiceManager.getInstance();
        final UserSettings userSettings = UserSettings.getInstance();
        // pref is reused for the antispam banner preference below.
        BooleanPreference pref = userSettings.observeAccessibleCallScreen();
        PreferenceSettingItem itemAccessibleCallScreen = new PreferenceSettingItem(pref);
        itemAccessibleCallScreen.id = R.id.more_call_screen_view_type_item;
        itemAccessibleCallScreen.titleRes = R.string.pref_call_screen_view_type;
        itemAccessibleCallScreen.summaryRes = R.string.accessibility_pref_title;
        rootSettingsList.add(itemAccessibleCallScreen);
        if (!multiServiceManager.antispamService.isAvailable()) {
            // The "do not display antispam banner" option is only offered while the antispam service is not available
            pref = userSettings.observeAntispamBanner();
            final PreferenceSettingItem prefItem = new PreferenceSettingItem(pref);
            prefItem.id = R.id.more_call_do_not_display_antispam_banner;
            prefItem.titleRes = R.string.pref_do_not_display_antispam_banner;
            rootSettingsList.add(prefItem);
        }
        DefaultDialerManager defaultDialerManager = DefaultDialerManager.getInstance();
        // True only when the app is not the default dialer and the dialer role cannot be
        // requested, so phone permissions have to be obtained another way.
        final boolean requirePhonePermissions = !defaultDialerManager.isDefaultDialer() && !defaultDialerManager.isDialerRoleAvailable(this);
        // If multi-service is off, the user has not disabled it, and phone permissions are not
        // required, no service entries are added.
        if (multiServiceManager.isMultiServiceEnabled() || multiServiceManager.isUserDisabled() || requirePhonePermissions) {

            final boolean hasEnabledService = multiServiceManager.hasEnabledService();
            final boolean hasAvailableNumberService = multiServiceManager.hasAvailableNumberService();
            final boolean hasUserSuspendedServices = multiServiceManager.hasUserDeactivatedService();

            if (hasEnabledService || hasAvailableNumberService || hasUserSuspendedServices || requirePhonePermissions) {

                // The choose entry appears for the same three cases that onItemClicked handles: an
                // available number service, user-deactivated services, or missing default-dialer
                // status.
                if (hasAvailableNumberService || hasUserSuspendedServices || requirePhonePermissions) {
                    final PreferenceItem prefItem = new PreferenceItem();
                    prefItem.id = R.id.more_admu_choose;
                    prefItem.titleRes = R.string.pref_admu_choose_title;
                    prefItem.summary = getString(R.string.pref_admu_choose_desc);
                    rootSettingsList.add(prefItem);
                }

                // Independent of the entry above, so both entries can appear together.
                if (hasEnabledService) {
                    final PreferenceItem prefItem = new PreferenceItem();
                    prefItem.id = R.id.more_admu_unsubscribe;
                    prefItem.titleRes = R.string.pref_admu_unsubscribe_title;
                    rootSettingsList.add(prefItem);
                }
            }
        }
    }

    @Override
    protected void onItemClicked(long id) {
        MultiServiceManager manager = MultiServiceManager.getInstance();

        // Tried in order: an available number service opens the slideshow. Otherwise, if the app
        // is not the default dialer, it requests that role. Otherwise, user-deactivated services
        // are reactivated. If none of these applies, the click does nothing.
        if (id == R.id.more_admu_choose) {
            if (manager.hasAvailableNumberService()) {
                Intent intent = new Intent(this, SlideShowActivity.class);
                intent.putExtra("EXTRA_COMING_FROM_SETTINGS", true);
                intent.putExtra("EXTRA_COMING_FROM_MORE_SETTINGS", true);
                // Both extras tell SlideShowActivity that it was opened from this screen.
                UiUtil.startActivityForResultQuietly(this, intent);
            } else {
                DefaultDialerManager defaultDialerManager = DefaultDialerManager.getInstance();
                if (!defaultDialerManager.isDefaultDialer()) {
                    defaultDialerManager.requestDefaultDialer(this);
                } else if (manager.hasUserDeactivatedService()) {
                    FeatureActivator.reactivateAllFeatures(this);
                    SnackbarHelper.showSimple(findViewById(android.R.id.content), getString(R.string.admu_reactivate_done));
                }
            }
        } else if (id == R.id.more_admu_unsubscribe) {
            // The dialog is skipped only when analytics is the one enabled service among the four
            // checked. For example, if analytics and antispam are both on, the dialog is shown.
            if (manager.analyticsService.isEnabled() && !manager.antispamService.isEnabled() && !manager.premiumNumberService.isEnabled() && !manager.zalviDorService.isEnabled())
            {
                FeatureActivator.deactivateAllFeatures(this);
            } else {
                DeactivateFeaturesDialog.showDeactivateDialog(getFragmentManager());
            }
        }
    }

    @Override
    public void onSettingChanged(String key, Object oldValue, Object newValue) {
        switch (key) {
            // newValue must be a non-null Boolean. A null value throws on unboxing, and any other
            // type fails the cast.
            case "pref_key_accessible_call_screen":
                EventTag tag = ((boolean)((Boolean) newValue)) ?
                    CoreEventTag.INCOMING_CALLS_ACCESSIBILITY_TOGGLE_TO_ON :
                            CoreEventTag.INCOMING_CALLS_ACCESSIBILITY_TOGGLE_TO_OFF ;
                Analytics.getInstance().trackEvent(this,tag);
                break;
            case "pref_key_do_not_display_antispam_banner":
                if ((boolean) (Boolean) newValue)
                    Analytics.getInstance().trackEvent(this, CoreEventTag.DO_NOT_SHOW_ANTISPAM_BANNER_ACTIVATE);
                else {
                    // Reset the last banner display timestamp when the option is turned off
                    SpamProtectionSettings.getInstance(this).resetLastSnackbarShownTimestamp();
                    Analytics.getInstance().trackEvent(this, CoreEventTag.DO_NOT_SHOW_ANTISPAM_BANNER_DEACTIVATE);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleResource(R.string.pref_antispam_params);
        // Only these two keys are registered, which match the two switch cases. The listener is
        // removed in onDestroy.
        UserSettings.getInstance().registerListener(this,
                "pref_key_accessible_call_screen", "pref_key_do_not_display_antispam_banner");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserSettings.getInstance().unregisterListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the presence of the extra matters, and its value is ignored. The snackbar shows the
        // same message as a manual reactivation.
        if (intent != null && intent.hasExtra("EXTRA_NEW_SERVICES_ACCEPTED")) {
            SnackbarHelper.showSimple(findViewById(android.R.id.content), getString(R.string.admu_reactivate_done));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Mirrors addListener in onResume. dismissCurrent also hides any snackbar still on screen.
        MultiServiceManager.getInstance().removeListener(mHeaderPresenter);
        SnackbarHelper.dismissCurrent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MultiServiceManager.getInstance().addListener(mHeaderPresenter);
    }

    @Override
    protected ActivityTag getActivityTag() {
        return CoreActivityTag.SETTINGS_MORE;
    }
}
