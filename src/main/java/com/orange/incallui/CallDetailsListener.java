/*
 * Callback receiving a DialerCall together with its Telecom Call.Details.
 */
package com.orange.incallui;

import android.telecom.Call;

public interface CallDetailsListener
{
    public void onCallDetails(DialerCall call, Call.Details details);
}
