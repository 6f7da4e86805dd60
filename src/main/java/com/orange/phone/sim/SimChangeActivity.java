/*
 * Shows a one-button popup describing the SIM just detected. start passes a boolean extra chosen
 * by the caller, and onCreate uses it to log one of two analytics events and pick the texts. In
 * the false branch, the title also varies with multi-SIM presence and the subtext with roaming.
 * The OK button only closes the screen.
 */
package com.orange.phone.sim;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.phone.ODActivity;
import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.calllog.PhoneAccountSubscriptions;
import com.orange.phone.util.ColorStateLists;
import com.orange.phone.util.NetworkUtils;

public class SimChangeActivity extends ODActivity {

    public static void start(Context context, boolean isNewSimOrange) {
        Intent intent = new Intent(context, SimChangeActivity.class);
        intent.putExtra("isNewSimOrange", isNewSimOrange);
        // NEW_TASK is required because SimStateManager starts this screen from the application
        // context, not from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sim_change);
        TextView titleView = findViewById(R.id.title_sim_change);
        TextView subtextView = findViewById(R.id.text_sim_change);
        ImageView imageView = findViewById(R.id.img_sim_change);
        // Without the extra, the layout's default texts and image are left unchanged. start always
        // sets the extra, so this case only arises for other launches.
        if (getIntent().hasExtra("isNewSimOrange")) {
            boolean isNewSimOrange = getIntent().getBooleanExtra("isNewSimOrange", false);
            // This is true when the caller's network check found the new SIM's network supported.
            // In that case the title and subtext are fixed, and neither roaming nor SIM count
            // matters.
            if (isNewSimOrange) {
                Analytics.getInstance().trackEvent(this, CoreEventTag.ORANGE_CUSTOMER_POPUP);
                titleView.setText(getString(R.string.ui_change_orange_sim_title));
                subtextView.setText(getString(R.string.ui_change_orange_sim_subtext));
            } else {
                Analytics.getInstance().trackEvent(this, CoreEventTag.NON_ORANGE_CUSTOMER_POPUP);
                //Check Multisim situation
                if (PhoneAccountSubscriptions.hasMultipleSims(this)) {
                    titleView.setText(getString(R.string.ui_change_foreign_sim_title_multisim));
                } else {
                    titleView.setText(getString(R.string.ui_change_foreign_sim_title));
                }

                // Check roaming situation
                if (NetworkUtils.isRoaming(this)) {
                    subtextView.setText(getString(R.string.ui_change_foreign_sim_subtext_roaming));
                } else {
                    subtextView.setText(getString(R.string.ui_change_foreign_sim_subtext));
                }
            }
            imageView.setImageResource(R.drawable.od_sim_add);
        }
        Button cancelBtn = findViewById(R.id.btn_ok);
        // The button text color is built as a selector state list from one color resource.
        cancelBtn.setTextColor(ColorStateLists.createSelectorColorStateList(this, R.color.od_action_button_text_color));
        cancelBtn.setOnClickListener(this::onOkClicked);
    }

    private void onOkClicked(View v) {
        finish();
    }

    @Override
    protected ActivityTag getActivityTag() {
        return null;
    }
}
