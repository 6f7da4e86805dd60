/*
 * Places the call when the user confirms on PremiumNumberInfoActivity and then closes that screen.
 * onClick builds a call URI from the activity's number and a call intent bound to its account
 * handle. It notifies the static callback only when placeIntentCall returns true and a callback is
 * set. The activity finishes whether or not the call went out.
 */
package com.orange.phone.premiumnumber;

import android.net.Uri;
import android.view.View;

import com.orange.phone.util.CallLauncher;
import com.orange.phone.util.IntentFactory;

class PremiumNumberInfoClickListener implements View.OnClickListener {
	final PremiumNumberInfoActivity activity;

	PremiumNumberInfoClickListener(PremiumNumberInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		PremiumNumberInfoActivity activity = this.activity;
		Uri uri = IntentFactory.createCallUri(PremiumNumberInfoActivity.getCallNumber(activity));
		if (CallLauncher.placeIntentCall(activity, CallLauncher.buildCallIntent(activity, PremiumNumberInfoActivity.getPhoneAccountHandle(this.activity), uri)) && PremiumNumberInfoActivity.getCallback() != null) {
			PremiumNumberInfoActivity.getCallback().onCallFinished();
		}
		this.activity.finishAndRemoveTask();
	}
}
