/*
 * First-use screen saying that permissions are required, built on FirstUseAbstractActivity.
 * onCreate fills the first text with the app's alternative name and sets two click handlers.
 * Continue records an analytics event and requests the required permissions. The underlined
 * not-set-default link records its own event and runs a permission check that can take two
 * attempts. Moving on to the next step goes through proceedAfterPermissions in both
 * proceedToNextStep and the link handler.
 */
package com.orange.phone.firstuse;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.widget.LinkifiedTextView;

public class FirstUsePermissionRequiredActivity extends FirstUseAbstractActivity {

    @Override
    protected ActivityTag getActivityTag() {
        return CoreActivityTag.FIRST_USE_PERMISSION_REQUIRED;
    }

    protected void proceedToNextStep() {
        proceedAfterPermissions();
    }

    protected void onFirstUseStepDone() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.firstuse_permissions_required_layout);
        findViewById(R.id.first_use_activate_antispam_layout).setFitsSystemWindows(true);
        ((TextView) findViewById(R.id.first_use_permission_required_first_text)).setText(getString(R.string.first_use_permission_required_first_text, getString(R.string.app_alternative_name)));
        findViewById(R.id.first_use_permission_required_continue_button).setOnClickListener(continueListener);

        LinkifiedTextView linkifiedTextView = ((LinkifiedTextView) findViewById(R.id.first_use_permission_required_not_set_default));
        linkifiedTextView.setTextAndLinkWithUnderlines("", getString(R.string.first_use_permission_required_not_set_default), R.color.cfont_02);
        linkifiedTextView.setOnClickListener(notSetDefaultListener);
    }

    private void onContinueClicked(View view) {
        Analytics.getInstance().trackEvent(this,CoreEventTag.FIRST_USE_PERMISSION_REQUIRED_CONTINUE);
        requestRequiredPermissions();
    }

    private void onNotAgreeClicked(View view) {
        Analytics.getInstance().trackEvent(this,CoreEventTag.FIRST_USE_PERMISSION_REQUIRED_NOT_AGREE);
        // If the first check with false returns false, the check is repeated with true. A true
        // result skips straight to proceedAfterPermissions.
        if (!checkAndRequestPermissions(false, 1511)) {
            checkAndRequestPermissions(true, 1511);
        } else {
            proceedAfterPermissions();
        }
    }

    /**
     * Field initializers run when the activity is constructed, before onCreate, so both listeners
     * already exist when onCreate assigns them.
     */
    private View.OnClickListener continueListener = this::onContinueClicked;

    private View.OnClickListener notSetDefaultListener = this::onNotAgreeClicked;
}
