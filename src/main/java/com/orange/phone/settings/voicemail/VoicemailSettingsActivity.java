/*
 * Builds the voicemail settings screen for one phone account and keeps it current. loadItems reads
 * the account and optional title from the launching intent. It then adds rows for activation,
 * notifications, greeting, sharing, carrier configuration and a transcription promotion, each
 * wired to a click handler. The activation switch runs through onActivationChanged, which may show
 * an error, ask for SMS permission, confirm deactivation or enable voicemail;
 * onRequestPermissionsResult finishes the permission path. onCreate registers two broadcast
 * receivers, which call reset() and reach private state through the static accessors, plus a
 * network callback; onDestroy removes all three.
 */
package com.orange.phone.settings.voicemail;

import vvm.ImapConfig;
import vvm.ProviderSupport;

import permissions.PermissionRequestTracker;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.telecom.PhoneAccountHandle;

import settingsrows.ActionRow;
import settingsrows.InfoRow;
import settingsrows.SettingsRow;
import settingsrows.SwitchRow;

import com.android.voicemail.impl.VvmConfState;
import com.android.voicemail.impl.configui.greetings.GreetingChooserActivity;
import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.calllog.SimInfoListener;
import com.orange.phone.calllog.SubscriptionHelper;
import com.orange.phone.settings.UserPreferences;
import com.orange.phone.settings.UserSettings;
import com.orange.phone.settingsv2.AbstractSettingsActivity;
import com.orange.phone.util.DeviceUtils;
import com.orange.phone.util.IntentLauncher;
import com.orange.phone.util.PermissionUtils;
import com.orange.phone.util.PowerUtils;
import com.orange.phone.util.ReceiverUtils;
import com.orange.phone.util.VoicemailQuirks;

import dialog.ChoiceItem;
import dialog.DialogBuilder;

import java.util.ArrayList;
import java.util.List;

import notification.VoicemailChannels;

import telephony.ImsUtils;
import telephony.SimCursorParser;

import vvmsettings.VisualVoicemailSettings;

import vvmstatus.VvmStatusRepository;

import static android.Manifest.permission.SEND_SMS;
import static android.content.Intent.ACTION_AIRPLANE_MODE_CHANGED;
import static android.provider.Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS;
import static android.provider.Settings.EXTRA_APP_PACKAGE;
import static android.provider.Settings.EXTRA_CHANNEL_ID;
import static android.telephony.TelephonyManager.ACTION_CONFIGURE_VOICEMAIL;
import static android.telephony.TelephonyManager.EXTRA_PHONE_ACCOUNT_HANDLE;
import static com.android.voicemail.impl.VvmConfState.CONFIGURATION_STATE_CONFIGURING;
import static com.android.voicemail.impl.VvmConfState.CONFIGURATION_STATE_DISABLED;
import static com.android.voicemail.impl.VvmConfState.CONFIGURATION_STATE_FAILED;
import static com.android.voicemail.impl.VvmConfState.CONFIGURATION_STATE_NOT_CONFIGURED;
import static com.android.voicemail.impl.VvmConfState.CONFIGURATION_STATE_OK;

/**
 * Gestion des messages vocaux
 */
