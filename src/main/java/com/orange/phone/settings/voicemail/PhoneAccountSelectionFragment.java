/*
 * Builds its preference screen in code, not from XML. It adds one AccountPreference for each
 * call-capable handle that TelecomManager resolves to a PhoneAccount. Tapping a row opens that
 * account's voicemail settings.
 */
package com.orange.phone.settings.voicemail;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import com.orange.phone.calllog.PhoneAccountSubscriptions;

/**
 * Lists the call-capable phone accounts; picking one opens the voicemail settings of that account.
 */
public class PhoneAccountSelectionFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getActivity();
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        // The handles come back as plain Objects and must be cast to PhoneAccountHandle.
        // getPhoneAccount returns null for a handle that isn't registered, and such handles get no
        // row.
        for (Object handle : PhoneAccountSubscriptions.getCallCapableHandles(context)) {
            PhoneAccount account = telecomManager.getPhoneAccount((PhoneAccountHandle) handle);
            if (account != null) {
                screen.addPreference(new PhoneAccountSelectionFragment$AccountPreference(this, context,
                        (PhoneAccountHandle) handle, account));
            }
        }
        // This is set only after all rows are added, and with no accounts the screen is simply
        // empty.
        setPreferenceScreen(screen);
    }
}
