/*
 * Popup for the consumer transcription offer. The subscribe button opens the subscription URL in a
 * browser and logs an event. The close button and the back key both log the close event, and the
 * close button finishes the popup.
 */
package com.orange.phone.voicemail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.orange.phone.ODActivity;
import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.util.UiUtil;

public class VoiceMail2TextConsumerPopupActivity extends ODActivity {

    private static final String TAG = VoiceMail2TextOfferPopupActivity.class.getSimpleName();

    private void onSubscribeClicked(View v) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.voice2text_consumer_subscribe_url)));
        UiUtil.startActivitySafely(this, browserIntent);
        Analytics.getInstance().trackEvent(this, CoreEventTag.TRANSCRIPTION_CONSUMER_POPUP_SUBSCRIBE);
    }

    private void onCloseClicked(View v) {
        Analytics.getInstance().trackEvent(this, CoreEventTag.TRANSCRIPTION_CONSUMER_POPUP_CLOSE);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back navigation is logged as a close, the same as the close button.
        super.onBackPressed();
        Analytics.getInstance().trackEvent(this, CoreEventTag.TRANSCRIPTION_CONSUMER_POPUP_CLOSE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice2text_consumer_popup_activity_layout);

        TextView preConditionStr = findViewById(R.id.voice2text_consumer_precondition);
        // Inserts the brand name into the precondition label's format string.
        preConditionStr.setText(getString(R.string.voice2text_consumer_precondition_label, getString(R.string.brand_name)));
        findViewById(R.id.voicemail_subscribe).setOnClickListener(this::onSubscribeClicked);        
        findViewById(R.id.voicemail_close).setOnClickListener(this::onCloseClicked);
    }

    @Override
    protected ActivityTag getActivityTag() {
        return null;
    }
}