@TargetApi(Build.VERSION_CODES.O)
public class VoicemailSettingsActivity extends AbstractSettingsActivity implements SimInfoListener {
    private static final String TAG = VoicemailSettingsActivity.class.getSimpleName();
    /**
     * Intent extra keys written by createIntent and read back in loadItems. The title extra is
     * optional and replaces the header text only when present.
     */
    private static final String EXTRA_PHONE_ACCOUNT = "phone_account_handle";
    private static final String EXTRA_TITLE = "title";
    private PhoneAccountHandle phoneAccountHandle;
    private UserPreferences userSettings;
    private ImapConfig vvmHelper;
    /**
     * Last configuration state seen by the config-state receiver, which writes it through
     * setVvmConfState. It stays null until the first matching broadcast.
     */
    private VvmConfState vvmConfState;
    private BroadcastReceiver configStateReceiver;
    private BroadcastReceiver airplaneModeReceiver;
    /**
     * Stays null when no connectivity service is returned, so onDestroy only unregisters a
     * callback that was actually registered.
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * True when visual voicemail is enabled on at least one of the two phone accounts. It returns
     * false at once if the provider is unavailable, if the voicemail permission is missing, or if
     * neither account exists. A missing account is skipped, so with only the second account
     * present, its enabled flag alone decides.
     */
    public static boolean hasVoicemailAccount(Context context) {
        if (!ProviderSupport.isAvailable() || !PermissionUtils.hasVoicemailPermission(context)) {
            return false;
        }
        PhoneAccountHandle subscription1 = SubscriptionHelper.getFirstPhoneAccount(context);
        PhoneAccountHandle subscription2 = SubscriptionHelper.getSecondPhoneAccount(context);
        if (subscription1 == null && subscription2 == null) {
            return false;
        }
        if (subscription1 == null) {
            return VisualVoicemailSettings.isEnabled(context, subscription2);
        }
        if (subscription2 == null) {
            return VisualVoicemailSettings.isEnabled(context, subscription1);
        }
        // Both accounts exist, so either enabled flag is enough: for example, first disabled and
        // second enabled gives true.
        return (VisualVoicemailSettings.isEnabled(context, subscription1) || VisualVoicemailSettings.isEnabled(context, subscription2));
    }

    public static Intent createIntent(Context context, PhoneAccountHandle phoneAccount) {
        return createIntent(context, phoneAccount, null);
    }

    /**
     * Builds the launch intent that loadItems reads. A null title leaves the extra out, so the
     * header title set in onCreate is kept.
     */
    public static Intent createIntent(Context context, PhoneAccountHandle account, String title) {
        Intent intent = new Intent(context, VoicemailSettingsActivity.class);
        intent.putExtra(EXTRA_PHONE_ACCOUNT, account);

        if (title != null) {
            intent.putExtra(EXTRA_TITLE, title);
        }

        return intent;
    }

    // Accessors used by the broadcast receivers
    static VvmConfState getVvmConfState(VoicemailSettingsActivity activity) {
        return activity.vvmConfState;
    }

    static PhoneAccountHandle getPhoneAccountHandle(VoicemailSettingsActivity activity) {
        return activity.phoneAccountHandle;
    }

