/*
 * Builds and drives the call-blocking settings screen. populateItems assembles the rows: which
 * ones appear depends on whether blocking is available and whether the antispam service is
 * enabled. onItemClicked routes taps to dialogs or activities, and onSettingChanged reports
 * toggled preferences to analytics and applies spam-type blocking. Intent extras steer the first
 * display: handleIntentExtras opens a dialog or the range screen, findHighlightItem scrolls to one
 * row, and each removes the extra it acted on. Dialogs live in the inherited dialog field and are
 * cleared on dismissal, and masterToggleItem is kept so its disabled state can be recomputed after
 * resets and toggles.
 */
package com.orange.phone.settings;

import app.block.BlockedCauseCallback;
import app.block.BlockHelper;

import preference.ActionPreferenceItem;
import preference.PreferenceItem;
import preference.PreferenceSettingItem;

import app.dialog2.AlertDialogBuilder;
import app.dialog2.ConfirmDialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import app.roaming.RoamingManager;

import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.CoreAttributeTag;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.analytics.tag.AttributeTag;
import com.orange.phone.database.BlockedHelper;
import com.orange.phone.settings.block.BlockRangeOfNumbersActivity;
import com.orange.phone.settings.block.BlockedListActivity;
import com.orange.phone.settings.block.SpammedListActivity;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.settings.widget.OD_HeaderPreferenceActivity;
import com.orange.phone.spam.SpamProtectionActivity;
import com.orange.phone.spam.SpamTypeEnum;
import com.orange.phone.spam.topspamlist.TopSpamListPreferences;
import com.orange.phone.util.DeviceUtils;
import com.orange.phone.util.UiUtil;
import com.orange.phone.widget.SwitchView;

import java.util.List;

/**
 * Settings screen for Call blocking.
 */
public class CallBlockingSettingsActivity extends OD_HeaderPreferenceActivity implements SettingChangeListener {
    /**
     * Boolean intent extra keys. handleIntentExtras reads the number, range and country keys, and
     * findHighlightItem reads the others; each extra is removed once it has been acted on.
     */
    private static final String BLOCK_PRIVATE = "block_private";
    private static final String BLOCK_RANGE = "block_range";
    private static final String BLOCK_COUNTRY = "block_country";
    private static final String BLOCK_NUMBER = "block_number";
    private static final String BLOCK_MALICIOUS = "block_malicious";
    private static final String BLOCK_TELEMARKETING = "block_telemarketing";
    private static final String BLOCK_NOT_IN_AB = "block_not_in_ab";
    /**
     * Set by newIntent; findHighlightItem maps it to the block-other-countries row.
     */
    private static final String UNBLOCK_ALL_COUNTRIES_EXCEPT_MINE = "UNBLOCK_ALL_COUNTRIES_EXCEPT_MINE";

    /**
     * Shared by the country and number dialogs, so a cause reported by either one leads to
     * onBlockedCauseSelected and then to the blocked list.
     */
    private final BlockedCauseCallback blockedCauseListener = (blocking, cause) -> {
        onBlockedCauseSelected(blocking, cause);
    };

    /**
     * The reset row, assigned at the end of populateItems. updateItems and toggleSwitch
     * dereference it without a check, so they rely on populateItems having run first.
     */
    private PreferenceItem masterToggleItem;
    /**
     * Stays null when blocking is unavailable, or when DeviceUtils flags the device and voicemail
     * prevention is off; hence the null check in updateItems.
     */
    private PreferenceItem noVoicemailItem;

    /**
     * True only when all three stores report enabled: every CallBlockingManager setting, the top
     * spam list and the call-blocking notification. A single false makes the result false.
     */
    private boolean isBlockingFeatureEnabled() {
        return CallBlockingManager.getInstance().areAllEnabled() &&
                TopSpamListPreferences.getInstance().isTopSpamListEnabled() &&
                UserSettings.getInstance().isCallBlockingNotificationActive();
    }

