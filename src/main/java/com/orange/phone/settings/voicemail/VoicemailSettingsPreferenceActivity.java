/*
 * Hosts voicemail settings. Its static helpers decide whether the settings entry appears and build
 * a header that routes a sole SIM account straight to VoicemailPreferenceFragment and any other
 * case to the account chooser. When launched, onCreate instantiates the fragment named in the
 * intent extras with its argument bundle, then titles the toolbar with the account label and shows
 * its icon. It also turns a declined default dialer request into the default apps dialog.
 */
package com.orange.phone.settings.voicemail;

import vvm.ProviderSupport;
import vvm.VvmLog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import app.dialog2.ConfirmDialog;

import com.orange.phone.ODActivity;
import com.orange.phone.R;
import com.orange.phone.account.PhoneAccountHelper;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.settings.widget.IconHeader;
import com.orange.phone.settings.widget.OD_FragmentPreferenceActivity;
import com.orange.phone.util.DeviceUtils;
import com.orange.phone.util.NetworkUtils;
import com.orange.phone.util.PermissionUtils;
import com.orange.phone.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

import vvmsettings.VisualVoicemailSettings;

public class VoicemailSettingsPreferenceActivity extends ODActivity {

    /** The default apps dialog shown when the app was not made the default dialer. */
    private ConfirmDialog defaultAppsDialog;

    /**
     * @return the only SIM account, or {@code null} if SIMs are reported zero or two or more.
     */
    @SuppressLint("MissingPermission")
    private static PhoneAccountHandle getSoleSimAccount(Context context) {
        // Without phone state permission no account can be read, so the result is null.
        if (!PermissionUtils.hasPhoneStatePermissions(context)) {
            return null;
        }
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        List<PhoneAccountHandle> accounts;
        try {
            // A RuntimeException from Telecom counts as an empty list, which yields null.
            accounts = telecomManager.getCallCapablePhoneAccounts();
        } catch (RuntimeException e) {
            accounts = new ArrayList<>();
        }
        PhoneAccountHandle result = null;
        // Example: accounts A (SIM), B (not SIM), C (SIM) set result to A, skip B, then return
        // null at C.
        for (PhoneAccountHandle handle : accounts) {
            if (telecomManager.getPhoneAccount(handle).hasCapabilities(PhoneAccount.CAPABILITY_SIM_SUBSCRIPTION)) {
                VvmLog.log("VoicemailSettingsActivity.getSoleSimAccount", handle + " is a SIM account");
                if (result != null) {
                    // is not the only SIM account
                    return null;
                }
                result = handle;
            }
        }
        return result;
    }

    public static boolean shouldShowVoicemailSettings(Context context) {
        // True with provider support and permission when the SIM count is not exactly one, or when
        // the single SIM has visual voicemail enabled.
        if (ProviderSupport.isAvailable() && PermissionUtils.hasPhoneStatePermissions(context)) {
            PhoneAccountHandle soleSimAccount = getSoleSimAccount(context);
            if (soleSimAccount == null) {
                return true;
            }
            return VisualVoicemailSettings.isEnabled(context, soleSimAccount);
        }
        return false;
    }

    public static IconHeader buildSettingsHeader(Activity activity) {
        IconHeader resultHeader = new IconHeader(R.drawable.svg_voicemail);
        resultHeader.intent = new Intent(activity, VoicemailSettingsPreferenceActivity.class);
        // Every header targets this activity; only on Oreo and above with permission are the
        // fragment and its arguments filled in.
        if (PermissionUtils.hasPhoneStatePermissions(activity) && DeviceUtils.isAtLeastOreo()) {
            PhoneAccountHandle phoneAccountHandle = getSoleSimAccount(activity);
            if (phoneAccountHandle == null) {
                // Zero or several SIMs go through PhoneAccountSelectionFragment inside
                // OD_FragmentPreferenceActivity, naming the target fragment and the handle key it
                // reads.
                resultHeader.fragmentName = PhoneAccountSelectionFragment.class.getName();
                Bundle args = new Bundle();
                args.putString("target_fragment", VoicemailPreferenceFragment.class.getName());
                args.putString("phone_account_handle_key", "phone_account_handle");
                args.putBundle("arguments", new Bundle());
                args.putInt("target_title_res", R.string.voicemail);
                resultHeader.fragmentArgs = args;
                resultHeader.intent = new Intent(activity, OD_FragmentPreferenceActivity.class);
            } else {
                // A sole SIM skips the chooser and passes its handle straight to
                // VoicemailPreferenceFragment.
                resultHeader.fragmentName = VoicemailPreferenceFragment.class.getName();
                Bundle args = new Bundle();
                args.putParcelable("phone_account_handle", phoneAccountHandle);
                resultHeader.fragmentArgs = args;
            }
        }
        return resultHeader;
    }

    @Override
    public void onActivityResult(int req, int resp, Intent data) {
        super.onActivityResult(req, resp, data);
        // On Android Q and above, with wifi calling inactive, any result other than RESULT_OK for
        // code 5048 shows the default apps dialog.
        if (req == 5048 && resp != RESULT_OK) {
            if (DeviceUtils.isAtLeastQ() && !NetworkUtils.isWifiCallingActive(this)) {
                defaultAppsDialog = UiUtil.showDefaultAppsDialog(this);
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voicemail_settings);

        String settingsFragment = getIntent().getStringExtra("com.orange.phone.settings.widget.FRAGMENT_NAME");
        Bundle args = getIntent().getBundleExtra("com.orange.phone.settings.widget.FRAGMENT_ARGS");
        if (settingsFragment != null) {
            try {
                // The named class needs a public no-argument constructor; a reflection failure
                // only prints the stack trace and leaves the content empty.
                androidx.fragment.app.Fragment fragment = (androidx.fragment.app.Fragment) Class.forName(settingsFragment).newInstance();
                fragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
            } catch (IllegalAccessException | InstantiationException | ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            findViewById(R.id.content).setVisibility(View.GONE);
        }

        // Falls back to the voicemail settings string unless the TITLE extra supplies a resource
        // id.
        String title = getString(getIntent().getIntExtra("com.orange.phone.settings.widget.TITLE", R.string.voicemail_settings));

        if (args != null) {
            PhoneAccountHandle handle = (PhoneAccountHandle) args.getParcelable("phone_account_handle");
            PhoneAccountHelper phoneAccountHelper = PhoneAccountHelper.getInstance();
            Drawable icon = phoneAccountHelper.getIconDrawable(this, handle);
            String label = phoneAccountHelper.getLabel(this, handle);
            // A non-empty account label is merged into the title through the arg_title format.
            if (!TextUtils.isEmpty(label)) {
                title = getString(R.string.arg_title, title, label);
            }
            if (icon != null) {
                ImageView iconView = (ImageView) findViewById(R.id.phone_account_icon);
                if (iconView != null) {
                    iconView.setImageDrawable(icon);
                    iconView.setVisibility(View.VISIBLE);
                }
            }
        }

        setToolbarTitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Up finishes the activity, and the call still falls through to the superclass.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected ActivityTag getActivityTag() {
        return CoreActivityTag.SETTINGS_VOICEMAIL;
    }
}
