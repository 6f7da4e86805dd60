/*
 * Handles the account chosen for voicemail in a select-account dialog. If that account has a
 * voicemail number, it places the voicemail call and tells the optional CallListener the call is
 * done. Otherwise it shows a long toast about the missing voicemail account.
 */
package com.orange.phone.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telecom.PhoneAccountHandle;
import android.widget.Toast;

import com.orange.phone.R;
import com.orange.phone.account.SelectAccountDialogFragment$SelectAccountListenerImpl;

class InitiateCallUtil$VoicemailAccountListener extends SelectAccountDialogFragment$SelectAccountListenerImpl {
    final Context context;
    final CallListener callListener;

    InitiateCallUtil$VoicemailAccountListener(Context context, CallListener callListener) {
        this.context = context;
        this.callListener = callListener;
    }

    @Override
    public void onPhoneAccountSelected(PhoneAccountHandle phoneAccountHandle) {
        if (PhoneNumberHelper.hasVoicemailNumber(this.context, phoneAccountHandle)) {
            Intent intent = DialerIntents.getCallVoicemailIntent(phoneAccountHandle);
            CallLauncher.placeIntentCall(this.context, intent);
            // callListener may be null; the call is still placed either way.
            if (this.callListener != null) {
                this.callListener.onCallFinished();
                return;
            }
            return;
        }
        // The toast appears only when the context is an Activity that is neither finishing nor
        // destroyed; any other context gets no feedback.
        if (this.context instanceof Activity) {
            Activity activity = (Activity) this.context;
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                Toast.makeText(this.context, this.context.getString(R.string.missing_account_voicemail), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onDialogDismissed() {
    }
}
