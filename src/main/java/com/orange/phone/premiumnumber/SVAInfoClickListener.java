package com.orange.phone.premiumnumber;

import android.net.Uri;
import android.view.View;

import com.orange.phone.util.DialerIntents;
import com.orange.phone.util.InitiateCallUtil;

class SVAInfoClickListener implements View.OnClickListener {
	final SVAInfoActivity activity;

	SVAInfoClickListener(SVAInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		SVAInfoActivity activity = this.activity;
		Uri uri = DialerIntents.getUriForNumber(SVAInfoActivity.getCallNumber(activity));
		if (InitiateCallUtil.placeIntentCall(activity, InitiateCallUtil.buildCallIntent(activity, SVAInfoActivity.getPhoneAccountHandle(this.activity), uri)) && SVAInfoActivity.getCallback() != null) {
			SVAInfoActivity.getCallback().onCallFinished();
		}
		this.activity.finishAndRemoveTask();
	}
}
