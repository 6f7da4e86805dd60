/*
 * Shows support reasons as radio buttons and starts a support screen for the one the user picks.
 * onCreate reveals optional reasons based on MultiServiceManager and AliasManager state, wires up
 * the radio group and the support button, and starts with the button disabled. The first change of
 * selection enables the button. A click maps the checked radio id to an IntentUtil$SupportReason,
 * then opens either the alias support intent or a generic support intent from DialerIntents.
 */
package com.orange.phone.settings.helpAndFeedback;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.orange.phone.ODActivity;
import com.orange.phone.R;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.business.alias.AliasManager;
import com.orange.phone.settings.multiservice.GenericServiceConfig;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.util.DialerIntents;
import com.orange.phone.util.IntentUtil$SupportReason;
import com.orange.phone.util.UiUtil;

import java.util.HashMap;

/**
 * Activity to be started to prompt user to contact the application publisher.
 */
public class ContactUsActivity extends ODActivity {

    /**
     * Reads the selection at click time rather than tracking it. Only PHONE_PRO with the alias
     * feature enabled and available goes through AliasManager's own support intent; every other
     * reason, including PHONE_PRO when alias is unavailable, falls back to startSupportIntent.
     */
    private void onSupportOptionSelected(RadioGroup odSupportType, View v) {
        int checkedRadioBtnId = odSupportType.getCheckedRadioButtonId();

        final IntentUtil$SupportReason supportReason = IntentUtil$SupportReason.fromRadioBtnId(checkedRadioBtnId);
        if (supportReason == IntentUtil$SupportReason.PHONE_PRO) {
            if (AliasManager.getInstance().isEnabledAndAvailable()) {
                UiUtil.startActivityForResultQuietly(ContactUsActivity.this, AliasManager.getInstance().getSupportIntent(getApplicationContext()));
            } else {
                startSupportIntent(supportReason);
            }
        } else {
            startSupportIntent(supportReason);
        }
    }

    /**
     * Looks the button up again on each call instead of holding it in a field; the disabled state
     * is shown at 40% opacity.
     */
    private void setSupportButtonEnabled(boolean isEnabled) {
        Button supportButton = findViewById(R.id.details_support_button);
        supportButton.setEnabled(isEnabled);
        supportButton.setAlpha(isEnabled ? 1.0f : 0.4f);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_settings_contact_us);

        PreferenceManager.getDefaultSharedPreferences(this);

        setTitleResource(R.string.about_report);

        RadioGroup rgOD_SupportType = this.findViewById(R.id.rg_od_support_type);
        rgOD_SupportType.setOnCheckedChangeListener(this::onSupportTypeChanged);

        RadioButton rbOD_SupportTypePhonePro = this.findViewById(R.id.phone_pro);
        MultiServiceManager multiServiceManager = MultiServiceManager.getInstance();
        // The PHONE_PRO option needs both the alias service enabled in the multiservice config and
        // alias support reported by AliasManager.
        if (multiServiceManager.aliasService.isEnabled() && AliasManager.getInstance().isSupported()) {
            rbOD_SupportTypePhonePro.setVisibility(View.VISIBLE);
        }

        // The contact recognition option shows only when zalviDorService is enabled and the
        // generic service map has a "CRD" entry that is not disabled; a null map or a missing
        // entry leaves it as the layout has it.
        if (multiServiceManager.zalviDorService.isEnabled()) {
            final HashMap<String, GenericServiceConfig> genericServices = multiServiceManager.genericServices;
            if (genericServices != null) {
                GenericServiceConfig crdServiceConfig = genericServices.get("CRD");
                if ((crdServiceConfig != null) && !crdServiceConfig.isDisabled()) {
                    RadioButton rbOD_SupportTypeContactRecognition = this.findViewById(R.id.inappropriate_picture);
                    rbOD_SupportTypeContactRecognition.setVisibility(View.VISIBLE);
                }
            }
        }

        Button supportButton = findViewById(R.id.details_support_button);
        supportButton.setOnClickListener((v) -> this.onSupportOptionSelected(rgOD_SupportType, v));
        // Stays disabled until onSupportTypeChanged fires, so a click normally finds a checked
        // reason.
        setSupportButtonEnabled(false);
    }

    /**
     * Any change of checked id enables the button, and nothing here disables it again.
     */
    private void onSupportTypeChanged(RadioGroup radioGroup, int checkedId) {
        setSupportButtonEnabled(true);
    }

    private void startSupportIntent(IntentUtil$SupportReason supportReason) {
        startActivity(DialerIntents.getSupportIntent(this, R.string.about_report, supportReason));
    }

    @Override
    protected ActivityTag getActivityTag() {
        return CoreActivityTag.CONTACT_US;
    }
}
