/*
 * Shows why the app needs phone, contacts and SMS access, and collects consent through a single
 * agree button. onCreate hides the bullet of each access already granted, fills the explanations
 * with the app name, and registers a one-shot layout listener that shows a scroll hint only when
 * the text overflows. Agreeing goes through the inherited permission check and request helpers.
 * When the result shows a permission permanently denied, a dialog offers to open the app's system
 * settings page.
 */
package com.orange.phone.firstuse;

import app.dialog2.AlertDialogBuilder;
import app.dialog2.ConfirmDialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spanned;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.settings.voicemail.VoicemailSettingsPreferenceActivity;
import com.orange.phone.util.PermissionUtils;
import com.orange.phone.util.UiUtil;
import com.orange.phone.util.UiUtils;
import com.orange.phone.util.VisualVoicemailUtil;
import com.orange.phone.widget.FlatButton;

public class FirstUsePermissionExplanationActivity extends FirstUseAbstractActivity {

    /**
     * Request code used for every permission request made from this screen.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 1511;
    private View scrollHintView;
    private ScrollView scrollView;

    /**
     * The agree click is logged before any permission work, so it is recorded whatever the
     * permission outcome.
     */
    private void onAgreeClicked(final View v) {
        Analytics.getInstance().trackEvent(this, CoreEventTag.FIRST_USE_PERMISSION_EXPLANATION_I_AGREE);

        // Missing permissions are requested again; otherwise the flow goes on
        if (!checkAndRequestPermissions(false, REQUEST_CODE_PERMISSIONS)) {
            checkAndRequestPermissions(true, REQUEST_CODE_PERMISSIONS);
        } else {
            proceedAfterPermissions();
        }
    }

    /**
     * Opens this app's own details page in system settings, addressed by a package: URI built from
     * the running package name, and launched through startActivitySafely.
     */
    private static void openAppSettings(Context context) {
        Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.setData(Uri.fromParts("package", context.getPackageName(), null));
        UiUtil.startActivitySafely(context, i);
    }

    /**
     * Builds and shows the dialog, then returns it so the caller can keep a reference (here it is
     * stored in the inherited dialog field). The Settings button opens the app details page, and
     * Cancel has no action attached.
     */
    public static ConfirmDialog showPermissionDialog(Context context, Spanned message) {
            final ConfirmDialog builder = new AlertDialogBuilder(context)
                    .setMessage(message)
                    .setPositiveButton(R.string.button_settings, () -> openAppSettings(context))
                    .setNegativeButton(R.string.fui_cancel, null)
                    .create();

            builder.show();

            return builder;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fui_permission_explanation_activity);

        scrollView = findViewById(R.id.scroll_view);
        scrollHintView = findViewById(R.id.scroll_hint_view);

        final RelativeLayout root = findViewById(R.id.root);
        root.setFitsSystemWindows(true);

        boolean hasPhoneAccountSupport = PermissionUtils.hasCallPermissions(FirstUsePermissionExplanationActivity.this);
        boolean hasContactAccess = PermissionUtils.hasContactsPermission(FirstUsePermissionExplanationActivity.this);
        // The SMS bullet is hidden either when send-SMS permission is granted, or when voicemail
        // settings are not shown and visual voicemail is not to be disabled.
        boolean hasIncomingSmsAccess =
                PermissionUtils.hasSendSmsPermission(FirstUsePermissionExplanationActivity.this)
                 | (!VoicemailSettingsPreferenceActivity.shouldShowVoicemailSettings(this)
                    && !VisualVoicemailUtil.shouldDisableVvm(this));

        TextView agreementContent = findViewById(R.id.agreement_content);
        agreementContent.setText(getString(R.string.fui_permissions_consent_content, getString(R.string.app_name)));

        // A granted access hides only its bullet; its explanation text below is still filled in.
        if (hasPhoneAccountSupport) {
            findViewById(R.id.phone_account_access_bullet).setVisibility(View.GONE);
        }

        TextView phoneAccountExplanation = findViewById(R.id.phone_account_access_explanation);
        phoneAccountExplanation.setText(UiUtil.fromHtmlCompat(getString(R.string.fui_permission_phone_account_access_explanation, getString(R.string.app_name))));

        if (hasContactAccess) {
            findViewById(R.id.contacts_access_bullet).setVisibility(View.GONE);
        }

        TextView contactsAccessExplanation = findViewById(R.id.contacts_access_explanation);
        contactsAccessExplanation.setText(UiUtil.fromHtmlCompat(getString(R.string.fui_permission_contacts_access_explanation, getString(R.string.app_name))));

        if (hasIncomingSmsAccess) {
            findViewById(R.id.read_incoming_sms_bullet).setVisibility(View.GONE);
        }

        TextView smsAccessExplanation = findViewById(R.id.read_incoming_sms_explanation);
        smsAccessExplanation.setText(UiUtil.fromHtmlCompat(getString(R.string.fui_permission_incoming_sms_access_explanation, getString(R.string.app_name))));

        FlatButton i_agree_button = findViewById(R.id.button);
        i_agree_button.setOnClickListener(this::onAgreeClicked);

        // Registered last, after all texts and bullet visibilities are set, so the scroll check
        // sees the final content height.
        root.getViewTreeObserver().addOnGlobalLayoutListener(
                new FirstUseLayoutListener(this, root));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The settings dialog appears only for permanently denied permissions, because the system
        // no longer prompts for them. The message depends on whether the phone-number permission
        // is still needed.
        if (PermissionUtils.isPermissionPermanentlyDenied(this, permissions, grantResults)) {
                    if (needsPhoneNumbersPermission()) {
                        dialog = showPermissionDialog(FirstUsePermissionExplanationActivity.this, UiUtil.fromHtmlCompat(getString(R.string.fui_permission_request_message, getString(R.string.app_name))));
                    }
                    else {
                        dialog = showPermissionDialog(FirstUsePermissionExplanationActivity.this, UiUtil.fromHtmlCompat(getString(R.string.any_application_permission_request_message, getString(R.string.app_name))));
                    }
            }
    }

    @Override
    protected void openPermissionExplanation() {
    }

    private void updateScrollHint() {
        // The hint is shown only while the scroll view's content can scroll, and is removed from
        // the layout otherwise.
        scrollHintView.setVisibility(UiUtils.canScroll(scrollView) ? View.VISIBLE : View.GONE);
    }

    /**
     * Static bridge so that FirstUseLayoutListener can reach the private updateScrollHint.
     */
    static void refreshScrollHint(FirstUsePermissionExplanationActivity activity) {
        activity.updateScrollHint();
    }

    @Override
    protected ActivityTag getActivityTag() {
        return CoreActivityTag.FIRST_USE_PERMISSION_EXPLANATIONS;
    }
}
