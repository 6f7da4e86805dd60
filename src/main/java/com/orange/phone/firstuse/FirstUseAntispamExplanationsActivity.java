/*
 * Detailed antispam explanation screen with a switch for sending correspondent numbers. The switch
 * starts on when no choice is stored, and each user toggle is saved at once. OK reports the choice
 * to analytics, saves it and continues the shared first-use flow, while back returns to the
 * activation screen.
 */
package com.orange.phone.firstuse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.settings.SendCorrespondentNumberManager;
import com.orange.phone.util.UiUtil;

public class FirstUseAntispamExplanationsActivity extends FirstUseAbstractActivity {

    private Switch antispamSwitch;

    private View.OnClickListener okClickListener = this::onOkClicked;

    private View.OnClickListener rowClickListener = this::onRowClicked;

    private void onOkClicked(View v) {
        Analytics.getInstance().trackEvent(this,
            antispamSwitch.isChecked()
                ? CoreEventTag.FIRST_USE_ANTISPAM_EXPLANATIONS_OK
                : CoreEventTag.FIRST_USE_ANTISPAM_EXPLANATIONS_OK_NOTAGREE
            );
        // The tracked event and the stored choice reflect the switch, also when it was never
        // touched; the flow continues whatever the choice.
        SendCorrespondentNumberManager.getInstance(this).setSendPhoneNumbersPermitted(antispamSwitch.isChecked());
        checkOverlayThenStart();
    }

    private void onRowClicked(View v) {
        // Tapping anywhere on the row toggles the switch and saves the resulting value.
        antispamSwitch.setChecked(!antispamSwitch.isChecked());
        SendCorrespondentNumberManager sendCorrespondentNumberManager = SendCorrespondentNumberManager.getInstance(this);
        sendCorrespondentNumberManager.setSendPhoneNumbersPermitted(antispamSwitch.isChecked());
    }

    @Override
    public void onBackPressed() {
        // Starts a new activation screen, because that screen finished itself when it opened this
        // one, then finishes this one.
        UiUtil.startActivityForResultQuietly(this, new Intent(this, FirstUseActivateAntispamActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_firstuse_antispam_explanations);

        View currentView = findViewById(R.id.first_use_antispam_explanations_root);
        currentView.setFitsSystemWindows(true);

        TextView authorize_send_numbers = (TextView) findViewById(R.id.first_use_antispam_explanation_authorize_send_numbers);
        authorize_send_numbers.setText(getString(R.string.first_use_antispam_authorize_send_numbers, getString(R.string.antispam_service_name)));

        View ok = findViewById(R.id.first_use_antispam_ok);
        ok.setOnClickListener(okClickListener);

        antispamSwitch = (Switch) findViewById(R.id.firstuse_antispam_number_sending_checkbox);
        SendCorrespondentNumberManager sendCorrespondentNumberManager = SendCorrespondentNumberManager.getInstance(this);
        // The switch is on when no setting was ever stored and otherwise mirrors the stored value;
        // for example, a stored refusal shows it off.
        boolean checked = !sendCorrespondentNumberManager.hasPermissionSetting() || SendCorrespondentNumberManager.getInstance(this).isSendPhoneNumbersPermitted();
        antispamSwitch.setChecked(checked);
        // Attached after the initial setChecked, so only the user's toggles are stored.
        antispamSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> sendCorrespondentNumberManager.setSendPhoneNumbersPermitted(isChecked));

        RelativeLayout rl = findViewById(R.id.first_use_antispam_explanation_number_sending_menu);
        // The whole row is clickable, not only the switch.
        rl.setOnClickListener(rowClickListener);
    }

    @Override
    protected ActivityTag getActivityTag() {
        return CoreActivityTag.FIRST_USE_ANTISPAM_EXPLANATIONS;
    }
}
