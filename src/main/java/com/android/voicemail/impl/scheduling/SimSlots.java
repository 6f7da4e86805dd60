/*
 * Finds the subscription of a phone account and maps its slot index: 0 gives SIM1, 1 gives SIM2,
 * and anything else gives UNKNOWN.
 */
package com.android.voicemail.impl.scheduling;

import android.content.Context;
import android.telecom.PhoneAccountHandle;
import android.telephony.SubscriptionInfo;

import com.orange.phone.DialerApp;
import com.orange.phone.calllog.PhoneAccountSubscriptions;

/** Tells which SIM slot a phone account is on. */
public final class SimSlots {

    private SimSlots() {
    }

    public static BaseTask$SimId getSimId(PhoneAccountHandle phoneAccountHandle) {
        // The application's context is used, so callers need none.
        Context context = DialerApp.getInstance().getContext();
        SubscriptionInfo info = PhoneAccountSubscriptions.getSubscriptionForHandle(context, phoneAccountHandle);
        if (info == null) {
            // An account with no subscription cannot be placed in a slot.
            return BaseTask$SimId.UNKNOWN;
        }
        switch (info.getSimSlotIndex()) {
            case 0:
                return BaseTask$SimId.SIM1;
            case 1:
                return BaseTask$SimId.SIM2;
            // Any other slot index, such as 2, falls here.
            default:
                return BaseTask$SimId.UNKNOWN;
        }
    }
}
