/*
 * Lists one row for each SIM account handle passed in the intent and opens the voicemail settings
 * of the chosen account. createIntent packs two handles under fixed extra keys. loadItems reads
 * them back in SIM1, SIM2 order and adds a row for each through addAccountItem. Each row's target
 * intent is built when the row is created, so a click only launches it.
 */
package com.orange.phone.settings.voicemail;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telecom.PhoneAccountHandle;
import android.telephony.SubscriptionInfo;
import android.text.TextUtils;

import c5.RingtoneRow;
import c5.SettingsRow;

import com.orange.phone.R;
import com.orange.phone.account.AccountHelper;
import com.orange.phone.calllog.SubscriptionHelper;
import com.orange.phone.settingsv2.AbstractSettingsActivity;
import com.orange.phone.util.ActivityLauncher;
import com.orange.phone.util.DeviceUtils;

/**
 * Asks the user to select the account (SIM) to modify for voicemail settings.
 */
@TargetApi(Build.VERSION_CODES.O)
public class VoicemailSettingsAccountSelectionActivity extends AbstractSettingsActivity {

    private void addAccountItem(PhoneAccountHandle accountHandle) {
        SubscriptionInfo sil = SubscriptionHelper.getSubscriptionInfo(this, accountHandle);
        // A missing subscription gives an empty carrier name, which the check below replaces with
        // unknownOperator. A null SubscriptionInfo also marks the SIM as inactive.
        CharSequence accountName = sil == null ? "" : String.valueOf(sil.getCarrierName());

        boolean activeSIM = sil != null && DeviceUtils.isSubscriptionEnabled(this, sil);

        if (TextUtils.isEmpty(accountName)) {
            accountName = getString(R.string.unknownOperator);
        }

        CharSequence accountLabel = AccountHelper.getAccountLabel(this, accountHandle);
        CharSequence title = getString(R.string.voicemail_settings_fragment_title, accountLabel, accountName);
        // Active SIMs get the per-account summary, while inactive ones reuse the title text.
        CharSequence summary = activeSIM
                ? getString(R.string.settings_each_account, accountLabel, accountName)
                : title;

        RingtoneRow accountRow = new RingtoneRow(R.id.settings_voicemail_account_selection_sim_option);
        accountRow.icon = AccountHelper.getInstance().getAccountIcon(this, accountHandle);
        accountRow.summary = summary;
        Intent intent = VoicemailSettingsActivity.createIntent(this,
                accountHandle,
                title.toString());
        accountRow.clickListener = (row, position) -> openVoicemailSettings(intent, row, position);

        addItem(accountRow);
    }

    public static Intent createIntent(Context context, PhoneAccountHandle phoneAccountHandle1,
                                       PhoneAccountHandle phoneAccountHandle2) {
        Intent intent = new Intent(context, VoicemailSettingsAccountSelectionActivity.class);

        intent.putExtra("phone_account_handle_sim1", phoneAccountHandle1);
        intent.putExtra("phone_account_handle_sim2", phoneAccountHandle2);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleResource(R.string.voicemail_settings_account_selection_title);
    }

    @Override
    protected void loadItems() {
        Intent intent = getIntent();

        // SIM1
        PhoneAccountHandle phoneAccountHandle = intent.getParcelableExtra(
                "phone_account_handle_sim1");
        // Both extras are read and added without a check, so a missing extra still sends a null
        // handle to addAccountItem.
        addAccountItem(phoneAccountHandle);

        // SIM2
        PhoneAccountHandle phoneAccountHandle2 = intent.getParcelableExtra(
                "phone_account_handle_sim2");
        addAccountItem(phoneAccountHandle2);
    }

    private void openVoicemailSettings(Intent intent, SettingsRow preference, int position) {
        // The intent was fixed when the row was built, so each click on a row opens that same
        // account's settings.
        ActivityLauncher.startActivity(this, intent);
    }
}