    /**
     * The dialog is stored in the inherited field before it is shown, so the dismiss listener can
     * clear it; that listener also clears RoamingManager's stale country.
     */
    private void showBlockCountryDialog() {
        dialog = BlockHelper.showCountriesDialog(this, BlockHelper.loadCountries(this), blockedCauseListener);
        dialog.setOnDismissListener(dialog -> {
            onCountryDialogDismissed(dialog);
        });
        dialog.show();
    }

    /**
     * Same pattern as the country dialog, but dismissal only drops the dialog reference.
     */
    private void showBlockNumberDialog() {
        dialog = BlockHelper.showAddNumberDialog(this, blockedCauseListener);
        dialog.setOnDismissListener(dialog -> {
            onNumberDialogDismissed(dialog);
        });
        dialog.show();
    }

    /**
     * Called from onCreate. The number, range and country extras are checked in that order, so
     * only the first true one is acted on. Each extra is removed before its action so a later call
     * on the same intent does not repeat it. With no extras at all, nothing happens.
     */
    private void handleIntentExtras() {
        final Intent intent = getIntent();
        if (intent.getExtras() != null) {
            if (intent.getBooleanExtra(BLOCK_NUMBER, false)) {
                intent.removeExtra(BLOCK_NUMBER);
                showBlockNumberDialog();
            } else if (intent.getBooleanExtra(BLOCK_RANGE, false)) {
                intent.removeExtra(BLOCK_RANGE);
                BlockRangeOfNumbersActivity.start(this, null, true);
            } else if (intent.getBooleanExtra(BLOCK_COUNTRY, false)) {
                intent.removeExtra(BLOCK_COUNTRY);
                showBlockCountryDialog();
            }
        }
    }

    /**
     * An activity opened with this intent scrolls to the block-other-countries row, because
     * findHighlightItem maps this extra to item_id_block_other_countries.
     */
    public static Intent newIntent(Context context) {
        Intent i = new Intent(context, CallBlockingSettingsActivity.class);
        i.putExtra(UNBLOCK_ALL_COUNTRIES_EXCEPT_MINE, true);
        return i;
    }

    /**
     * The positive button is given a null action, so this method attaches no unblock behavior of
     * its own; it only builds the dialog and returns it unshown.
     */
    public static ConfirmDialog buildUnblockDialog(Context context) {
        return new AlertDialogBuilder(context)
                .setTitle(R.string.confirm_unblock)
                .setPositiveButton(R.string.unblock, null)
                .build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleResource(R.string.settings_header_call_blocking_title);

        // Registers these preference names with CallBlockingManager under this activity; onDestroy
        // removes them with removeExemptions(this), so the two calls must stay paired.
        CallBlockingManager.getInstance().addExemptions(this,
                BlockSettings.CallBlockingPreference.BLOCK_NUMBERS_NOT_IN_ADDRESS_BOOK_FOR_INCOMING_CALLS.getName(),
                BlockSettings.CallBlockingPreference.BLOCK_NUMBERS_NOT_IN_ADDRESS_BOOK_FOR_OUTGOING_CALLS.getName(),
                BlockSettings.CallBlockingPreference.PREVENT_VOICEMAIL_RECEPTION.getName(),
                BlockSettings.CallBlockingPreference.BLOCK_MY_MALICIOUS_REPORTS.getName(),
                BlockSettings.CallBlockingPreference.BLOCK_MY_TELEMARKETING_REPORTS.getName(),
                BlockSettings.CallBlockingPreference.BLOCK_COMMUNITY_MALICIOUS_REPORTS.getName(),
                BlockSettings.CallBlockingPreference.BLOCK_COMMUNITY_TELEMARKETING_REPORTS.getName(),
                BlockSettings.CallBlockingPreference.CALL_BLOCKING_ANONYMOUS.getName(),
                BlockSettings.CallBlockingPreference.BLOCKLIST_BLOCK_OTHER_COUNTRIES.getName(),
                BlockSettings.CallBlockingPreference.BLOCK_NUMBERS_NOT_IN_FAVORITES_FOR_INCOMING_CALLS.getName());

        // Runs after the exemptions are registered, so any dialog or activity launched from an
        // extra starts with them in place.
        handleIntentExtras();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the addExemptions call made in onCreate for this activity.
        CallBlockingManager.getInstance().removeExemptions(this);
    }

