/*
 * Builds and runs the display options settings screen: populateItems fills the list with number
 * format and start screen choice headers, per-sphere account entries, switches bound to
 * UserSettings boolean preferences, and the call filter overlay item. Switch taps go through
 * toggleSwitch, which can block a change with a dialog, and other taps go through onItemClicked.
 * Overlay mode and MelveLiaButton both need the draw-over-apps permission. When it is missing, a
 * pending request is stored in DialerPreferences, the system screen is opened, and the change is
 * completed later by onActivityResult (after a delay) or by onResume. Changes to the registered
 * settings come back through onSettingChanged, which only sends analytics.
 */
package com.orange.phone.settings;

import app.block.BlockHelper;

import preference.PreferenceItem;
import preference.PreferenceSettingItem;

import app.dialog2.AlertDialogBuilder;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import androidx.recyclerview.widget.RecyclerView;

import caller.photo.AccountFilter;

import com.orange.phone.AppUpdater;
import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.CoreAttributeTag;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.analytics.tag.AttributeTag;
import com.orange.phone.business.alias.AliasManager;
import com.orange.phone.overlaymode.OverlaySettings;
import com.orange.phone.settings.dnd.DoNotDisturbManager;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.settings.widget.ChoiceHeader;
import com.orange.phone.settings.widget.OD_HeaderPreferenceActivity;
import com.orange.phone.sphere.Sphere;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.util.DeviceUtils;
import com.orange.phone.util.NetworkUtils;
import com.orange.phone.util.PermissionUtils;
import com.orange.phone.voicemail.VoicemailFragmentManager;
import com.orange.phone.widget.SwitchView;

import app.notification.NotificationSettingsHelper;

import overlay.tracking.OverlayModeSettings;

import display.CallerNameDisplayPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

// region Link Class with Interface

