/*
 * Resolves a call's phone account handle and returns the class name of its component. Calls in an
 * alias sphere use the handle from PhoneAccountUtils for the context instead of the call's own
 * handle.
 */
package com.orange.phone.calllog;

import android.content.Context;
import android.telecom.PhoneAccountHandle;

import app.telecom.PhoneAccountUtils;

import com.orange.incallui.DialerCall;
import com.orange.phone.sphere.SphereManager2;

public class CallerNameHelper extends PhoneAccountSubscriptions {
    /**
     * Helper to retrieve caller display name
     */

    public static String getDisplayName(Context context, DialerCall call) {
        PhoneAccountHandle phoneAccountHandle;
        if(!SphereManager2.isAliasSphere(call.getSphere())){
            phoneAccountHandle = call.getAccountHandle2();
        } else {
            phoneAccountHandle = PhoneAccountUtils.getPhoneAccountHandle(context);
        }
        return getComponentClassName(phoneAccountHandle);
    }


}