    private void onNumberDialogDismissed(DialogInterface dialog) {
        clearDialog();
    }

    /**
     * Opens BlockedListActivity through UiUtil's quiet start whatever the block flag or cause is.
     */
    private void onBlockedCauseSelected(boolean block, BlockedHelper.BlockedCause cause) {
        Intent i = new Intent(this, BlockedListActivity.class);
        UiUtil.startActivityForResultQuietly(this, i);
    }

    private void onCountryDialogDismissed(DialogInterface dialog) {
        // Clears RoamingManager's stale country before the dialog reference is dropped.
        RoamingManager.clearStaleCountry();
        clearDialog();
    }

    @Override
    protected ActivityTag getActivityTag() {
        return CoreActivityTag.SETTINGS_CALL_BLOCKING;
    }

    private void clearDialog() {
        dialog = null;
    }

    /**
     * Reset, then redraw: updateItems changes item fields in place, and refreshAdapter makes the
     * list show them.
     */
    private void refreshAfterChange() {
        updateItems();
        refreshAdapter();
    }

    /**
     * Resets CallBlockingManager, the top spam list and the notification setting to their
     * defaults. It then recomputes the reset row's disabled flag and the voicemail row's summary
     * from the new values. The item list itself is not rebuilt, so rows added or omitted by
     * populateItems stay as they were.
     */
    private void updateItems() {
        final CallBlockingManager callBlockingManager = CallBlockingManager.getInstance();

        callBlockingManager.resetDefaults();
        TopSpamListPreferences.getInstance().resetEnabledSetting();
        UserSettings.getInstance().resetCallBlockingNotification();
        // After the reset, if all three stores now report enabled, the reset row becomes disabled.
        masterToggleItem.disabled = isBlockingFeatureEnabled();
        if(null != noVoicemailItem) {
            // Mirrors populateItems: an active or inactive summary normally, and the unavailable
            // text on devices flagged by DeviceUtils.
            if (!DeviceUtils.isHuaweiDevice()) {
                noVoicemailItem.summaryRes = callBlockingManager.isVoicemailBlockingActive() ?
                        R.string.no_voicemail_status_active :
                        R.string.no_voicemail_status_inactive;
            } else {
                noVoicemailItem.summaryRes = R.string.no_voicemail_status_unavailable_on_this_device;
            }
        }
    }

    /**
     * Confirming runs refreshAfterChange, which performs the reset; cancelling leaves every
     * setting unchanged.
     */
    private void showSpamResetDialog() {
        dialog = new AlertDialogBuilder(this)
                .setTitle(R.string.reset_settings_confirmation_title)
                .setMessage(R.string.reset_settings_confirmation_text)
                .setPositiveButton(R.string.reset, () -> {
                    refreshAfterChange();
                })
                .setNegativeButton(R.string.cancel, null)
                .build();
        dialog.show();
    }

    @Override
    protected void toggleSwitch(final long itemId, SwitchView switchView) {
        // The base class handles the switch itself first. A toggle can change what
        // isBlockingFeatureEnabled returns, so the reset row is re-evaluated before the list is
        // refreshed.
        super.toggleSwitch(itemId, switchView);

        masterToggleItem.disabled = isBlockingFeatureEnabled();
        refreshAdapter();
    }

