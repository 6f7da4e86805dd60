/*
 * Screen with a main switch that blocks voicemail for blocked numbers, followed by description
 * rows and option rows. populateItems rebuilds the list and mSubItems; each sub-item is disabled
 * while blocking is inactive. toggleSwitch intercepts the main switch: when the overlay is active
 * it first asks for confirmation and turns overlay mode off. Otherwise it toggles directly. Both
 * paths then set the sub-items' enabled state from the switch and update the main item's title.
 */
package com.orange.phone.settings;

import preference.ActionPreferenceItem;
import preference.PreferenceItem;
import preference.PreferenceSettingItem;

import app.dialog2.AlertDialogBuilder;

import android.os.Bundle;

import com.orange.phone.R;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.settings.widget.OD_HeaderPreferenceActivity;
import com.orange.phone.util.ThemedContextUtils;
import com.orange.phone.widget.SwitchView;

import overlay.tracking.OverlayModeSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NoVoicemailForBlockedNumbersSettingsActivity extends OD_HeaderPreferenceActivity {
    /**
     * Assigned in populateItems. It stays null until then, which is why updateMainSummary checks
     * it.
     */
    private PreferenceSettingItem mMainItem = null;
    /**
     * Items whose disabled flag follows the main switch. The list is cleared at the start of
     * populateItems so repopulating does not add duplicates.
     */
    private final List<PreferenceItem> mSubItems = new ArrayList<>();

    /**
     * Changes every tracked item and then refreshes the whole adapter. requireNonNull throws if no
     * adapter is attached yet.
     */
    private void setSubItemsEnabled(boolean enabled) {
        for (PreferenceItem subItem : mSubItems) {
            subItem.disabled = ! enabled;
        }

        Objects.requireNonNull(recyclerView.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Called from the dialog's positive button. It calls super.toggleSwitch directly, skipping
     * this class's override, so the confirmation dialog does not open a second time.
     */
    private void onVoicemailConfirmed(long id, SwitchView switchView) {
        OverlayModeSettings settings = OverlayModeSettings.getInstance(this);
        settings.setOverlayModeEnabled(false);

        super.toggleSwitch(id, switchView);

        setSubItemsEnabled(switchView.isChecked());
        updateMainSummary();
    }

    /**
     * Changes the main item's titleRes, not a summary, based on whether voicemail blocking is
     * active.
     */
    private void updateMainSummary() {
        if (mMainItem != null) {
            mMainItem.titleRes = CallBlockingManager.getInstance().isVoicemailBlockingActive() ?
                    R.string.no_vm_for_blocked_numbers_status_on : R.string.no_vm_for_blocked_numbers_status_off;
        }
    }

    @Override
    protected void toggleSwitch(long id, SwitchView view) {
        // Every switch other than the main one keeps the default toggle behaviour.
        if (id != R.id.settings_no_vm_for_blocked_number_main_item) {
            super.toggleSwitch(id, view);
            return;
        }

        // The negative button has no action. Choosing it only closes the dialog, so the switch and
        // overlay mode stay as they were.
        if (UserSettings.getInstance().isOverlayActive()) {
            dialog = new AlertDialogBuilder(NoVoicemailForBlockedNumbersSettingsActivity.this)
                    .setMessage(R.string.os_do_not_call_for_block_numbers)
                    .setPositiveButton(R.string.ok, () ->  onVoicemailConfirmed(id, view))
                    .setNegativeButton(R.string.no, null)
                    .setCancelable(false)
                    .build();

            dialog.show();
        } else {
            // No overlay is active, so the switch toggles without asking, followed by the same
            // refresh steps as in onVoicemailConfirmed.
            super.toggleSwitch(id, view);
            setSubItemsEnabled(view.isChecked());
            updateMainSummary();
        }
    }

    @Override
    protected void populateItems(List<PreferenceItem> rootSettingsList) {
        mSubItems.clear();
        CallBlockingManager cbManager = CallBlockingManager.getInstance();

        // Read once here. Every sub-item below starts with disabled set to the opposite of this
        // value.
        final boolean isVoicemailBlockingActive = cbManager.isVoicemailBlockingActive();

        BooleanPreference pref = cbManager.getPreventVoicemailState();
        PreferenceSettingItem itemMain = new PreferenceSettingItem(pref);
        mMainItem = itemMain;
        itemMain.id = R.id.settings_no_vm_for_blocked_number_main_item;
        itemMain.backgroundColor = R.color.option_background;
        itemMain.showIcon = false;
        // Called after mMainItem is assigned so the null check passes and the first title is set.
        updateMainSummary();
        rootSettingsList.add(mMainItem);

        // The first description row is not added to mSubItems, so it stays enabled whatever the
        // switch state.
        PreferenceItem item1 = new PreferenceItem();
        item1.id = R.id.settings_no_vm_for_blocked_number_desc_1;
        item1.titleRes = R.string.no_vm_for_blocked_numbers_desc_1;
        item1.showDivider = false;
        item1.backgroundColor = R.color.option_background;
        item1.secondary = true;
        item1.showIcon = false;
        rootSettingsList.add(item1);

        PreferenceItem item2 = new PreferenceItem();
        item2.id = R.id.settings_no_vm_for_blocked_number_desc_2;
        // The text is formatted with the app name, so it is set as a string and not through
        // titleRes.
        item2.title = getString(R.string.no_vm_for_blocked_numbers_desc_2, getString(R.string.app_name));
        item2.showDivider = false;
        item2.backgroundColor = R.color.option_background;
        item2.secondary = true;
        rootSettingsList.add(item2);

        // The first item tracked in mSubItems. Like items 4 to 9, it is disabled while blocking is
        // inactive.
        ActionPreferenceItem item3 = new ActionPreferenceItem();
        item3.id = R.id.settings_no_vm_for_blocked_number_desc_unblock;
        item3.titleRes = R.string.no_vm_for_blocked_numbers_desc_unblock;
        item3.disabled = !isVoicemailBlockingActive;
        item3.showDivider = false;
        item3.showIcon = false;
        mSubItems.add(item3);
        rootSettingsList.add(item3);

        // Items 4 to 9 each show one CallBlockingManager boolean preference as a secondary switch.
        pref = cbManager.getPreventVoicemailAnonymousState();
        PreferenceSettingItem item4 = new PreferenceSettingItem(pref);
        item4.id = R.id.settings_no_vm_for_blocked_number_anonymous;
        item4.titleRes = R.string.no_vm_for_blocked_numbers_anonymous;
        item4.disabled = !isVoicemailBlockingActive;
        item4.secondary = true;
        mSubItems.add(item4);
        rootSettingsList.add(item4);

        pref = cbManager.getPreventVoicemailDndState();
        PreferenceSettingItem item5 = new PreferenceSettingItem(pref);
        item5.id = R.id.settings_no_vm_for_blocked_number_dnd;
        item5.titleRes = R.string.no_vm_for_blocked_numbers_dnd;
        item5.disabled = !isVoicemailBlockingActive;
        item5.secondary = true;
        mSubItems.add(item5);
        rootSettingsList.add(item5);

        pref = cbManager.getPreventVoicemailNotInAddressBookState();
        PreferenceSettingItem item6 = new PreferenceSettingItem(pref);
        item6.id = R.id.settings_no_vm_for_blocked_number_not_in_address_book;
        item6.titleRes = R.string.no_vm_for_blocked_numbers_not_in_address_book;
        item6.disabled = !isVoicemailBlockingActive;
        item6.secondary = true;
        mSubItems.add(item6);
        rootSettingsList.add(item6);

        pref = cbManager.getPreventVoicemailNotInFavoritesState();
        PreferenceSettingItem item7 = new PreferenceSettingItem(pref);
        item7.id = R.id.settings_no_vm_for_blocked_number_not_in_favorites;
        item7.titleRes = R.string.no_vm_for_blocked_numbers_not_in_favorites;
        item7.disabled = !isVoicemailBlockingActive;
        item7.secondary = true;
        mSubItems.add(item7);
        rootSettingsList.add(item7);

        pref = cbManager.getPreventVoicemailBlockedCountryState();
        PreferenceSettingItem item8 = new PreferenceSettingItem(pref);
        item8.id = R.id.settings_no_vm_for_blocked_number_blocked_country;
        item8.titleRes = R.string.no_vm_for_blocked_numbers_blocked_country;
        item8.disabled = !isVoicemailBlockingActive;
        item8.secondary = true;
        mSubItems.add(item8);
        rootSettingsList.add(item8);

        pref = cbManager.getPreventVoicemailBlockedRangeState();
        PreferenceSettingItem item9 = new PreferenceSettingItem(pref);
        item9.id = R.id.settings_no_vm_for_blocked_number_blocked_range;
        item9.titleRes = R.string.no_vm_for_blocked_numbers_blocked_range;
        item9.disabled = !isVoicemailBlockingActive;
        item9.secondary = true;
        mSubItems.add(item9);
        rootSettingsList.add(item9);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleResource(R.string.no_vm_for_blocked_numbers_title);

        // The same themed background is applied to the root, the list and the empty message. The
        // banner instead uses option_background, matching the option rows.
        final int background = ThemedContextUtils.getContextThemedColor(this, R.color.os_background);
        findViewById(R.id.orange_look_message_layout).getRootView().setBackgroundColor(background);

        bannerView.setBackgroundColor(ThemedContextUtils.getContextThemedColor(this, R.color.option_background));
        recyclerView.setBackgroundColor(background);

        recyclerView.setPadding(0, 0, 0, 0);
        emptyMessageView.setBackgroundColor(background);
    }

    @Override
    protected ActivityTag getActivityTag() {
        return CoreActivityTag.SETTINGS_NO_VOICEMAIL_FOR_BLOCKED_NUMBERS;
    }
}
