/*
 * Builds a contact-card row that shows and toggles automatic blocking for one community report
 * category, scam or telemarketing, and sends an analytics event when that setting has changed. The
 * Mode enum maps each category to its settings store, enabled check, label and icon. The
 * constructor records the enabled state when the row is created, and sendAnalyticsIfChanged later
 * compares the current state against it. bindHolder binds the row's switch to the mode's settings
 * store and makes a tap anywhere on the row flip the switch.
 */
package com.orange.phone.contact.contactcard;

import android.os.Bundle;
import android.view.View;

import com.orange.phone.DialerApplication;
import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.settings.AppSettings;
import com.orange.phone.settings.SettingsStore;
import com.orange.phone.widget.SwitchView;

public class BlockAutoCommunityData extends TextData {
    private static final String TAG = BlockAutoCommunityData.class.getSimpleName();
    private final Mode mode;
    private final boolean initialBlockState;

    public BlockAutoCommunityData(Mode mode) {
        // The title and icon come from static helpers because the arguments to super(...) are
        // evaluated before this.mode is assigned.
        super(getTitle(mode), getIconResId(mode));
        this.mode = mode;
        // This state is captured once, at construction. Toggling the setting off and back on
        // before sendAnalyticsIfChanged runs leaves the two states equal, so no event is sent.
        initialBlockState = mode.isEnabled();
    }

    public void sendAnalyticsIfChanged() {
        boolean currentState = mode.isEnabled();
        if(currentState != initialBlockState) {
            new StringBuilder().append("Block auto for reports to the community has changed, new state is : ").append(currentState).append(" so send analytic");
            Bundle data = new Bundle();
            // The type is encoded as 0 for SCAM and 1 for TELEMARKETING.
            data.putInt("contact_card_community_autoblock_type", mode == Mode.SCAM ? 0 : 1);
            data.putBoolean("contact_card_community_autoblock_state", currentState);
            Analytics.getInstance().trackEvent(DialerApplication.getInstance().getContext(), CoreEventTag.BLOCK_AUTO_REPORTED_FROM_COMMUNITY_FROM_CONTACT_CARD, data);
        }
    }

    void bindHolder(SwitchHolder holder) {
        super.bind(holder);
        SwitchView switchView = holder.switchView;
        // The switch reads and writes the same SettingsStore that Mode.isEnabled consults, so
        // flips made here are what sendAnalyticsIfChanged detects.
        switchView.bindSetting(getSettingsStore());
        // A click on the whole container inverts the switch. The clicked view passed to
        // toggleSwitch is not used.
        holder.container.setOnClickListener(e -> toggleSwitch(switchView, e));
    }

    public static int getIconResId(Mode mode) {
        return mode.getIconResId();
    }

    private SettingsStore getSettingsStore() {
        return mode.getSettings();
    }

    public static String getTitle(Mode mode) {
        return mode.getLabel();
    }

    private static void toggleSwitch(SwitchView switchView, View v) {
        boolean currentValue = switchView.isChecked();
        switchView.setChecked(!currentValue);
    }

    enum Mode {
        SCAM, TELEMARKETING;

        SettingsStore getSettings() {
            // Only SCAM selects the scam setting, and every other constant selects the
            // telemarketing setting. The same two-way test is used in isEnabled, getLabel and
            // getIconResId.
            return (this == SCAM) ?
                    AppSettings.getInstance().getScamAutoBlockSetting() :
                    AppSettings.getInstance().getTelemarketingAutoBlockSetting();
        }

        boolean isEnabled() {
            return (this == SCAM) ?
                    AppSettings.getInstance()
                            .isScamAutoBlockEnabled() :
                    AppSettings.getInstance()
                            .isTelemarketingAutoBlockEnabled();
        }

        String getLabel() {
            return DialerApplication.getInstance().getContext().getString(
                    this == SCAM ?
                            R.string.contact_details_block_auto_community_scam :
                            R.string.contact_details_block_auto_community_telemarketing
            );
        }

        int getIconResId() {
            return this == SCAM ?
                    R.drawable.ic_scam_24_dp :
                    R.drawable.ic_telemarketing_24_dp;
        }
    }
}