    @Override
    protected void populateItems(List items) {
        // Rows are appended in display order. The ids set here are what onItemClicked and
        // findHighlightItem match against.
        final MultiServiceManager multiServiceManager = MultiServiceManager.getInstance();
        final UserSettings userSettings = UserSettings.getInstance();
        final CallBlockingManager blockingManager = CallBlockingManager.getInstance();
        // canBlockCall chooses between the full set of blocking rows and a single row leading to
        // SpamProtectionActivity. The antispam flag adds spam rows to either case.
        final boolean canBlockCall = !BlockHelper.isBlockingUnavailable(this);
        final boolean hasAntiSpamFeature = multiServiceManager.antispamService.isEnabled();

        // Spam rows come first: the detected-numbers list link and the top spam list setting.
        if (hasAntiSpamFeature) {
            PreferenceItem item = new PreferenceItem();
            item.titleRes = R.string.block_detected_numbers;
            item.summary = getString(R.string.block_detected_numbers_desc);
            item.intent = new Intent(this, SpammedListActivity.class);
            items.add(item);

            item = new PreferenceSettingItem(TopSpamListPreferences.getInstance().getEnabledPreference());
            item.id = R.id.item_id_topspamlist_desc;
            item.titleRes = R.string.topspamlist_title;
            items.add(item);
        }

        if (canBlockCall) {
            PreferenceItem item = new PreferenceItem();

            item.id = R.id.item_id_blocked_list;
            item.titleRes = R.string.blocked_list_title;
            item.intent = new Intent(this, BlockedListActivity.class);

            item.showDivider = true;
            items.add(item);

            item = new PreferenceItem();

            item.id = R.id.item_id_block_number_list;
            item.titleRes = R.string.block_numbers_list;
            items.add(item);

            item = new PreferenceItem();
            item.id = R.id.item_id_block_range_of_numbers;
            item.titleRes = R.string.block_range_of_numbers_title;
            item.summaryRes = R.string.block_range_description;
            items.add(item);

            // Rows built with PreferenceSettingItem take the state object returned by
            // CallBlockingManager for that setting. Plain PreferenceItem rows carry either an
            // intent or an id that onItemClicked handles.
            item = new PreferenceSettingItem(blockingManager.getBlockingAnonymousState());
            item.id = R.id.item_id_block_hidden_numbers;
            item.titleRes = R.string.no_caller_id_title;
            items.add(item);

            // Country block
            item = new PreferenceItem();

            item.id = R.id.item_id_block_country_list;
            item.titleRes = R.string.block_country_button_label;
            items.add(item);

            item = new PreferenceSettingItem(blockingManager.getBlockOtherCountriesState());
            item.id = R.id.item_id_block_other_countries;
            item.titleRes = R.string.block_other_countries_title;
            item.summaryRes = R.string.block_other_countries_description;
            item.showDivider = true;
            items.add(item);

            // The spam auto-block sections need both the antispam service and unrestricted
            // blocking. Without them these rows are absent, and findHighlightItem returns null for
            // the malicious and telemarketing extras.
            if (hasAntiSpamFeature && !BlockHelper.isBlockingRestricted(this)) {
                // Automatically block spammers
                item = new ActionPreferenceItem();
                item.id = R.id.preference_category_automatically_block;
                item.titleRes = R.string.call_blocking_category_automatic_spam;
                items.add(item);

                item = new PreferenceSettingItem(blockingManager.getBlockingMyMaliciousState());
                item.id = R.id.item_id_automatically_block_numbers_reported_as_spam;
                item.titleRes = R.string.block_malicious_button_label;
                item.secondary = true;
                items.add(item);

                item = new PreferenceSettingItem(blockingManager.getBlockingMyTelemarketingState());
                item.id = R.id.item_id_automatically_block_numbers_reported_as_telemarketing;
                item.titleRes = R.string.block_telemarketing_button_label;
                item.secondary = true;
                items.add(item);

                item = new ActionPreferenceItem();
                item.id = R.id.preference_category_from_enduser_reports;
                item.titleRes = R.string.call_blocking_category_community_spam;
                items.add(item);

                item = new PreferenceSettingItem(blockingManager.getBlockingCommunityMaliciousState());
                item.id = R.id.item_id_consider_community_spammers;
                item.titleRes = R.string.block_malicious_button_label;
                item.secondary = true;
                items.add(item);

                item = new PreferenceSettingItem(blockingManager.getBlockingCommunityTelemarketingState());
                item.id = R.id.item_id_consider_community_spammers_telemarketing;
                item.titleRes = R.string.block_telemarketing_button_label;
                item.secondary = true;
                items.add(item);
            }

            // Automatically block others
            item = new ActionPreferenceItem();
            item.id = R.id.preference_category_automatically_block_others;
            item.titleRes = R.string.call_blocking_category_auto_block_others;
            items.add(item);

            item = new PreferenceSettingItem(blockingManager.getBlockingNotInAddressBookIncomingState());
            item.id = R.id.item_id_block_numbers_not_in_address_book;
            item.titleRes = R.string.block_numbers_not_in_ab_button_label;
            item.secondary = true;
            items.add(item);

            item = new PreferenceSettingItem(blockingManager.getBlockingNotInFavoritesIncomingState());
            item.id = R.id.item_id_block_numbers_not_in_favorites;
            item.titleRes = R.string.block_numbers_not_in_favorites_button_label;
            item.secondary = true;
            items.add(item);

            item = new PreferenceSettingItem(blockingManager.getBlockingNotInAddressBookOutgoingState());
            item.id = R.id.item_id_block_numbers_not_in_address_book_for_outgoing_calls;
            item.titleRes = R.string.block_numbers_not_in_ab_outgoing_button_label;
            item.secondary = true;
            // The outgoing-calls row is disabled whenever UserSettings reports the overlay as
            // active.
            item.disabled = userSettings.isOverlayActive();
            item.showDivider = true;
            items.add(item);

            item = new PreferenceSettingItem(userSettings.observeCallBlockingNotification());
            item.id = R.id.item_id_call_blocking_notification;
            item.titleRes = R.string.call_blocking_notification_title;
            item.summaryRes = R.string.call_blocking_notification_description;
            items.add(item);

            // Normally the voicemail row links to NoVoicemailForBlockedNumbersSettingsActivity
            // with an active or inactive summary. On devices flagged by DeviceUtils it appears
            // only while voicemail prevention is on, and then it is disabled and shows the
            // unavailable text.
            if (!DeviceUtils.isHuaweiDevice()) {
                noVoicemailItem = new PreferenceItem();
                noVoicemailItem.id = R.id.item_id_no_voicemail;
                noVoicemailItem.titleRes = R.string.no_voicemail_title;
                noVoicemailItem.summaryRes = blockingManager.isVoicemailBlockingActive() ?
                        R.string.no_voicemail_status_active :
                        R.string.no_voicemail_status_inactive;
                noVoicemailItem.intent = new Intent(this, NoVoicemailForBlockedNumbersSettingsActivity.class);
                items.add(noVoicemailItem);
            } else {
                if (blockingManager.isPreventingVoicemailReception()) {
                    noVoicemailItem = new PreferenceItem();
                    noVoicemailItem.id = R.id.item_id_no_voicemail;
                    noVoicemailItem.titleRes = R.string.no_voicemail_title;
                    noVoicemailItem.summaryRes = R.string.no_voicemail_status_unavailable_on_this_device;
                    noVoicemailItem.disabled = true;
                    items.add(noVoicemailItem);
                }
            }
        } else { // Call blocking is unavailable
            // When blocking is unavailable, this is the only row from this section; it leads to
            // SpamProtectionActivity.
            PreferenceItem item = new PreferenceItem();
            item.id = R.id.can_t_block_numbers_other_than_spam_without_caller_id_settings;
            item.titleRes = R.string.can_t_block_numbers_other_than_spam_without_caller_id_access;
            item.intent = new Intent(this, SpamProtectionActivity.class);
            item.showDivider = true;
            items.add(item);
        }

        // The reset row is appended last in every case, and its reference is kept for updateItems
        // and toggleSwitch.
        PreferenceItem item = new PreferenceItem();
        masterToggleItem = item;
        item.id = R.id.item_id_master_block_toggle;
        item.titleRes = R.string.block_deactivated;
        item.titleColor = R.color.reset_settings_color;
        item.disabled = isBlockingFeatureEnabled();
        items.add(masterToggleItem);
    }

