/*
 * Popup for the business transcription offer. Each of its three buttons logs its own analytics
 * event: one opens the promo URL in a browser, one places a call through the call-capable phone
 * accounts, and one closes the popup. The back key logs the same event as the close button.
 */
package com.orange.phone.voicemail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.orange.phone.ODActivity;
import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.calllog.PhoneAccountSubscriptions;
import com.orange.phone.util.UiUtil;
import com.orange.phone.util.CallLauncher;

public class VoiceMail2TextBusinessPopupActivity extends ODActivity {

    private static final String TAG = VoiceMail2TextOfferPopupActivity.class.getSimpleName();

    private void onKnowMoreClicked(View v) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.voice2text_business_promo_url)));
        UiUtil.startActivitySafely(this, browserIntent);
        Analytics.getInstance().trackEvent(this, CoreEventTag.TRANSCRIPTION_BUSINESS_POPUP_KNOW_MORE);
    }

    private void onCallClicked(View v) {
        // Passes every call-capable handle and leaves the choice of account to CallLauncher.
        CallLauncher.call(this, "555", PhoneAccountSubscriptions.getCallCapableHandles(this));
        Analytics.getInstance().trackEvent(this, CoreEventTag.TRANSCRIPTION_BUSINESS_POPUP_CALL);
    }

    private void onCloseClicked(View v) {
        Analytics.getInstance().trackEvent(this, CoreEventTag.TRANSCRIPTION_BUSINESS_POPUP_CLOSE);
        finish();
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first; the close event is still logged afterwards.
        super.onBackPressed();
        Analytics.getInstance().trackEvent(this, CoreEventTag.TRANSCRIPTION_BUSINESS_POPUP_CLOSE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice2text_business_popup_activity_layout);
        
        // Method references bind each button to its handler, and the View argument is ignored.
        findViewById(R.id.voicemail_know_more).setOnClickListener(this::onKnowMoreClicked);
        findViewById(R.id.voicemail_call).setOnClickListener(this::onCallClicked);
        findViewById(R.id.voicemail_close).setOnClickListener(this::onCloseClicked);
    }

    @Override
    protected ActivityTag getActivityTag() {
        // Returns no activity tag for this popup.
        return null;
    }
}