    /**
     * Package-private so the receiver in VoicemailSettingsActivity$1 can update the cached state;
     * no other shown code writes it.
     */
    static void setVvmConfState(VoicemailSettingsActivity activity, VvmConfState state) {
        activity.vvmConfState = state;
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Registers the config-state and airplane-mode receivers, and, when the connectivity service
     * exists, a network callback for a request built with no capabilities or transports added.
     * Each registration is paired with an unregister in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderTitle(R.string.header_title_voicemail_settings);

        configStateReceiver = new VoicemailSettingsActivity$1(this);

        // Only broadcasts with this action reach the config-state receiver, which then filters
        // further on the account extra.
        IntentFilter filter = new IntentFilter("action_act_st_upd");
        ReceiverUtils.register(this, configStateReceiver, filter);

        airplaneModeReceiver = new VoicemailSettingsActivity$2(this);

        IntentFilter airplaneModeFilter = new IntentFilter(ACTION_AIRPLANE_MODE_CHANGED);
        ReceiverUtils.register(this, airplaneModeReceiver, airplaneModeFilter);

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            networkCallback = new VoicemailNetworkCallback(this);
            connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), networkCallback);
        }
    }

    /**
     * Unregisters what onCreate registered. The null checks skip anything never created, such as
     * the network callback when no connectivity service existed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (configStateReceiver != null) {
            unregisterReceiver(configStateReceiver);
        }
        if (airplaneModeReceiver != null) {
            unregisterReceiver(airplaneModeReceiver);
        }
        if (networkCallback != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 101, used by onActivationChanged for SEND_SMS, is handled here. A
        // granted first result enables voicemail for this account and calls reset(); a denial or
        // an empty result changes nothing.
        if (requestCode == 101 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setVoicemailEnabled(true);
            reset();
        }
    }

    /**
     * Order matters: phoneAccountHandle and vvmHelper must be set before any row is added, because
     * the rows read them when built or clicked. Rows appear in the order added: activation (only
     * with provider support), notifications, greeting, share, configure, then transcription
     * promotion.
     */
    @Override
    protected void loadItems() {
        userSettings = UserPreferences.getInstance();

        Intent intent = getIntent();
        phoneAccountHandle = intent.getParcelableExtra(EXTRA_PHONE_ACCOUNT);
        if (intent.hasExtra(EXTRA_TITLE)) {
            setHeaderTitleText(intent.getStringExtra(EXTRA_TITLE));
        }
        vvmHelper = new ImapConfig(this, phoneAccountHandle);

        // SEND_SMS is checked once and passed to both the activation and greeting rows, so both
        // follow the same state for this load.
        boolean hasPermission = PermissionUtils.hasSendSmsPermission(this);
        if (ProviderSupport.isAvailable()) {
            addActivationItems(hasPermission);
        }
        addNotificationItem();
        addTranscriptionItem(hasPermission);
        addShareItem();

        // IMS registration is read once. It decides both whether the configure row is visible and
        // whether the promotion row is added at all.
        boolean isImsRegistered = ImsUtils.isImsRegistered(this);
        addConfigureItem(isImsRegistered);
        addTranscriptionPromotionItem(isImsRegistered);
    }

    /**
     * Adds at most two rows. Without SEND_SMS there is a single action row that opens permission
     * settings. With it, nothing is added unless vvmHelper.isValid() holds; otherwise a switch
     * bound to the activation preference is shown, followed by an info row chosen first by power
     * state and then by the configuration state from VvmStatusRepository.
     */
    private void addActivationItems(boolean hasSendSmsPermission) {
        if (!hasSendSmsPermission) {
            // Shares its row id with the switch below; only one of the two is ever added in a
            // call.
            ActionRow permissionItem = new ActionRow(2131363564L);

            permissionItem.titleRes = R.string.voicemail_settings_activation_item;
            permissionItem.summary = getString(R.string.pref_cat_vm_param_title);
            permissionItem.onClickListener = (sr, pos) -> onPermissionItemClicked(sr, pos);
            permissionItem.colorRes = 2131099784;
            addItem(permissionItem);
        } else if (vvmHelper.isValid()) {
            boolean isVoicemailEnabled = VisualVoicemailSettings.isEnabled(this, phoneAccountHandle);
            SwitchRow activationItem = new SwitchRow(2131363564L);

            activationItem.titleRes = R.string.voicemail_settings_activation_item;
            activationItem.preference = userSettings.getVoicemailActivation();
            // The stored per-account enabled flag is pushed into the preference before the switch
            // is added, so the switch mirrors VisualVoicemailSettings rather than an older
            // preference value.
            userSettings.getVoicemailActivation().setValue(isVoicemailEnabled);
            activationItem.onClickListener = (sr, pos) -> onActivationToggled(sr, pos);

            // Power checks come first and only matter when voicemail is enabled. The switch is
            // greyed out and an info row follows, and the configuration state is not consulted in
            // these cases.
            if (isVoicemailEnabled && PowerUtils.isLowPowerModeOn(this)) {
                activationItem.enabled = false;
                addItem(activationItem);

                InfoRow lowPowerModeItem = new InfoRow(2131363568L);
                lowPowerModeItem.layoutRes = 2131558871;
                lowPowerModeItem.visible = true;
                lowPowerModeItem.clickable = false;
                addItem(lowPowerModeItem);
            } else if (isVoicemailEnabled && DeviceUtils.isPowerOptimizationApplicable(this) && DeviceUtils.isPowerOptimizationEnabled(this)) {
                // Same shape as the low-power case, used when power optimization both applies to
                // the device and is turned on.
                activationItem.enabled = false;
                addItem(activationItem);

                InfoRow gmsPowerOptimizationItem = new InfoRow(2131363570L);
                gmsPowerOptimizationItem.layoutRes = 2131558875;
                gmsPowerOptimizationItem.visible = true;
                gmsPowerOptimizationItem.clickable = false;
                addItem(gmsPowerOptimizationItem);
            } else {
                VvmConfState confState = VvmStatusRepository.get(this, phoneAccountHandle).confState;
                // Configuring and not-configured are treated alike: only the waiting row is added,
                // and the switch itself is left out while in these states.
                boolean isConfiguring = confState == CONFIGURATION_STATE_CONFIGURING ||
                        confState == CONFIGURATION_STATE_NOT_CONFIGURED;
                // Debug message, not logged
                new StringBuilder().append("buildActivationItem state=").append(confState);

                if (isConfiguring) {
                    InfoRow waitingItem = new InfoRow(2131363572L);
                    waitingItem.layoutRes = 2131558872;
                    waitingItem.visible = true;
                    waitingItem.clickable = false;
                    addItem(waitingItem);
                } else if (confState == CONFIGURATION_STATE_OK) {
                    // Each settled state keeps the switch and adds one matching info row after it.
                    addItem(activationItem);

                    InfoRow successItem = new InfoRow(2131363571L);
                    successItem.layoutRes = 2131558876;
                    successItem.visible = true;
                    successItem.clickable = false;
                    addItem(successItem);
                } else if (confState == CONFIGURATION_STATE_FAILED) {
                    addItem(activationItem);

                    InfoRow unsuccessfulItem = new InfoRow(2131363569L);
                    unsuccessfulItem.layoutRes = 2131558873;
                    unsuccessfulItem.visible = true;
                    unsuccessfulItem.clickable = false;
                    addItem(unsuccessfulItem);
                } else if (confState == CONFIGURATION_STATE_DISABLED && VoicemailQuirks.reportsDisabledAsFailure()) {
                    // DISABLED is shown as a failure only when
                    // VoicemailQuirks.reportsDisabledAsFailure() is true. It reuses the failure
                    // row id with a different layout; without the quirk it falls through to the
                    // switch-only case.
                    addItem(activationItem);

                    InfoRow unsuccessfulItem = new InfoRow(2131363569L);
                    unsuccessfulItem.layoutRes = 2131558874;
                    unsuccessfulItem.visible = true;
                    unsuccessfulItem.clickable = false;
                    addItem(unsuccessfulItem);
                } else {
                    // Any other state, including DISABLED without the quirk, shows the switch
                    // alone.
                    addItem(activationItem);
                }
            }
        }
    }

    /**
     * The greeting row needs both SEND_SMS and transcription support, and transcription support
     * needs the vvmHelper built earlier in loadItems.
     */
    private void addTranscriptionItem(boolean hasSendSmsPermission) {
        if (hasSendSmsPermission && isTranscriptionSupported()) {
            ActionRow messageGreetingItem = new ActionRow(2131363565L);
            messageGreetingItem.titleRes = R.string.voicemail_setting_message_greeting_title;
            messageGreetingItem.summary = getString(R.string.voicemail_setting_message_greeting_subtitle);
            messageGreetingItem.onClickListener = (sr, pos) -> onGreetingClicked(sr, pos);
            addItem(messageGreetingItem);
        }
    }

    private void addNotificationItem() {
        // Only added where notification channels are supported, since the click opens a
        // per-channel system settings screen.
        if (DeviceUtils.supportsNotificationChannels()) {
            ActionRow notificationItem = new ActionRow(2131363566L);
            notificationItem.titleRes = R.string.voicemail_setting_notifications_title;
            notificationItem.onClickListener = (sr, pos) -> onNotificationClicked(sr, pos);
            addItem(notificationItem);
        }
    }

    private void addShareItem() {
        ActionRow shareItem = new ActionRow(2131363567L);

        shareItem.titleRes = R.string.voicemail_setting_share_rtitle;
        // The summary shows the label of the currently stored share format.
        shareItem.summary = getString(userSettings.getVoicemailShareFormat().getLabelRes());
        shareItem.colorRes = 2131099786;
        // The lambda captures this row so the share dialog can update its summary.
        shareItem.onClickListener = (sr, pos) -> onShareClicked(shareItem, sr, pos);
        addItem(shareItem);
    }

    private void addTranscriptionPromotionItem(boolean isImsRegistered) {
        if (isImsRegistered) {
            ActionRow transcriptionPromoItem = new ActionRow(2131363574L);
            transcriptionPromoItem.titleRes = R.string.voicemail_transcription_promotion;
            transcriptionPromoItem.badgeRes = R.drawable.ic_new;
            transcriptionPromoItem.onClickListener = (sr, pos) -> onTranscriptionPromotionClicked(sr, pos);
            addItem(transcriptionPromoItem);
        }
    }

    private void addConfigureItem(boolean isImsRegistered) {
        ActionRow configRow = new ActionRow(2131363573L);

        configRow.titleRes = R.string.voicemail_setting_configure;
        // Always added but hidden unless IMS is registered, unlike the promotion row, which is
        // left out entirely.
        configRow.visible = isImsRegistered;
        // Built once at load time with the account from the launch intent; on click it is started
        // only if something resolves it.
        Intent intent = new Intent(ACTION_CONFIGURE_VOICEMAIL);
        intent.putExtra(EXTRA_PHONE_ACCOUNT_HANDLE, phoneAccountHandle);
        configRow.onClickListener = (sr, pos) -> onConfigureClicked(intent, sr, pos);
        addItem(configRow);
    }

    /**
     * Passed to requestPermissions in onActivationChanged with request code 101.
     */
    private final static String[] sendSmsPermissions = new String[]{SEND_SMS};

    /**
     * Records the request with PermissionRequestTracker before opening the app's permission
     * settings with request code 5048.
     */
    private void onPermissionItemClicked(SettingsRow sr, int pos) {
        PermissionRequestTracker.getInstance(this).onPermissionRequested(this);
        IntentLauncher.openPermissionSettings(this, 5048);
    }

    /**
     * Cancel leaves voicemail enabled; reset() is called and the dialog reference is cleared.
     */
    private void onDeactivateCancelled() {
        reset();
        currentDialog = null;
    }

    /**
     * Only this confirm path disables visual voicemail for the account.
     */
    private void onDeactivateConfirmed() {
        setVoicemailEnabled(false);
        currentDialog = null;
    }

    /**
     * Every enable and disable on this screen goes through here and is keyed by the account from
     * the launch intent.
     */
    private void setVoicemailEnabled(boolean enabled) {
        VisualVoicemailSettings.setEnabled(this, phoneAccountHandle, enabled);
    }

    /**
     * which indexes values(), the same order used to build the dialog items, so index 1 picks the
     * second enum constant; which must be within that array.
     */
    private void onShareFormatSelected(UserSettings.VoicemailShareFormat[] formats, int which) {
        UserSettings.VoicemailShareFormat newlySelectedFormat = formats[which];

        userSettings.setVoicemailShareFormat(newlySelectedFormat);
        reset();
    }

    /**
     * Reads the preference the switch is bound to and takes the first matching branch. Enabling
     * under low-power mode or active power optimization calls reset() and shows an error. Missing
     * SEND_SMS requests it with code 101 whatever the switch says, and a grant then enables
     * voicemail. Turning off asks for confirmation. Only an enable that passes every check writes
     * the flag here.
     */
    private void onActivationChanged() {
        boolean isChecked = userSettings.getVoicemailActivation().getValue();
        // Debug message, not logged
        new StringBuilder().append("onActivationChanged isEnabled=").append(isChecked);
        if (isChecked && PowerUtils.isLowPowerModeOn(this)) {
            reset();
            showErrorDialog(this, R.string.low_power_inactive_notification);
        } else if (isChecked && DeviceUtils.isPowerOptimizationApplicable(this) && DeviceUtils.isPowerOptimizationEnabled(this)) {
            reset();
            showErrorDialog(this, R.string.power_optimization_inactive_notification);
        } else if (checkSelfPermission(SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(sendSmsPermissions, 101);
        } else if (!isChecked) {
            // Not cancelable, so the user must pick a button: the positive one is labelled cancel
            // and keeps voicemail, and the negative one deactivates.
            DialogBuilder builder = new DialogBuilder(this);
            builder.setMessage(R.string.voicemail_settings_deactivate_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.btn_cancel, () -> onDeactivateCancelled())
                    .setNegativeButton(R.string.deactivate, () -> onDeactivateConfirmed());

            currentDialog = builder.build();
            currentDialog.show();
        } else {
            setVoicemailEnabled(true);
        }
    }

    private void onActivationToggled(SettingsRow sr, int pos) {
        onActivationChanged();
    }

    private void onGreetingClicked(SettingsRow sr, int pos) {
        openGreetingChooser();
    }

    private void onNotificationClicked(SettingsRow sr, int pos) {
        openChannelSettings();
    }

    private void onShareClicked(ActionRow shareItem, SettingsRow sr, int pos) {
        showShareFormatDialog(shareItem);
    }

    private void onConfigureClicked(Intent intent, SettingsRow sr, int pos) {
        IntentLauncher.startIfResolvable(this, intent);
    }

    private void onTranscriptionPromotionClicked(SettingsRow sr, int pos) {
        IntentLauncher.start(this, new Intent(this, VVMTranscriptionPromotionActivity.class));
    }

    /**
     * Stores the dialog in currentDialog, replacing any earlier reference; the OK button has no
     * action.
     */
    private void showErrorDialog(Context context, int messageId) {
        DialogBuilder builder = new DialogBuilder(context);

        builder.setTitle(R.string.confirm_voicemail_dialog_title)
                .setMessageText(context.getString(messageId))
                .setPositiveButton(android.R.string.ok, null);

        currentDialog = builder.build();
        currentDialog.show();
    }

    /**
     * Builds one choice per enum constant in values() order and checks the one whose label equals
     * the stored format's label. The selected index is mapped back through the same array. For
     * example, with the second constant stored, item 1 is checked, and tapping item 0 saves the
     * first constant and calls reset().
     */
    private void showShareFormatDialog(ActionRow shareItem) {
        String formatSummary = getString(userSettings.getVoicemailShareFormat().getLabelRes());
        final UserSettings.VoicemailShareFormat[] formats = UserSettings.VoicemailShareFormat.values();
        String[] shareFormats = new String[formats.length];

        int i = 0;
        for (UserSettings.VoicemailShareFormat newFormat : formats) {
            shareFormats[i++] = getString(newFormat.getLabelRes());
        }

        List<ChoiceItem> items = new ArrayList<>();

        for (String format : shareFormats) {
            items.add(new ChoiceItem(format, null, format.equals(formatSummary)));
        }

        // The summary is set from the stored format before the dialog opens. A new choice is
        // applied by onShareFormatSelected, and both buttons pass no action.
        shareItem.summary = formatSummary;
        DialogBuilder builder = new DialogBuilder(this);
        builder.setChoiceItems(items, w -> onShareFormatSelected(formats, w));
        builder.setTitle(R.string.voicemail_setting_share_rtitle)
                .setMessage(R.string.voicemail_setting_share_description)
                .setPositiveButton(2131886358, null)
                .setNegativeButton(2131886357, null)
                .build()
                .show();
    }

    private void openGreetingChooser() {
        // Opens the greeting chooser for this account, then records an analytics event whose
        // bundle marks the settings screen as the origin.
        GreetingChooserActivity.L2(this, phoneAccountHandle);
        Bundle bundle = new Bundle();
        bundle.putString("customise_voicemail_greeting_origin", "settings");
        Analytics.getInstance().trackEvent(this, CoreEventTag.CUSTOMISE_VOICEMAIL_GREETING, bundle);
    }

    private void openChannelSettings() {
        // The channel id comes from VoicemailChannels for this account, and the system channel
        // screen also receives this app's package name.
        String channelId = VoicemailChannels.getChannelId(this, phoneAccountHandle);
        startActivity(new Intent(ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                .putExtra(EXTRA_CHANNEL_ID, channelId)
                .putExtra(EXTRA_APP_PACKAGE, getPackageName()));
    }

    private boolean isTranscriptionSupported() {
        // Requires provider support and an exact match of vvmHelper's type string; any other or
        // null type gives false.
        return ProviderSupport.isAvailable() &&
                "vvm_type_omtp3".equals(vvmHelper.getVvmType());
    }

    @Override
    public boolean shouldReloadSimInfo(Cursor data) {
        // Returns false for every cursor.
        return false;
    }

    @Override
    public void onPhoneIdChanged(int phoneId) {
    }

    @Override
    public void onSimInfoLoaded(Cursor data) {
        UserPreferences pref = UserPreferences.getInstance();

        // The only SimInfoListener callback here with an effect: the cursor is parsed and stored
        // as the SIM info in UserPreferences, while the other callbacks are empty.
        pref.setSimInfo(SimCursorParser.parse(data));
    }

    @Override
    public void onSimInfoReset(Cursor data) {
    }

    @Override
    public void onSimStateChanged(int phoneId) {
    }
}
