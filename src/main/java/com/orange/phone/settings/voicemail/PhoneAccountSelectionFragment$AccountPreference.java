/*
 * Preference row for one phone account in the account chooser; its title joins the account label
 * with the carrier name, and its icon comes from PhoneAccountHelper. Clicking it opens
 * VoicemailSettingsPreferenceActivity with fragment-name and fragment-args extras. The activity's
 * onCreate reads those extras to instantiate VoicemailPreferenceFragment for this account handle.
 */
package com.orange.phone.settings.voicemail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.Preference;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telephony.SubscriptionInfo;
import android.text.TextUtils;

import com.orange.phone.R;
import com.orange.phone.account.PhoneAccountHelper;
import com.orange.phone.calllog.PhoneAccountSubscriptions;
import com.orange.phone.util.DeviceUtils;
import com.orange.phone.util.UiUtil;

final class PhoneAccountSelectionFragment$AccountPreference extends Preference {
    private final PhoneAccountHandle accountHandle;
    
    /**
     * Owning fragment, used for string lookup and to get the activity that starts the settings
     * screen.
     */
    final PhoneAccountSelectionFragment fragment;
    
    public PhoneAccountSelectionFragment$AccountPreference(PhoneAccountSelectionFragment fragment, Context context, PhoneAccountHandle phoneAccountHandle, PhoneAccount account) {
        super(context);
        this.fragment = fragment;
        this.accountHandle = phoneAccountHandle;
        SubscriptionInfo subInfo = PhoneAccountSubscriptions.getSubscriptionForHandle(context, this.accountHandle);
        // A missing subscription and an empty carrier name both end with the unknown-carrier
        // string below.
        CharSequence carrierName = subInfo == null ? "" : String.valueOf(subInfo.getCarrierName());
        // Chooses the format string for the title: an active subscription uses the account-label
        // format, and any other case uses the select-dialog-title format. Both take the label
        // first, then the carrier name.
        boolean locked = subInfo != null && DeviceUtils.isActiveSubscription(context, subInfo);
        if (TextUtils.isEmpty(carrierName)) {
            carrierName = this.fragment.getString(R.string.unknown_carrier_name);
        }
        if (locked) {
            carrierName = context.getString(R.string.accessibility_phone_account_label, new Object[]{account.getLabel(), carrierName});
        } else {
            carrierName = context.getString(R.string.accessibility_phone_account_select_dialog_title, new Object[]{account.getLabel(), carrierName});
        }
        this.setTitle(carrierName);
        Drawable icon = PhoneAccountHelper.getInstance().getIconDrawable(context, phoneAccountHandle);
        if (icon != null) {
            setIcon(icon);
        }
    }
    
    @Override
    protected void onClick() {
        super.onClick();
        Activity activity = this.fragment.getActivity();
        Intent intent = new Intent(activity, VoicemailSettingsPreferenceActivity.class);
        Bundle args = new Bundle();
        // This key is the one VoicemailPreferenceFragment.onCreatePreferences reads its phone
        // account handle from.
        args.putParcelable("phone_account_handle", this.accountHandle);
        intent.putExtra("com.orange.phone.settings.widget.FRAGMENT_NAME", VoicemailPreferenceFragment.class.getName());
        intent.putExtra("com.orange.phone.settings.widget.FRAGMENT_ARGS", args);
        UiUtil.startActivityForResultQuietly(activity, intent);
    }
}