    @Override
    protected void onItemClicked(long itemId) {
        // Only these four ids get an action here; rows with an intent, and toggle rows, are not
        // routed through this method.
        if (itemId == R.id.item_id_block_number_list) {
            showBlockNumberDialog();
        } else if (itemId == R.id.item_id_block_range_of_numbers) {
            BlockRangeOfNumbersActivity.start(this, null, true);
        } else if (itemId == R.id.item_id_block_country_list) {
            showBlockCountryDialog();
        } else if (itemId == R.id.item_id_master_block_toggle) {
            showSpamResetDialog();
        }
    }

    @Override
    protected PreferenceItem findHighlightItem(RecyclerView recyclerView, List list) {
        // finds the corresponding block setting
        final Intent intent = getIntent();
        final Bundle intentExtras = intent.getExtras();
        int id = -1; // corresponding ID we want to find
        if (intentExtras != null) {
            if (intent.getBooleanExtra(BLOCK_MALICIOUS, false)) {
                id = R.id.item_id_consider_community_spammers;
                // consume state
                intent.removeExtra(BLOCK_MALICIOUS);
            } else if (intent.getBooleanExtra(BLOCK_TELEMARKETING, false)) {
                id = R.id.item_id_consider_community_spammers_telemarketing;
                // consume state
                intent.removeExtra(BLOCK_TELEMARKETING);
            } else if (intent.getBooleanExtra(BLOCK_PRIVATE, false)) {
                id = R.id.item_id_block_hidden_numbers;
                // consume state
                intent.removeExtra(BLOCK_PRIVATE);
            } else if (intent.getBooleanExtra(BLOCK_NOT_IN_AB, false)) {
                id = R.id.item_id_block_numbers_not_in_address_book;
                // consume state
                intent.removeExtra(BLOCK_NOT_IN_AB);
            } else if (intent.getBooleanExtra(UNBLOCK_ALL_COUNTRIES_EXCEPT_MINE, false)) {
                id = R.id.item_id_block_other_countries;
                // consume state
                intent.removeExtra(UNBLOCK_ALL_COUNTRIES_EXCEPT_MINE);
            }
        }
        // If the mapped row is not present, for instance when the spam sections were left out, the
        // loop ends without a match and the returned item is null.
        if (id != -1) {
            int i = 0;
            PreferenceItem preferenceItem = null;
            for (PreferenceItem pi : (List<PreferenceItem>) list) {
                if (pi.id == id) {
                    preferenceItem = pi;
                    break;
                }
                i++;
            }
            new StringBuilder().append("Scrolling to position ").append(i);
            recyclerView.scrollToPosition(i);
            return preferenceItem;
        }
        return null;
    }

