/*
 * Popup shown when the service is deactivated. showDeactivatedPopup builds a basic intent from a
 * numeric resource id, the caller's positive text id and the platform OK string, points it at this
 * class and starts it. On resume, the positive button opens the settings screen through a deep
 * link extra and then closes the popup.
 */
package com.orange.phone.widget;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;

import com.orange.phone.DeepLinkReceiverActivity;
import com.orange.phone.R;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.util.UiUtil;

/**
 * Class to handle On Device popup
 */
public class OdPopupServiceDeactivated extends AbstractOdPopup {

    @Nullable
    @Override
    protected ActivityTag getActivityTag() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        findViewById(R.id.positive).setOnClickListener(this::onContinueClick);
    }

    private void onContinueClick(View clickedView) {
        openDeactivatedHelp(this);
        finish();
    }

    public static void openDeactivatedHelp(Activity activity) {
        // Static, so it needs only an activity and no popup instance.
        DeepLinkReceiverActivity.startSettingsWithExtra(activity, "service_deactivated");
    }

    public static void showDeactivatedPopup(Activity activity, int postitiveTextId) {
        Intent intent = AbstractOdPopup.createBasicIntent(2131099708, postitiveTextId, android.R.string.ok);
        intent.setComponent(new ComponentName(activity, OdPopupServiceDeactivated.class));
        UiUtil.startActivityForResultQuietly(activity, intent);
    }

}
