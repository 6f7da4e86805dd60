/*
 * Voicemail settings screen for one phone account, taken from the phone_account_handle argument.
 * onCreatePreferences binds the preferences from XML and calls refreshState, which sets
 * visibility, checked state and listeners. That state comes from wifi calling, provider
 * availability and the per-account visual voicemail flags. onResume registers the observer on the
 * voicemail status URI and starts a status query; its result arrives in onCallLogLoaded, which
 * saves the mapped voicemails and rebuilds the accounts category. onPause removes the observer and
 * the broadcast receiver.
 */
package com.orange.phone.settings.voicemail;

import vvm.ProviderSupport;

import provider.VoicemailProviderInfo;

import vvm.ImapConfig;

import vvm.VvmLog;

import com.google.common.base.Preconditions;

import vvmsettings.VisualVoicemailSettings;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.playback.CursorMapper;
import app.playback.VoicemailBannerManager;
import app.playback.VoicemailCursorMapper;

import app.telecom.ids.PhoneAccountIds;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.provider.VoicemailContract;
import android.telecom.PhoneAccountHandle;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreference;

import com.android.voicemail.impl.configui.greetings.GreetingChooserActivity;
import com.android.voicemail.impl.settings.VoicemailChangePinActivity;
import com.orange.phone.DialerApp;
import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.calllog.CallLogListener;
import com.orange.phone.calllog.CallLogQueryHandler;
import com.orange.phone.settings.UserSettings;
import com.orange.phone.util.NetworkUtils;
import com.orange.phone.util.UiUtil;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The fragment that handles the voicemail settings of one phone account.
 */