    @Override
    public void onSettingChanged(String key, Object oldValue, Object newValue) {
        if (key.equals(BlockSettings.CallBlockingPreference.BLOCK_NUMBERS_NOT_IN_ADDRESS_BOOK_FOR_INCOMING_CALLS.getName())) {
            AttributeTag.notifyAttributeValueChange(this, CoreAttributeTag.INCOMING_CALL_BLOCKED_BECAUSE_NUMBER_NOT_IN_ADDRESS_BOOK_TOGGLE_SETTINGS_STATE);
        } else if (key.equals(BlockSettings.CallBlockingPreference.BLOCK_NUMBERS_NOT_IN_FAVORITES_FOR_INCOMING_CALLS.getName())) {
            AttributeTag.notifyAttributeValueChange(this, CoreAttributeTag.INCOMING_CALL_BLOCKED_BECAUSE_NUMBER_NOT_IN_FAVORITES_TOGGLE_SETTINGS_STATE);
        } else if (key.equals(BlockSettings.CallBlockingPreference.BLOCK_NUMBERS_NOT_IN_ADDRESS_BOOK_FOR_OUTGOING_CALLS.getName())) {
            AttributeTag.notifyAttributeValueChange(this, CoreAttributeTag.OUTGOING_CALL_BLOCKED_BECAUSE_NUMBER_NOT_IN_ADDRESS_BOOK_TOGGLE_SETTINGS_STATE);
        } else if (key.equals(BlockSettings.CallBlockingPreference.PREVENT_VOICEMAIL_RECEPTION.getName())) {
            // The event logged is the activate tag when the new value is true and the deactivate
            // tag when it is false.
            Analytics.getInstance().trackEvent(this,
                    ((boolean) newValue) ?
                            CoreEventTag.ACTIVATE_ANSWER_END_CALLS_AUTOMATICALLY_TO_PREVENT_VOICEMESSAGES :
                            CoreEventTag.DEACTIVATE_ANSWER_END_CALLS_AUTOMATICALLY_TO_PREVENT_VOICEMESSAGES);
            AttributeTag.notifyAttributeValueChange(this, CoreAttributeTag.NO_VOICEMAIL_FOR_BLOCKED_NUMBERS_TOGGLE_SETTINGS_STATE);
        } else if (key.equals(BlockSettings.CallBlockingPreference.BLOCK_MY_MALICIOUS_REPORTS.getName())) {
            // The user's own reports go through BlockHelper.blockByType, and community reports go
            // through resetBlocked; each is called with the spam type matching its setting.
            BlockHelper.blockByType((Boolean) newValue, SpamTypeEnum.SCAM);
            AttributeTag.notifyAttributeValueChange(this, CoreAttributeTag.AUTOMATICALLY_BLOCK_NUMBER_WHEN_I_REPORT_IT_MALICIOUS_TOGGLE_SETTINGS_STATE);
        } else if (key.equals(BlockSettings.CallBlockingPreference.BLOCK_MY_TELEMARKETING_REPORTS.getName())) {
            BlockHelper.blockByType((Boolean) newValue, SpamTypeEnum.TELEMARKETING);
            AttributeTag.notifyAttributeValueChange(this, CoreAttributeTag.AUTOMATICALLY_BLOCK_NUMBER_WHEN_I_REPORT_IT_TELEMARKETING_TOGGLE_SETTINGS_STATE);
        } else if (key.equals(BlockSettings.CallBlockingPreference.BLOCK_COMMUNITY_MALICIOUS_REPORTS.getName())) {
            BlockHelper.resetBlocked((Boolean) newValue, SpamTypeEnum.SCAM);
            AttributeTag.notifyAttributeValueChange(this, CoreAttributeTag.AUTOMATICALLY_BLOCK_NUMBER_IF_REPORTED_BY_COMMUNITY_AS_MALICIOUS_TOGGLE_SETTINGS_STATE);
        } else if (key.equals(BlockSettings.CallBlockingPreference.BLOCK_COMMUNITY_TELEMARKETING_REPORTS.getName())) {
            BlockHelper.resetBlocked((Boolean) newValue, SpamTypeEnum.TELEMARKETING);
            AttributeTag.notifyAttributeValueChange(this, CoreAttributeTag.AUTOMATICALLY_BLOCK_NUMBER_IF_REPORTED_BY_COMMUNITY_AS_TELEMARKETING_TOGGLE_SETTINGS_STATE);
        } else if (key.equals(BlockSettings.CallBlockingPreference.CALL_BLOCKING_ANONYMOUS.getName())) {
            AttributeTag.notifyAttributeValueChange(this, CoreAttributeTag.BLOCK_HIDDEN_NUMBERS_TOGGLE_SETTINGS_STATE);
        } else if (key.equals(BlockSettings.CallBlockingPreference.BLOCKLIST_BLOCK_OTHER_COUNTRIES.getName())) {
            Analytics.getInstance().trackEvent(this,
                    ((boolean) newValue) ?
                            CoreEventTag.BLOCKLIST_BLOCK_OTHER_COUNTRIES :
                            CoreEventTag.BLOCKLIST_UNBLOCK_OTHER_COUNTRIES);
        } else {
            new StringBuilder().append("Unknown key ").append(key).append(" value=").append(newValue);
        }
    }
}
