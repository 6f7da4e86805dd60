/*
 * Settings screen that shows a message about upgrading the visual voicemail app, with the brand
 * name filled into the text, under a fixed title and tagged for analytics.
 */
package com.orange.phone.voicemail;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.orange.phone.ODActivity;
import com.orange.phone.R;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.tag.ActivityTag;

public class VoicemailActivateOrangeVVMActivity extends ODActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orange_vvm_body_activate_view);
        setTitleResource(R.string.main_settings_leave_visual_voicemail_title);
        TextView msg = findViewById(R.id.orange_vvm_body_activate);
        // The message string is a format that takes the brand name as its argument.
        msg.setText(getString(R.string.ungrade_to_orange_vvm_message, getString(R.string.brand_name)));
    }

    @NonNull
    @Override
    protected ActivityTag getActivityTag() {
        return CoreActivityTag.SETTINGS_ACTIVATE_ORANGE_VVM;
    }
}
