package com.orange.incallui;

import android.os.Bundle;
import android.view.View;

import com.orange.phone.ODActivity;
import com.orange.phone.R;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.settings.DefaultAppProblemManager;

/**
 * Tells the user that the last calls were made from another app; once understood it is not shown
 * again.
 */
public class ExternalCallsPopupActivity extends ODActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_external_calls_popup);
        findViewById(R.id.external_calls_understood).setOnClickListener(this::onUnderstood);
    }

    private void onUnderstood(View view) {
        DefaultAppProblemManager.getInstance(this).setExternalCallsPopupUnderstood(true);
        finish();
    }

    @Override
    protected ActivityTag getActivityTag() {
        return null;
    }
}
