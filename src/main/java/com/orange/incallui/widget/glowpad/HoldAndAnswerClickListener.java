/*
 * On click, calls the glow pad listener's onStart, then logs the hold-and-answer analytics event
 * for the second call.
 */
package com.orange.incallui.widget.glowpad;

import android.view.View;

import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;

class HoldAndAnswerClickListener implements View.OnClickListener {
    final ODGlowPadView glowPad;

    HoldAndAnswerClickListener(ODGlowPadView odGlowPadView) {
        this.glowPad = odGlowPadView;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        ODGlowPadView.getListener(this.glowPad).onStart();
        Analytics.getInstance().trackEvent(this.glowPad.getContext(), CoreEventTag.SECOND_CALL_HOLD_AND_ANSWER);
    }
}
