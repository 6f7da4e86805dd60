package com.orange.phone.premiumnumber;

import android.net.Uri;
import android.view.View;

import com.orange.phone.util.DialerIntents;
import com.orange.phone.util.InitiateCallUtil;

class PremiumNumberInfoClickListener implements View.OnClickListener {
	final PremiumNumberInfoActivity activity;

	PremiumNumberInfoClickListener(PremiumNumberInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		PremiumNumberInfoActivity activity = this.activity;
		Uri uri = DialerIntents.getUriForNumber(PremiumNumberInfoActivity.getCallNumber(activity));
		if (InitiateCallUtil.placeIntentCall(activity, InitiateCallUtil.buildCallIntent(activity, PremiumNumberInfoActivity.getPhoneAccountHandle(this.activity), uri)) && PremiumNumberInfoActivity.getCallback() != null) {
			PremiumNumberInfoActivity.getCallback().onCallFinished();
		}
		this.activity.finishAndRemoveTask();
	}
}