/***** Interface Records & Implements *****/
public class DisplayOptionsSettingsActivity extends OD_HeaderPreferenceActivity
        implements SettingChangeListener {

    /**
     * Rebuilt on every populateItems call. toggleSwitch, confirmOverlayAndToggle and
     * refreshOverlayItem update its disabled flag in place, so they rely on populateItems having
     * run first.
     */
    private PreferenceItem overlayItem;

    /**
     * Request code for the overlay permission screen opened for MelveLiaButton;
     * handlePermissionResult tells it apart from 10039, which ensureOverlayPermission uses for
     * overlay mode.
     */
    private final int REQUEST_CODE_FLOATING_CALL_BUTTON = 5469;

    @Override
    protected ActivityTag getActivityTag() {
        return CoreActivityTag.SETTINGS_DISPLAY_OPTIONS;
    }
    // endregion

    // region Interface Methods

    /***** Base Class & Events *****/
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleResource(R.string.display_options_settings);

        // Listen for changes of the settings below
        final UserSettings aSettings = UserSettings.getInstance();
        // Registers this activity as the SettingChangeListener for these keys; onDestroy removes
        // every registration, so no callback reaches a destroyed activity.
        aSettings.registerListener(this, "showCallFilter", "showGroupOfContacts", "suggestedCallsDisplay",
                "availableForACall", "showEmergencyList", "isOverlayEnabled");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // unregister for settings changes...
        UserSettings.getInstance().unregisterListener(this);
    }

    @Override
    protected void onItemClicked(final long pPreferenceItemId) {
        if (pPreferenceItemId == R.id.item_notifications) {
            NotificationSettingsHelper.openAppNotificationSettings(this);
        } else if (pPreferenceItemId == R.id.item_floating_call_button) {
            UserSettings aPrefs = UserSettings.getInstance();
            // Enabling needs the draw-over-apps permission but disabling never does. When the
            // permission is missing, toggleMelveLiaButton records a pending request and opens
            // the system screen.
            if (!aPrefs.isMelveLiaButtonEnabled()) {
                if (PermissionUtils.canDrawOverlays(this)) {
                    // The permission is already granted, so the setting is switched on directly
                    // and no pending request is stored.
                    setMelveLiaButtonEnabled(true);
                } else {
                    toggleMelveLiaButton();
                }
            } else {
                setMelveLiaButtonEnabled(false);
            }
        } else if (pPreferenceItemId == R.id.call_filter_overlay) {
            showOverlayConfirmDialog();
        }
    }

    @Override
    public void onActivityResult(final int pRequestCode, final int pResultCode, final Intent pData) {
        final Context aAppContext = getApplicationContext();
        // Only the two overlay permission request codes are handled here; every result, handled or
        // not, still reaches super. pResultCode is ignored because the outcome is read back from
        // canDrawOverlays.
        if (pRequestCode == REQUEST_CODE_FLOATING_CALL_BUTTON || pRequestCode == 10039) {
            // The application context is captured, not the activity, because the check runs half a
            // second later on a Handler.
            new Handler().postDelayed(() -> handlePermissionResult(aAppContext, pRequestCode), 500L);
        }
        super.onActivityResult(pRequestCode, pResultCode, pData);
    }

    @Override
    protected void onResume() {
        // Brings both overlay-based features in line with the actual permission on every resume.
        // For example, if the permission was revoked, both turn off; if it was just granted while
        // MelveLiaButton is pending, the button turns on.
        final boolean aCanDisplayOverlays = PermissionUtils.canDrawOverlays(this);
        final UserSettings aUserSettings = UserSettings.getInstance();
        final DialerPreferences aDialerPreferences = DialerPreferences.getInstance();
        final AppSettings.PermissionRequest aPermissionRequest = aDialerPreferences.getPendingPermissionRequest();
        // Overlay mode is only synced when AppUpdater.isEmbedded is false, matching where
        // populateItems shows the overlay switch. For example, with the permission granted,
        // isOverlayActive false and a pending OverlayMode request, the result is true.
        if (isOverlayUnavailable()) {
            final boolean aIsOverlayModeActivated =
                    aCanDisplayOverlays && (aUserSettings.isOverlayActive()
                            || AppSettings.PermissionRequest.OverlayMode == aPermissionRequest);
            OverlayModeSettings.getInstance(this).setOverlayModeEnabled(aIsOverlayModeActivated);
        }
        final boolean aIsMelveLiaButtonEnabled =
                aCanDisplayOverlays && (aUserSettings.isMelveLiaButtonEnabled()
                        || AppSettings.PermissionRequest.MelveLiaButton == aPermissionRequest);
        // Same rule for MelveLiaButton: a pending MelveLiaButton request turns it on once the
        // permission exists, and a missing permission always turns it off.
        aUserSettings.setMelveLiaButton(aIsMelveLiaButtonEnabled);
        // The pending request is cleared only after both values have been computed from it, so it
        // affects a single resume.
        aDialerPreferences.clearPendingPermissionRequest();
        // super.onResume runs last, so anything it builds sees the corrected settings.
        super.onResume();
    }

    /***** List & Items Management *****/
    @Override
    protected PreferenceItem findHighlightItem(final RecyclerView pRecyclerView, final List<PreferenceItem> pItems) {
        final Intent aStartIntent = getIntent();
        final Bundle aExtras = aStartIntent.getExtras();
        PreferenceItem aHighlightItem = null;
        if (aExtras != null) {
            int aHiglightPosition = 0;
            int aItemIdToHiglight = -1;
            // Only one extra is honoured. "overlay" takes precedence over "floating_call_btn".
            // Each extra is removed once read, so a later call does not highlight the item again
            // unless the extra is put back, as activateOverlay and the overlay deactivation branch
            // of toggleSwitch do.
            if (aStartIntent.getBooleanExtra("overlay", false)) {
                aStartIntent.removeExtra("overlay");
                aItemIdToHiglight = R.id.item_overlay;

            } else if (aStartIntent.getBooleanExtra("floating_call_btn", false)) {
                aStartIntent.removeExtra("floating_call_btn");
                aItemIdToHiglight = R.id.item_floating_call_button;
            }

            if (aItemIdToHiglight != -1) {
                // The position counts the items before the match. If no item has that id, the loop
                // ends with the position equal to pItems.size() and null is returned.
                for (PreferenceItem aItem : pItems) {
                    if (aItem.id == aItemIdToHiglight) {
                        aHighlightItem = aItem;
                        break;
                    }
                    aHiglightPosition++;
                }
                pRecyclerView.scrollToPosition(aHiglightPosition);
                return aHighlightItem;
            }
        }
        return aHighlightItem;
    }

    @Override
    public void populateItems(final List<PreferenceItem> pPreferenceItems) {
        // number format
        final String[] aNumberFormatOptions = new String[]{getString(R.string.number_format_option_national),
                getString(R.string.number_format_option_e164)};

        final CallerNameDisplayPreferences aDisplayPrefs = new CallerNameDisplayPreferences(this);
        // A stored format of 1 selects the national option at index 0; any other stored value
        // selects the E164 option at index 1.
        final String aSelectedNumberFormat = aNumberFormatOptions[(aDisplayPrefs.getNumberFormat() == 1) ? 0 : 1];
        pPreferenceItems.add(new ChoiceHeader(R.id.preference_header, R.string.number_display_title,
                getString(R.string.number_display_footer), aNumberFormatOptions, aSelectedNumberFormat,
                (pDialog, pWhich, pIsChecked) -> {
                    // 1: national format, 2: international format
                    final int aFormatNumberType = (pWhich == 0) ? 1 : 2;
                    aDisplayPrefs.setNumberFormat(aFormatNumberType);
                    aDisplayPrefs.setAlternateNumberFormat(aFormatNumberType);
                    // The list is rebuilt so the header shows the new selection.
                    refreshList();
                }));

        // Allowed accounts per sphere
        final SphereManager2 sphereManager = SphereManager2.getInstance();
        final UserSettings aUserSettings = UserSettings.getInstance();
        final AccountFilter accountFilter = new AccountFilter(this);
        final boolean aHasMultipleSpheres = sphereManager.hasMultipleSpheres();
        // Adds one account entry per sphere; the sphere label goes into the title only when there
        // is more than one sphere.
        for (final Sphere aSphere : (Collection<Sphere>) sphereManager.getSphereValues()) {
            final String aSphereId = aSphere.getSphereId();

            final PreferenceItem aItem = new PreferenceItem();
            aItem.id = R.id.preference_header;
            if (aHasMultipleSpheres) {
                aItem.title = getString(R.string.allowed_account_name, aSphere.getLabel());
            } else {
                aItem.titleRes = R.string.allowed_account;
            }

            // retrieve the summary
            aItem.summaryRes = accountFilter.matchesAllAccounts(aSphereId) ?
                    (aUserSettings.isNotCallableContactsEnabled(aSphereId) ?
                            R.string.allowed_account_all_and_not_callable_contacts_summary :
                            R.string.allowed_account_all_summary) :
                    R.string.allowed_account_specify_summary;

            aItem.iconColorResId = R.color.primary_icon_color;

            final Intent aSettingsIntent = new Intent(this, ContactAccountSettingsActivity.class);
            // The sphere id travels with the intent, so ContactAccountSettingsActivity edits that
            // sphere only.
            aSettingsIntent.putExtra("extra_sphere_id", aSphereId);
            aItem.intent = aSettingsIntent;

            pPreferenceItems.add(aItem);
        }

        // Call filter
        final BooleanPreference aShowCallFilterSetting = aUserSettings.observeShowCallFilter();
        // Each PreferenceSettingItem wraps a BooleanPreference from UserSettings; the switch state
        // comes from that cached preference, and changes reach onSettingChanged through the keys
        // registered in onCreate.
        final PreferenceSettingItem aShowCallFilterPreferenceSettingItem = new PreferenceSettingItem(
                aShowCallFilterSetting);
        aShowCallFilterPreferenceSettingItem.id = R.id.display_call_filter;
        aShowCallFilterPreferenceSettingItem.titleRes = R.string.display_call_filter;
        aShowCallFilterPreferenceSettingItem.summaryRes = R.string.display_call_filter_summary;
        pPreferenceItems.add(aShowCallFilterPreferenceSettingItem);

        // Groups of contacts
        final BooleanPreference aShowGroupsSetting = aUserSettings.observeShowGroupOfContacts();
        final PreferenceSettingItem aShowGroupPreferenceSettingItem = new PreferenceSettingItem(aShowGroupsSetting);
        aShowGroupPreferenceSettingItem.id = R.id.display_groups_of_contacts;
        aShowGroupPreferenceSettingItem.titleRes = R.string.display_groups_of_contacts;
        aShowGroupPreferenceSettingItem.summaryRes = R.string.display_groups_of_contacts_summary;
        pPreferenceItems.add(aShowGroupPreferenceSettingItem);

        // Floating call button setting
        final BooleanPreference melveLiaButtonSetting = aUserSettings.observeMelveLiaButton();
        final PreferenceSettingItem melveLiaButtonItem = new PreferenceSettingItem(melveLiaButtonSetting);
        melveLiaButtonItem.id = R.id.item_floating_call_button;
        melveLiaButtonItem.titleRes = R.string.item_floating_call_title;
        melveLiaButtonItem.summaryRes = R.string.item_floating_call_summary;
        pPreferenceItems.add(melveLiaButtonItem);

        // Start Screen
        final UserSettings.StartScreenChoice[] aStartScreenChoices = getStartScreenChoices();
        final String[] aStartOptions = new String[aStartScreenChoices.length];
        int i = 0;
        for (final UserSettings.StartScreenChoice aCurrChoice : aStartScreenChoices) {
            aStartOptions[i++] = getString(aCurrChoice.getResId());
        }
        final String aSelectedStartOption = getString(aUserSettings.getStartScreenChoice().getResId());
        pPreferenceItems.add(new ChoiceHeader(R.id.item_start_screen_header, R.string.item_startscreen_title, null,
                aStartOptions, aSelectedStartOption, (pDialog, pWhich, pIsChecked) -> {
                    aUserSettings.setStartScreenChoice(aStartScreenChoices[pWhich]);
                    // The choice is tracked by its dialog index, which is a position in the
                    // possibly shortened array, not an enum ordinal.
                    new DefaultScreenPreference(DisplayOptionsSettingsActivity.this).trackChoice(pWhich);
                    refreshList();
                }));

        // Incoming call display
        if (!aUserSettings.isOverlayActive()) {
            final UserSettings.IncomingCallDisplayChoice[] aDisplayChoices =
                    UserSettings.IncomingCallDisplayChoice.values();
            final String[] aIncomingCallDisplayOptions = new String[aDisplayChoices.length];
            i = 0;
            for (UserSettings.IncomingCallDisplayChoice aChoice : aDisplayChoices) {
                aIncomingCallDisplayOptions[i++] = getString(aChoice.getResId());
            }
            final String aSelectedIncomingCallDisplayOption =
                    aIncomingCallDisplayOptions[aUserSettings.getIncomingCallDisplayChoice().ordinal()];
            pPreferenceItems.add(new ChoiceHeader(R.id.item_incoming_call_display_header,
                    R.string.incoming_call_display_title, null,
                    aIncomingCallDisplayOptions, aSelectedIncomingCallDisplayOption,
                    (pDialog, pWhich, pIsChecked) -> {
                        final UserSettings.IncomingCallDisplayChoice aChoice = UserSettings
                                .IncomingCallDisplayChoice.values()[pWhich];
                        aUserSettings.setIncomingCallDisplayChoice(aChoice);
                        final Bundle aEventMetadata = new Bundle();
                        aEventMetadata.putString("incoming_call_display_choice", aChoice.name());
                        // The choice is sent to analytics by its enum name.
                        Analytics.getInstance().trackEvent(DisplayOptionsSettingsActivity.this,
                                CoreEventTag.SETTING_INC_CALL_DISP, aEventMetadata);
                        refreshList();
                    }));
        }

        // Notifications
        final PreferenceItem aNotificationsItem = new PreferenceItem();
        aNotificationsItem.id = R.id.item_notifications;
        aNotificationsItem.titleRes = R.string.item_notifications_title;
        // Android Oreo and later get a different summary text.
        aNotificationsItem.summary = DeviceUtils.isAtLeastOreo() ? getString(R.string.item_notifications_summary_oreo) :
                getString(R.string.item_notifications_summary);
        pPreferenceItems.add(aNotificationsItem);

        // Suggested calls
        final BooleanPreference aShowFreeCallsSetting = aUserSettings.observeSuggestedCallsDisplay();
        PreferenceSettingItem suggestedDisplay = new PreferenceSettingItem(aShowFreeCallsSetting);
        suggestedDisplay.id = R.id.item_suggested_calls_display;
        suggestedDisplay.titleRes = R.string.suggested_calls_display_settings_title;
        suggestedDisplay.summaryRes = R.string.suggested_calls_display_settings_summary;
        pPreferenceItems.add(suggestedDisplay);

        // Available for a call
        final BooleanPreference availableForACall = aUserSettings.observeAvailableForACall();
        PreferenceSettingItem availableForACallDisplay = new PreferenceSettingItem(availableForACall);
        availableForACallDisplay.id = R.id.item_available_for_a_call;
        availableForACallDisplay.titleRes = R.string.available_for_a_call_settings_title;
        availableForACallDisplay.summaryRes = R.string.available_for_a_call_settings_summary;
        pPreferenceItems.add(availableForACallDisplay);

        // Show emergency list
        final MultiServiceManager aMultiServiceManager = MultiServiceManager.getInstance();
        // The emergency list switch is only added when the manager, its emergency number service
        // and that service's enabled state all allow it.
        if ((aMultiServiceManager != null) && (aMultiServiceManager.emergencyNumberService != null) &&
                aMultiServiceManager.emergencyNumberService.isEnabled()) {
            final BooleanPreference aShowEmergencyListSettings = aUserSettings.observeShowEmergencyList();
            final PreferenceSettingItem aShowEmergencyNumbersItem = new PreferenceSettingItem(
                    aShowEmergencyListSettings);
            aShowEmergencyNumbersItem.id = R.id.item_show_emergency_number;
            aShowEmergencyNumbersItem.titleRes = R.string.show_emergency_contact_settings_title;
            aShowEmergencyNumbersItem.summaryRes = R.string.show_emergency_contact_settings_summary;
            pPreferenceItems.add(aShowEmergencyNumbersItem);
        }

        // Overlay mode setting
        if (isOverlayUnavailable()) {
            final BooleanPreference overlaySetting = aUserSettings.observeOverlayEnabled();
            final PreferenceSettingItem overlaySettingItem = new PreferenceSettingItem(overlaySetting);
            overlaySettingItem.id = R.id.item_overlay;
            overlaySettingItem.titleRes = R.string.item_overlay_title;
            overlaySettingItem.summary = getString(R.string.item_overlay_summary, getString(R.string.debug_build));
            pPreferenceItems.add(overlaySettingItem);
        }

        // Call filter overlay mode
        this.overlayItem = new PreferenceItem();
        overlayItem.id = R.id.call_filter_overlay;
        overlayItem.titleRes = R.string.call_filter_overlay_title;
        overlayItem.titleColor = R.color.primary_icon_color;
        // The item stays disabled until UserSettings reports the call filter setup as complete,
        // for the current embedded state.
        overlayItem.disabled = !aUserSettings.isCallFilterSetupComplete(isOverlayUnavailable());
        pPreferenceItems.add(overlayItem);
    }

    @Override
    protected void toggleSwitch(final long pPreferenceItemId, final SwitchView pSwitch) {
        final UserSettings aUserSettings = UserSettings.getInstance();
        // While overlay mode is active, the MelveLiaButton switch is not toggled; only an
        // explanation dialog is shown, and super.toggleSwitch is skipped.
        if (pPreferenceItemId == R.id.item_floating_call_button && aUserSettings.isOverlayActive()) {
            dialog = new AlertDialogBuilder(this)
                    .setMessage(R.string.overlay_incompatible_floating_call_button_desc)
                    .setCancelable(false)
                    .setPositiveButton(R.string.button_ok, null)
                    .create();
            dialog.show();

        } else if (pPreferenceItemId == R.id.item_overlay) {
            // Turning overlay on runs a fixed series of checks, and the first that applies wins:
            // an alias info dialog, voicemail blocking, Do Not Disturb, Wi-Fi calling on
            // Marshmallow, then outgoing blocking of numbers not in the address book. Only the
            // Wi-Fi calling dialog lets the user go on, through confirmOverlayAndToggle.
            if (!aUserSettings.isOverlayActive()) {
                dialog = AliasManager.getInstance().createInfoDialog(this);
                if (dialog != null) {
                    dialog.show();

                } else if (CallBlockingManager.getInstance().isVoicemailBlockingActive()) {
                    dialog = new AlertDialogBuilder(this)
                            .setMessage(R.string.overlay_incompatible_voicemail_settings_desc)
                            .setPositiveButton(R.string.button_ok, null)
                            .setCancelable(false)
                            .create();
                    dialog.show();

                } else if (DoNotDisturbManager.getInstance(this).isDndEnabled()) {
                    dialog = new AlertDialogBuilder(this)
                            .setMessage(R.string.overlay_incompatible_dnd_settings_desc)
                            .setPositiveButton(R.string.button_ok, null)
                            .setCancelable(false)
                            .create();
                    dialog.show();

                } else if (NetworkUtils.isWifiCallingActive(this) && DeviceUtils.isMarshmallow()) {
                    dialog = new AlertDialogBuilder(this)
                            .setMessage(R.string.overlay_wifi_calling_message)
                            .setCancelable(false)
                            .setPositiveButton(R.string.button_ok,
                                    () -> confirmOverlayAndToggle(pPreferenceItemId, pSwitch, aUserSettings))
                            .setNegativeButton(R.string.cancel, null)
                            .create();
                    dialog.show();

                } else if (CallBlockingManager.getInstance().isBlockingNumbersNotInAddressBookForOutgoingCalls()) {
                    dialog = new AlertDialogBuilder(this)
                            .setMessage(R.string.overlay_incompatible_out_call_filter_message)
                            .setCancelable(false)
                            .setPositiveButton(R.string.button_ok, null)
                            .create();
                    dialog.show();

                } else if (ensureOverlayPermission()) { // Request permission and if already allowed, activate overlay
                    super.toggleSwitch(pPreferenceItemId, pSwitch);
                    aUserSettings.setMelveLiaButton(false);
                }
            } else {
                super.toggleSwitch(pPreferenceItemId, pSwitch);
                // Deactivation needs no permission check. The "overlay" extra is set again so that
                // the rebuilt list highlights the overlay item.
                OverlayModeSettings.getInstance(this).setOverlayModeEnabled(false);
                Analytics.getInstance().trackEvent(this, CoreEventTag.OVERLAY_SETTINGS_DEACTIVATION);
                final Intent aStartIntent = getIntent();
                aStartIntent.putExtra("overlay", true);
                aStartIntent.putExtra("noHighLightOnScroll", true);
                refreshList();
            }

        } else {
            super.toggleSwitch(pPreferenceItemId, pSwitch);
        }

        // Runs after every branch, including the ones that only show a dialog, so the call filter
        // overlay item always matches the current setup state.
        overlayItem.disabled = !aUserSettings.isCallFilterSetupComplete(isOverlayUnavailable());
        refreshAdapter();
    }
    // endregion

    // region On Graphical Region Listener

    private void confirmOverlayAndToggle(final long pPreferenceItemId, final SwitchView pSwitch,
                                         final UserSettings pUserSettings) {
        // Runs when the Wi-Fi calling dialog is confirmed. It mirrors the final branch of
        // toggleSwitch and also refreshes the overlay item itself, because toggleSwitch has
        // already returned by then.
        if (ensureOverlayPermission()) { // Request permission and if already allowed, activate overlay
            super.toggleSwitch(pPreferenceItemId, pSwitch);
            pUserSettings.setMelveLiaButton(false);
            overlayItem.disabled = !pUserSettings.isCallFilterSetupComplete(isOverlayUnavailable());
            refreshAdapter();
        }
    }

    @Override
    public void onSettingChanged(final String pKey, final Object pPrevSetting, final Object pNewSetting) {
        // Only analytics and attribute updates happen here; the settings themselves are already
        // stored. The (Boolean) casts rely on these keys holding boolean values. Registered keys
        // without a case get no action.
        switch (pKey) {

            case "showCallFilter":
                Analytics.getInstance()
                        .trackEvent(this, (Boolean) pNewSetting ? CoreEventTag.DISPLAY_CALL_FILTER_ACTIVATION
                                : CoreEventTag.DISPLAY_CALL_FILTER_DEACTIVATION);
                break;

            case "showGroupOfContacts":
                Analytics.getInstance().trackEvent(this, (Boolean) pNewSetting
                        ? CoreEventTag.DISPLAY_GROUPS_OF_CONTACTS_ACTIVATION
                        : CoreEventTag.DISPLAY_GROUPS_OF_CONTACTS_DEACTIVATION);
                AttributeTag
                        .notifyAttributeValueChange(this, CoreAttributeTag.DISPLAY_GROUPS_OF_CONTACTS_STATE);
                break;

            case "suggestedCallsDisplay":
                AttributeTag
                        .notifyAttributeValueChange(this, CoreAttributeTag.DISPLAY_SUGGESTED_CALL_STATE);
                break;

            case "availableForACall":
                AttributeTag
                        .notifyAttributeValueChange(this, CoreAttributeTag.AVAILABLE_FOR_A_CALL_STATE);
                break;
        }
    }

    /**
     * Its result is used both for the option labels and for the pWhich-to-choice lookup in
     * populateItems, so both must come from the same array.
     */
    private UserSettings.StartScreenChoice[] getStartScreenChoices() {
        // if we do not support visual voicemail, we remove this option
        if (!VoicemailFragmentManager.hasVoicemailFragment()) {
            // Arrays.asList() is fixed-size, so copy it before removing an element
            final List<UserSettings.StartScreenChoice> aStartScreenChoiceList =
                    new ArrayList<>(Arrays.asList(UserSettings.StartScreenChoice.values()));
            aStartScreenChoiceList.remove(UserSettings.StartScreenChoice.VVM);
            return aStartScreenChoiceList.toArray(new UserSettings.StartScreenChoice[0]);
        } else {
            return UserSettings.StartScreenChoice.values();
        }
    }
    // endregion

    // region Private Methods

    private boolean isOverlayUnavailable() {
        // Returns true whenever AppUpdater reports the app as not embedded. The overlay mode
        // switch and the onResume sync are gated on it, and its result is passed to the
        // UserSettings call filter setup methods.
        return !AppUpdater.isEmbedded(this);
    }

    /**
     * Sets floating call button and sends the setting state to analytics event
     *
     * @param pEnabled new setting state
     */
    private void setMelveLiaButtonEnabled(final boolean pEnabled) {
        // The setting is written first, so the attribute notification that follows reports the new
        // state.
        UserSettings.getInstance().setMelveLiaButton(pEnabled);
        Analytics.getInstance().trackEvent(this, (pEnabled ? CoreEventTag.FLOATING_CALL_BUTTON_ACTIVATION
                : CoreEventTag.FLOATING_CALL_BUTTON_DEACTIVATION));
        AttributeTag.notifyAttributeValueChange(this, CoreAttributeTag.FLOATING_CALL_BUTTON_STATE);
    }

    private void handlePermissionResult(final Context pAppContext, final int pRequestCode) {
        // The permission is checked again rather than trusting the activity result. If it is still
        // missing, nothing changes and the list is not refreshed.
        if (PermissionUtils.canDrawOverlays(pAppContext)) {
            if (pRequestCode == REQUEST_CODE_FLOATING_CALL_BUTTON) {
                setMelveLiaButtonEnabled(true);
            } else {
                // Any code other than REQUEST_CODE_FLOATING_CALL_BUTTON is treated as the overlay
                // mode request (10039), since onActivityResult only forwards those two.
                activateOverlay();
            }
            refreshList();
        }
    }

    private void toggleMelveLiaButton() {
        if (PermissionUtils.canDrawOverlays(this)) {
            setMelveLiaButtonEnabled(true);
        } else {
            final DialerPreferences aDialerPreferences = DialerPreferences.getInstance();
            // The pending request is stored before the system screen opens, so onResume can turn
            // the button on if the permission is granted but no activity result arrives.
            aDialerPreferences.setPendingPermissionRequest(AppSettings.PermissionRequest.MelveLiaButton);
            PermissionUtils
                    .requestOverlayPermission(this, REQUEST_CODE_FLOATING_CALL_BUTTON);
        }
    }

    private void activateOverlay() {
        // The overlay is enabled first, then the block settings are reset unless BlockHelper
        // reports blocking as unavailable. After that a callback is registered that may warn about
        // a blocked app.
        OverlayModeSettings.getInstance(this).setOverlayModeEnabled(true);
        Analytics.getInstance().trackEvent(this, CoreEventTag.OVERLAY_SETTINGS_ACTIVATION);
        if (!BlockHelper.isBlockingUnavailable(this)) {
            BlockHelper.resetBlockSettings(this);
        }
        registerBlockedAppCallback();
        final Intent aStartIntent = getIntent();
        // Putting the extras back lets findHighlightItem highlight the overlay item again on the
        // rebuilt list.
        aStartIntent.putExtra("overlay", true);
        aStartIntent.putExtra("noHighLightOnScroll", true);
        refreshList();
    }

    private void registerBlockedAppCallback() {
        UserSettings.requestOverlayState(this , (pShouldWarn, pAppLabel) ->
                showBlockedAppDialog(pShouldWarn, pAppLabel)
        );
    }

    private void showBlockedAppDialog(final boolean pShouldWarn, final String pAppLabel) {
        // The warning appears only when the callback asks for it and OverlaySettings still allows
        // the banner.
        if (pShouldWarn && OverlaySettings.getInstance(this).shouldShowWarnBanner()) {
            final PackageManager aPkgMgr = getPackageManager();
            ApplicationInfo aAppInfo = null;
            try {
                // pAppLabel is looked up as a package name. If no such package exists, the raw
                // string is shown instead of an application label.
                aAppInfo = aPkgMgr.getApplicationInfo(pAppLabel, 0);
            } catch (final PackageManager.NameNotFoundException e) {
                // ignored
            }
            final String aAppName = aAppInfo != null ?
                    (String) aPkgMgr.getApplicationLabel(aAppInfo) : pAppLabel;
            dialog = new AlertDialogBuilder(this)
                    .setMessageText(getString(R.string.overlay_blocked_app_warning, aAppName))
                    .setPositiveButton(R.string.doNotShowMore, null)
                    .create();
            dialog.show();
        }
    }

    private boolean ensureOverlayPermission() {
        // Returns whether the permission was already granted. If it was, overlay is activated
        // right away. If not, an OverlayMode pending request is stored and the system screen is
        // opened with code 10039, to be completed by handlePermissionResult or onResume.
        boolean aCanDrawOverlays = PermissionUtils.canDrawOverlays(this);
        if (aCanDrawOverlays) {
            activateOverlay();
        } else {
            final DialerPreferences aPrefs = DialerPreferences.getInstance();
            aPrefs.setPendingPermissionRequest(AppSettings.PermissionRequest.OverlayMode);
            PermissionUtils.requestOverlayPermission(this, 10039);
        }
        return aCanDrawOverlays;
    }

    /**
     * Shows the call filter overlay confirm dialog.
     */
    private void showOverlayConfirmDialog() {
        // Confirming calls refreshOverlayItem; cancelling changes nothing.
        dialog = new AlertDialogBuilder(this)
                .setTitle(R.string.call_filter_overlay_confirmation_title)
                .setMessage(R.string.call_filter_overlay_confirmation_message)
                .setPositiveButton(R.string.button_activate_overlay, this::refreshOverlayItem)
                .setNegativeButton(R.string.cancel, null)
                .create();
        dialog.show();
    }

    /**
     * Updates the call filter overlay item state and refreshes the list
     */
    private void refreshOverlayItem() {
        final UserSettings aUserSettings = UserSettings.getInstance();
        // The defaults are reset before the disabled flag is recomputed, so the item reflects the
        // state after the reset.
        aUserSettings.resetDefaults(isOverlayUnavailable());
        overlayItem.disabled = !aUserSettings.isCallFilterSetupComplete(isOverlayUnavailable());
        refreshAdapter();
    }
    // endregion
}
