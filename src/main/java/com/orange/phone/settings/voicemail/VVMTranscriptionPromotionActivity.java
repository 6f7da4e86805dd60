/*
 * Screen promoting voicemail transcription. It fills the pro info text with the default messaging
 * app name and wires three buttons: two open websites taken from string resources and one places a
 * call. Each button also logs its own analytics event.
 */
package com.orange.phone.settings.voicemail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.orange.phone.ODActivity;
import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.calllog.PhoneAccountSubscriptions;
import com.orange.phone.util.CallLauncher;
import com.orange.phone.util.UiUtil;

public class VVMTranscriptionPromotionActivity extends ODActivity {
    private void onSubscribeClick(View view) {
        // Opens the consumer subscription page with a VIEW intent built from a string resource,
        // then records the subscribe event.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.transcription_consumer_subscribe_website)));
        UiUtil.startActivitySafely(this, intent);
        Analytics.getInstance().trackEvent(this, CoreEventTag.TRANSCRIPTION_PAGE_CONSUMER_SUBSCRIBE);
    }

    private void onFindOutMoreClick(View view) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.transcription_pro_find_out_more_website)));
        UiUtil.startActivitySafely(this, intent);
        Analytics.getInstance().trackEvent(this, CoreEventTag.TRANSCRIPTION_PAGE_PRO_FINDOUTMORE);
    }

    private void onCall706Click(View view) {
        // Dials the fixed number through CallLauncher, passing the call-capable handles from
        // PhoneAccountSubscriptions as the accounts to call from.
        CallLauncher.call(this, "706", PhoneAccountSubscriptions.getCallCapableHandles(this));
        Analytics.getInstance().trackEvent(this, CoreEventTag.TRANSCRIPTION_PAGE_PRO_CALL_706);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls below, which would otherwise find
        // nothing.
        setContentView(R.layout.activity_vvm_transcription);

        setTitleResource(R.string.voicemail_transcription_promotion_requested_on);

        String messagingApp = getString(R.string.default_messaging_app_name);

        TextView proInfoTextView = (TextView) findViewById(R.id.pro_info_text_view);
        // The messaging app name fills the placeholder of the pro info format string.
        proInfoTextView.setText(getString(R.string.voicemail_transcription_promotion_pro_info, messagingApp));

        // Method references let the private handlers serve as click listeners.
        findViewById(R.id.subscribe_button).setOnClickListener(this::onSubscribeClick);
        findViewById(R.id.find_out_more_button).setOnClickListener(this::onFindOutMoreClick);
        findViewById(R.id.call_706_button).setOnClickListener(this::onCall706Click);
    }

    @Override
    protected ActivityTag getActivityTag() {
        return CoreActivityTag.SETTINGS_VVM_TRANSCRIPTION;
    }
}
