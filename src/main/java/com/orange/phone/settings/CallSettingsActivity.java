/*
 * Builds the call settings screen as a list of header items: sounds, suggested calls, quick
 * responses, any device-capability items, a default outgoing account chooser, and a link to the
 * system call or phone-account settings. The chooser appears only when at least two accounts can
 * be picked. It keeps two parallel lists, modes and labels, so a dialog index maps straight back
 * to a DefaultOutgoingPhoneAccount. A pick is stored in UserSettings and the list is rebuilt. The
 * activity listens to the default outgoing account setting from onCreate to onDestroy and turns
 * its changes into analytics events, and a "ringtones" extra on the launching intent opens the
 * sound page once.
 */
package com.orange.phone.settings;

import preference.PreferenceItem;

import device.DeviceCapabilities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.UserManager;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MenuItem;

import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.calllog.PhoneAccountSubscriptions;
import com.orange.phone.settings.UserSettings.DefaultOutgoingPhoneAccount;
import com.orange.phone.settings.dualsim.DualSimManager;
import com.orange.phone.settings.quickresp.QuickResponseActivity;
import com.orange.phone.settings.suggestedcalls.SuggestedCallsSettingsCallReminderList;
import com.orange.phone.settings.widget.ChoiceHeader;
import com.orange.phone.settings.widget.OD_FragmentPreferenceActivity;
import com.orange.phone.settings.widget.OD_HeaderPreferenceActivity;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.util.AppHelper;
import com.orange.phone.util.DeviceUtils;
import com.orange.phone.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class CallSettingsActivity extends OD_HeaderPreferenceActivity implements SettingChangeListener  {

    /**
     * Handles the "ringtones" deep link. The extra is removed before the sound page opens, so a
     * later call on the same intent finds nothing and opens nothing. DialerSettingsActivity
     * forwards this extra when it receives its own "ringtones" request.
     */
    private void openRingtoneSettingsIfRequested(PreferenceItem soundItem) {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("ringtones")) {
            intent.removeExtra("ringtones");
            Intent soundIntent = new Intent(this, OD_FragmentPreferenceActivity.class);
            soundIntent.putExtra("ringtones", true);
            launchFragmentPage(soundIntent, soundItem);
        }
    }

    /**
     * Returns false when no UserManager is available, and the system call settings links are then
     * left out.
     */
    private boolean isUserPrimary() {
        UserManager userManager = getSystemService(UserManager.class);
        return userManager != null && userManager.isSystemUser();
    }

    @Override
    public void populateItems(List<PreferenceItem> items) {
        final PreferenceItem soundItem = new PreferenceItem();
        soundItem.id = R.id.sound;
        soundItem.titleRes = R.string.sounds_setting_title;
        soundItem.fragmentName = SoundSettingsFragment.class.getName();
        items.add(soundItem);

        final PreferenceItem suggestedCallsItem = new PreferenceItem();
        suggestedCallsItem.id = R.id.suggested_calls;
        suggestedCallsItem.titleRes = R.string.suggested_calls_item_title;
        items.add(suggestedCallsItem);

        final PreferenceItem quickResponseItem = new PreferenceItem();
        Intent quickResponsesIntent = new Intent(this, QuickResponseActivity.class);
        quickResponseItem.id = R.id.quick_responses;
        quickResponseItem.titleRes = R.string.quick_response_settings_title;
        quickResponseItem.summaryRes = R.string.quick_response_detail;
        quickResponseItem.intent = quickResponsesIntent;
        items.add(quickResponseItem);

        // Device-capability items are added only when DeviceCapabilities reports itself available,
        // and it appends them to the list itself.
        DeviceCapabilities deviceCapabilities = DeviceCapabilities.getInstance();
        if (deviceCapabilities.isAvailable()) {
            deviceCapabilities.addItems(this, items);
        }
        // The account chooser needs READ_PHONE_STATE to read the SIM subscriptions. Without it the
        // whole block is skipped, including any reset of the stored choice.
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

            // modes and labels grow in lockstep, so index i of one matches index i of the other,
            // and the dialog's which index relies on this. NO_AUTO_SELECTION is always entry 0.
            final List<DefaultOutgoingPhoneAccount> modes = new ArrayList<>();
            final List<CharSequence> labels = new ArrayList<>();
            modes.add(DefaultOutgoingPhoneAccount.NO_AUTO_SELECTION);
            labels.add(getString(R.string.phone_account_selection_reset));

            final SphereManager2 sphereManager = SphereManager2.getInstance();

            SubscriptionInfo sim0Subscription = PhoneAccountSubscriptions.
                    getSubscriptionForSlot(this,
                            0);

            // A label naming the account and carrier is used only while the sphere manager's
            // pending flag is set. Otherwise the alias returned for "default" is shown.
            if (sim0Subscription != null) {
                modes.add(DefaultOutgoingPhoneAccount.SIM1);
                labels.add(sphereManager.isPendingFlag() ?
                        getString(R.string.phone_account_selection_sim, DualSimManager.getInstance(this).getSim1AccountName(), sim0Subscription.getCarrierName()) :
                        sphereManager.getAlias("default"));
            }

            SubscriptionInfo sim1Subscription = PhoneAccountSubscriptions.
                    getSubscriptionForSlot(this,
                            1);

            if (sim1Subscription != null) {
                modes.add(DefaultOutgoingPhoneAccount.SIM2);
                labels.add(sphereManager.isPendingFlag() ?
                        getString(R.string.phone_account_selection_sim, DualSimManager.getInstance(this).getSim2AccountName(), sim1Subscription.getCarrierName()) :
                        sphereManager.getAlias("default"));
            }

            // The alias entry is added only when the "alias" sphere is the default one and its
            // alias text is non-empty.
            String aliasName = sphereManager.isDefaultSphere("alias") ? sphereManager.getAlias("alias") : null;
            if (!TextUtils.isEmpty(aliasName)) {
                modes.add(DefaultOutgoingPhoneAccount.ALIAS);
                labels.add(aliasName);
            }

            // The reset entry is always present, so more than two entries means at least two real
            // accounts. For example, SIM1 plus SIM2 gives 3 and the chooser appears, while SIM1
            // alone gives 2 and it does not.
            if (modes.size() > 2) {
                final UserSettings userSettings = UserSettings.getInstance();
                DefaultOutgoingPhoneAccount currentMode = userSettings.getDefaultOutgoingPhoneAccount();
                String currentLabel;
                // If the stored account is not among the offered modes, for example SIM2 when slot
                // 1 has no subscription, the setting is reset to NO_AUTO_SELECTION and the reset
                // label is shown as current.
                if (modes.contains(currentMode)) {
                    currentLabel = labels.get(modes.indexOf(currentMode)).toString();
                } else {
                    currentLabel = getString(R.string.phone_account_selection_reset);
                    userSettings.setDefaultOutgoingPhoneAccount(DefaultOutgoingPhoneAccount.NO_AUTO_SELECTION);
                }
                final PreferenceItem defaultPhoneAccountItem;
                // While the overlay is active, the chooser is replaced by a disabled item whose
                // summary gives the reason.
                if (!UserSettings.getInstance().isOverlayActive()) {
                    final String[] from = new String[0];
                    // The zero-length array only fixes the element type, so toArray creates a
                    // String[] of the right size.
                    defaultPhoneAccountItem = new ChoiceHeader(R.id.default_phone_account, R.string.default_phone_account, getString(R.string.phone_account_selection_summary), labels.toArray(from), currentLabel, (view, which, value) -> onAccountSelected(modes, userSettings, view, which, value));
                } else {
                    defaultPhoneAccountItem = new PreferenceItem();
                    defaultPhoneAccountItem.disabled = true;
                    defaultPhoneAccountItem.titleRes = R.string.default_phone_account;
                    defaultPhoneAccountItem.summaryRes = R.string.default_phone_account_overlay_active;
                }
                items.add(defaultPhoneAccountItem);
            }
        }
        // The system link is added only when AppHelper finds such an activity and the user is the
        // system user. With more than one phone slot, except on devices matched by the DeviceUtils
        // vendor check, it opens the phone accounts screen. In all other cases it opens call
        // settings.
        if (AppHelper.hasCallSettingsActivity(this)) {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (isUserPrimary()) {
                if (tm.getPhoneCount() > 1 && !DeviceUtils.isSamsungDevice()) {
                    final PreferenceItem phoneAccountsItem = new PreferenceItem();
                    Intent phoneAccountsSettingsIntent = new Intent(TelecomManager.ACTION_CHANGE_PHONE_ACCOUNTS);
                    phoneAccountsSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    phoneAccountsItem.titleRes = R.string.phone_accounts;
                    phoneAccountsItem.intent = phoneAccountsSettingsIntent;
                    items.add(phoneAccountsItem);
                } else {
                    final PreferenceItem callSettingsItem = new PreferenceItem();
                    Intent callSettingsIntent = new Intent(TelecomManager.ACTION_SHOW_CALL_SETTINGS);
                    callSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    callSettingsItem.titleRes = R.string.call_settings_title;
                    callSettingsItem.summaryRes = R.string.call_settings_summary;
                    callSettingsItem.intent = callSettingsIntent;
                    items.add(callSettingsItem);
                }
            }
        }
        // Runs after every item is added, and soundItem supplies the page that the ringtone
        // request opens.
        openRingtoneSettingsIfRequested(soundItem);
    }

    /**
     * which indexes modes directly because the labels were built in the same order. refreshList
     * rebuilds the items so the chooser shows the new choice as current.
     */
    private void onAccountSelected(List<DefaultOutgoingPhoneAccount> modes, UserSettings userSettings, Context context, int which, int value) {
        userSettings.setDefaultOutgoingPhoneAccount(modes.get(which));
        refreshList();
    }

    /**
     * Only moves into or out of NO_AUTO_SELECTION are tracked. Reset to SIM1 logs an activation
     * carrying the new account's name, SIM1 to reset logs a deactivation, and SIM1 to SIM2 logs
     * nothing.
     */
    @Override
    public void onSettingChanged(String name, Object previousValue, Object newValue) {
        DefaultOutgoingPhoneAccount previousAccount = (DefaultOutgoingPhoneAccount) previousValue;
        DefaultOutgoingPhoneAccount newAccount = (DefaultOutgoingPhoneAccount) newValue;
        if (DefaultOutgoingPhoneAccount.NO_AUTO_SELECTION != newAccount) {
            if (DefaultOutgoingPhoneAccount.NO_AUTO_SELECTION == previousAccount) {
                Bundle bundle = new Bundle();
                bundle.putString("phone_account", newAccount.name());
                Analytics.getInstance().trackEvent(this, CoreEventTag.AUTO_SELECT_PHONE_ACCOUNT_ACTIVATION, bundle);
            }
        } else {
            if (DefaultOutgoingPhoneAccount.NO_AUTO_SELECTION != previousAccount) {
                Analytics.getInstance().trackEvent(this, CoreEventTag.AUTO_SELECT_PHONE_ACCOUNT_DEACTIVATION);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleResource(R.string.menu_callsetting);
        // Paired with unregisterListener in onDestroy, and limited to the one setting whose values
        // onSettingChanged casts.
        UserSettings.getInstance().registerListener(this, "default_outgoing_phone_account");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserSettings.getInstance().unregisterListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button behaves like back, and other menu items are reported as not handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    protected void onItemClicked(long itemId) {
        // Only the suggested calls item is opened here, since it was given neither an intent nor a
        // fragment name.
        if (itemId == R.id.suggested_calls) {
            UiUtil.startActivityForResultQuietly(this, new Intent(this, SuggestedCallsSettingsCallReminderList.class));
        }
    }

    @Override
    protected ActivityTag getActivityTag() {
        return CoreActivityTag.SETTINGS_CONTROL_CALL;
    }
}