@TargetApi(Build.VERSION_CODES.O)
public class VoicemailPreferenceFragment extends androidx.preference.PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener, CallLogListener {
    private static final String TAG = VoicemailPreferenceFragment.class.getSimpleName();
    /**
     * Created only when VoicemailProviderInfo.get returned non-null in onCreatePreferences;
     * otherwise it stays null.
     */
    private ImapConfig voicemailSource;
    private PhoneAccountHandle phoneAccountHandle;
    private CustomSwitchPreference smsPermissionPreference;
    private Preference channelSettingsPreference;
    private SwitchPreference transcriptionSwitchPreference;
    private Preference transcriptionPromotionPreference;
    private androidx.preference.PreferenceCategory accountsCategory;
    private Preference greetingPreference;
    /**
     * Maps the voicemail status cursor into the list that onCallLogLoaded saves.
     */
    private CursorMapper statusConverter;
    /**
     * Non-null exactly while voicemailReceiver is registered, so refreshState registers it at most
     * once and onPause knows whether to unregister.
     */
    private LocalBroadcastManager broadcastManager;
    private CallLogQueryHandler callLogUpdater;
    /**
     * Created in onCreate, registered in onResume and unregistered in onPause.
     */
    private VoicemailContentObserver contentObserver;
    /**
     * Registered in refreshState only for OMTP3 voicemail, and unregistered in onPause.
     */
    private final BroadcastReceiver voicemailReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            VvmLog.log(TAG, "onReceive ACTION_SHOW_VOICEMAIL");
            refreshFromReceiver();
        }
    };

    private boolean isOmtp3Vvm() {
        // True only when provider support exists and the IMAP config reports the OMTP3 type
        // string.
        return ProviderSupport.isAvailable()
                && "vvm_type_omtp3".equals(voicemailSource.getVvmType());
    }

    private Intent createChannelSettingsIntent() {
        // Targets the system notification settings for this account's channel, whose id is the
        // phone account id; returns null when the fragment has no context.
        Context context = getContext();
        if (context != null) {
            String channelId = PhoneAccountIds.getPhoneAccountId(context, phoneAccountHandle);
            return new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_CHANNEL_ID, channelId)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        }
        return null;
    }

    private boolean onGreetingClick(Preference preference) {
        // Opens the greeting chooser only while the host activity is alive and a handle is known,
        // and logs the origin as settings. It returns true in every case, so the click counts as
        // handled.
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            if (phoneAccountHandle != null) {
                GreetingChooserActivity.start(getActivity(), phoneAccountHandle);
                Bundle params = new Bundle();
                params.putString("customise_voicemail_greeting_origin", "settings");
                Analytics.getInstance().trackEvent(activity, CoreEventTag.CUSTOMISE_VOICEMAIL_GREETING, params);
            }
        }
        return true;
    }

    private void populateAccounts(Context context) {
        List<VoicemailAccount> accounts = UserSettings.getInstance().getDisplayedVoicemails();
        // Clearing first keeps repeated loads from stacking duplicate rows; one
        // AccountSwitchPreference is then added per displayed account.
        accountsCategory.removeAll();
        for (VoicemailAccount account : accounts) {
            accountsCategory.addPreference(new AccountSwitchPreference(context, account));
        }
    }

    /**
     * Re-applies state to every preference. It runs from onCreatePreferences, onResume, permission results, preference
     * changes and the receiver, so every step must be safe to repeat.
     */
    private void refreshState() {
        Context context = DialerApp.getInstance().getContext();
        boolean wifiCallingActive = NetworkUtils.isWifiCallingActive(context);
        // The SMS switch is enabled only while wifi calling is active. Otherwise
        // CustomSwitchPreference hides the switch and shows the summary, whose click runs
        // onChannelClick.
        smsPermissionPreference.setEnabled(wifiCallingActive);
        if (!wifiCallingActive) {
            smsPermissionPreference.setSummaryClickListener(this::onChannelClick);
        }

        // The channel settings entry is shown only for one device brand, matched by a
        // case-insensitive substring check on Build.BRAND.
        if (Build.BRAND.toLowerCase().contains("huawei")) {
            channelSettingsPreference.setIntent(createChannelSettingsIntent());
            channelSettingsPreference.setVisible(true);
        } else {
            channelSettingsPreference.setVisible(false);
        }

        VoicemailProviderInfo providerInfo = VoicemailProviderInfo.get(context);
        // Transcription is offered only when a provider exists and its client reports
        // transcription as available; the else branch below can hide it again.
        boolean transcriptionAvailable = providerInfo != null
                && providerInfo.getClient().isTranscriptionAvailable(context);
        transcriptionSwitchPreference.setVisible(transcriptionAvailable);

        boolean accountVisible = VisualVoicemailSettings.isEnabled(context, phoneAccountHandle);
        // Listeners and checked state are applied only with a provider and a valid IMAP config;
        // otherwise both switches are hidden. The precondition throws if the handle argument was
        // absent.
        if (providerInfo != null && voicemailSource != null && voicemailSource.isValid()) {
            Preconditions.checkNotNull(phoneAccountHandle);
            Intent changePinIntent = new Intent(new Intent(context, VoicemailChangePinActivity.class));
            changePinIntent.putExtra("extra_phone_account_handle", phoneAccountHandle);

            smsPermissionPreference.setOnPreferenceChangeListener(this);
            // Checked state mirrors the per-account visual voicemail flag that setSmsEnabled
            // writes.
            smsPermissionPreference.setChecked(accountVisible);

            transcriptionSwitchPreference.setOnPreferenceChangeListener(this);
            transcriptionSwitchPreference.setChecked(VisualVoicemailSettings.isTranscriptionEnabled(context, phoneAccountHandle));
        } else {
            smsPermissionPreference.setVisible(false);
            transcriptionSwitchPreference.setVisible(false);
        }

        boolean isOmtp3Vvm = isOmtp3Vvm();
        // All three conditions are required: for example, OMTP3 with visual voicemail on but wifi
        // calling off hides the greeting entry.
        greetingPreference.setVisible(isOmtp3Vvm && accountVisible && wifiCallingActive);
        // The null check prevents double registration, since refreshState runs many times while
        // the screen is resumed.
        if (isOmtp3Vvm && broadcastManager == null) {
            broadcastManager = LocalBroadcastManager.getInstance(context);
            broadcastManager.registerReceiver(voicemailReceiver, new IntentFilter("action_show_voicemail"));
        }

        transcriptionPromotionPreference.setVisible(VoicemailBannerManager.checkTranscriptionStatus(context));
        transcriptionPromotionPreference.setOnPreferenceClickListener(this::onTranscriptionPromotionClick);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (broadcastManager != null) {
            // Unregistering and clearing the manager lets the next refreshState register the
            // receiver again.
            broadcastManager.unregisterReceiver(voicemailReceiver);
            broadcastManager = null;
        }
        // Any RuntimeException here, including one from a missing activity, is swallowed so
        // pausing does not fail.
        try {
            getActivity().getContentResolver().unregisterContentObserver(contentObserver);
        } catch (RuntimeException e) {
        }
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        Bundle arguments = getArguments();
        // Arguments are required; a null bundle throws here.
        phoneAccountHandle = (PhoneAccountHandle) arguments.getParcelable("phone_account_handle");

        Context context = getContext();
        // Without a context nothing is bound, and every preference field stays null.
        if (context == null)
            return;

        if (VoicemailProviderInfo.get(context) != null) {
            voicemailSource = new ImapConfig(context, phoneAccountHandle);
        }

        // Preferences must be inflated before the findPreference lookups below.
        setPreferencesFromResource(R.xml.voicemail_settings, rootKey);
        smsPermissionPreference = (CustomSwitchPreference) findPreference(getString(R.string.voicemail_sms_permission_key));
        channelSettingsPreference = findPreference(getString(R.string.voicemail_channel_settings_key));
        transcriptionSwitchPreference = (SwitchPreference) findPreference(getString(R.string.voicemail_transcription_key));
        transcriptionPromotionPreference = findPreference(getString(R.string.voicemail_transcription_promotion_key));

        accountsCategory = (PreferenceCategory) findPreference(getString(R.string.voicemail_accounts_key));

        Preference configureVoicemail = findPreference(getString(R.string.voicemail_configure_key));
        Intent configureIntent = new Intent(android.telephony.TelephonyManager.ACTION_CONFIGURE_VOICEMAIL);
        // The configure entry launches the platform voicemail configuration action for this
        // account.
        configureIntent.putExtra(android.telephony.TelephonyManager.EXTRA_PHONE_ACCOUNT_HANDLE, phoneAccountHandle);

        Objects.requireNonNull(configureVoicemail);
        configureVoicemail.setIntent(configureIntent);

        greetingPreference = findPreference(getString(R.string.voicemail_change_greeting_key));
        Objects.requireNonNull(greetingPreference);
        greetingPreference.setOnPreferenceClickListener(this::onGreetingClick);

        // First application of state, once every preference field is assigned; refreshState
        // dereferences them without null checks.
        refreshState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // PreferenceFragmentCompat.onCreate already runs onCreatePreferences, so refreshState must
        // not rely on the three objects below; they are first used from onResume.
        super.onCreate(savedInstanceState);
        statusConverter = new VoicemailCursorMapper();
        callLogUpdater = new CallLogQueryHandler(getActivity(), this);
        contentObserver = new VoicemailContentObserver(this, new Handler());
    }

    @Override
    public boolean checkCursor(Cursor cursor) {
        return false;
    }

    @Override
    public void onCallLogLoaded(Cursor cursorData) {
        // Saves the mapped list before rebuilding the accounts category, which reads its accounts
        // back from UserSettings.
        UserSettings.getInstance().saveVoicemails(statusConverter.mapCursor(cursorData));

        Activity hostActivity = getActivity();
        // Rows are rebuilt only while the host activity is alive.
        if (hostActivity != null && !hostActivity.isFinishing() && !hostActivity.isDestroyed()) {
            populateAccounts(hostActivity);
        }
    }

    @Override
    public void onCountChanged(int newCount) {

    }

    @Override
    public void onCursorUpdated(Cursor newCursorData) {

    }

    @Override
    public void onSubscriptionsChanged(Map voicemailsAvailability) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 101 is the enable request and 102 the disable request from onPreferenceChange. On a
        // grant, the stored flag is set to match and the screen is refreshed; a denial changes
        // nothing.
        if (requestCode == 101 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setSmsEnabled(true);
            refreshState();
        }

        if (requestCode == 102 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setSmsEnabled(false);
            refreshState();
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        // Without SEND_SMS, the change waits for onRequestPermissionsResult, with the wanted state
        // carried in the request code: 101 for on, 102 for off.
        if (getContext() != null && preference.getKey().equals(smsPermissionPreference.getKey())) {
            boolean enabled = (boolean) value;
            if (androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.SEND_SMS},
                        enabled ? 101 : 102);
            } else {
                setSmsEnabled(enabled);
            }
            refreshState();
        } else if (preference.getKey().equals(transcriptionSwitchPreference.getKey())) {
            // Transcription toggles are stored directly for this account.
            VisualVoicemailSettings.setTranscriptionEnabled(getContext(), phoneAccountHandle, (Boolean)value);
        }
        // Returning true accepts the change, so the switch shows the new value even while
        // permission is still pending.
        return true;
    }

    @Override
    public void onResume() {
        // Registers for status changes, including descendant URIs, then queries status and
        // refreshes. A RuntimeException from registering does not skip the query and refresh;
        // one from those steps is ignored silently.
        super.onResume();
        try {
            getActivity().getContentResolver().registerContentObserver(VoicemailContract.Status.CONTENT_URI, true, contentObserver);
        } catch (RuntimeException e) {
        }
        try {
            refreshCallLogEntries();
            refreshState();
        } catch (RuntimeException e) {
        }
    }

    private void onChannelClick(View view) {
        // 5048 is the request code that VoicemailSettingsPreferenceActivity.onActivityResult
        // checks before offering the default apps dialog.
        UiUtil.requestDefaultDialer(getActivity(), 5048);
    }

    private boolean onTranscriptionPromotionClick(Preference preference) {
        Activity activity = getActivity();
        Intent intent = new Intent(activity, VVMTranscriptionPromotionActivity.class);
        UiUtil.startActivityForResultQuietly(activity, intent);
        return true;
    }

    private void setSmsEnabled(boolean enabled) {
        // Writes the per-account visual voicemail flag that refreshState reads back as
        // accountVisible.
        VisualVoicemailSettings.setEnabled(getContext(), phoneAccountHandle, enabled);
    }

    private void refreshCallLogEntries() {
        callLogUpdater.queryVoicemailStatus();
    }

    static String getLogTag() {
        return TAG;
    }

    /**
     * Called by VoicemailContentObserver; it re-queries status, and the result lands in
     * onCallLogLoaded.
     */
    void refreshCallLog() {
        refreshCallLogEntries();
    }

    /**
     * Called by voicemailReceiver; it only re-applies preference state.
     */
    void refreshFromReceiver() {
        refreshState();
    }
}
