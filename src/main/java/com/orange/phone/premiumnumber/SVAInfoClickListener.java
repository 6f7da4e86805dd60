/*
 * Places the call when the user confirms on SVAInfoActivity and then closes that screen. It calls
 * the static callback only when placeIntentCall returns true and a callback exists. The activity
 * finishes in both cases.
 */
package com.orange.phone.premiumnumber;

import android.net.Uri;
import android.view.View;

import com.orange.phone.util.CallLauncher;
import com.orange.phone.util.IntentFactory;

class SVAInfoClickListener implements View.OnClickListener {
	final SVAInfoActivity activity;

	SVAInfoClickListener(SVAInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		SVAInfoActivity activity = this.activity;
		Uri uri = IntentFactory.createCallUri(SVAInfoActivity.getCallNumber(activity));
		if (CallLauncher.placeIntentCall(activity, CallLauncher.buildCallIntent(activity, SVAInfoActivity.getPhoneAccountHandle(this.activity), uri)) && SVAInfoActivity.getCallback() != null) {
			SVAInfoActivity.getCallback().onCallFinished();
		}
		this.activity.finishAndRemoveTask();
	}
}
