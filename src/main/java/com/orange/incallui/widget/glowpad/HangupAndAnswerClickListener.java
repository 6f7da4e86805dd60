/*
 * On click, reports the primary name to the glow pad listener through onTokenError with a null
 * second argument, then logs the hang-up-and-answer analytics event.
 */
package com.orange.incallui.widget.glowpad;

import android.view.View;

import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;

class HangupAndAnswerClickListener implements View.OnClickListener {
    final ODGlowPadView glowPad;

    HangupAndAnswerClickListener(ODGlowPadView odGlowPadView) {
        this.glowPad = odGlowPadView;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        ODGlowPadView.getListener(this.glowPad).onTokenError(ODGlowPadView.getPrimaryName(this.glowPad), null);
        Analytics.getInstance().trackEvent(this.glowPad.getContext(), CoreEventTag.SECOND_CALL_HANGUP_AND_ANSWER);
    }
}
