/*
 * Builds the sound settings list and keeps the DTMF tone and vibrate-when-ringing preferences in
 * step with AppSettings. onCreate applies the stored values and listens on those two keys,
 * onPreferenceChanged writes new values back, and onDestroy stops listening. loadItems builds the
 * rows according to the write-settings permission. With the permission it adds the ringtone and
 * DTMF rows and plays a test tone on a worker thread. Without it, a prompt row opens the system
 * permission page.
 */
package com.orange.phone.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import c5.HeaderRow;
import c5.RingtoneRow;
import c5.SettingsRow;
import c5.SwitchRow;

import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.settings.ringtone.RingtoneActivity;
import com.orange.phone.settingsv2.AbstractSettingsActivity;
import com.orange.phone.util.ActivityLauncher;

public class SoundSettingsActivity extends AbstractSettingsActivity implements PreferenceChangeListener {

    /**
     * These boxed Floats unbox when passed to setAlpha. The prompt dims to half opacity while it
     * is pressed or focused.
     */
    final private static Float DISABLED_ALPHA = 0.5f;
    final private static Float ENABLED_ALPHA = 1f;

    private RingtoneRow ringtonePreference;

    /**
     * Bound to the main looper, so anything playTestTone posts from the worker thread is handled
     * on the UI thread.
     */
    private final Handler handler;
    /**
     * Null until the first loadItems call, then holds the last write-settings permission state
     * seen.
     */
    private Boolean canWriteSettings;

    public SoundSettingsActivity() {
        handler = new SoundSettingsHandler(this, Looper.getMainLooper());
    }

    private void addSettingsItems() {
        HeaderRow header = new HeaderRow(R.id.settings_header_sounds_dtmf);
        header.titleRes = R.string.settings_header_dtmf;
        header.textColorRes = R.color.settings_preference_summary_text_color;
        addItem(header);

        ringtonePreference = new RingtoneRow(R.id.settings_ringtone);
        ringtonePreference.titleRes = R.string.settings_current_ringtone;

        // If no ringtone resolves, ringtoneName keeps the row's default.
        Uri uri = RingtoneHelper.getRingtoneUri(this, RingtoneManager.TYPE_RINGTONE);
        Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
        if (ringtone != null) {
            ringtonePreference.ringtoneName = ringtone.getTitle(this);
        }
        ringtonePreference.tintRes = R.color.settings_ringtone_tint_color;
        ringtonePreference.clickListener = this::onRingtonePreferenceClick;

        addItem(ringtonePreference);

        SwitchRow playDtmfTone = new SwitchRow(R.id.settings_sounds_play_dtmf_tone);
        playDtmfTone.titleRes = R.string.play_dtmf_tone_preference_title;
        playDtmfTone.hasSwitch = true;
        playDtmfTone.checked = AppSettings.getInstance().isDtmfToneEnabled();

        addItem(playDtmfTone);
    }

    private void addExtraItems(boolean displayScreenLockSounds) {
        HeaderRow header = new HeaderRow(R.id.settings_header_sounds_vibration);
        header.titleRes = R.string.settings_header_others_options;
        header.textColorRes = R.color.settings_preference_summary_text_color;
        addItem(header);

        // This row appears only when loadItems passes true, which needs an available ringtone,
        // write permission and an API level other than 23.
        if (displayScreenLockSounds) {
            SwitchRow playScreenLockSounds = new SwitchRow(R.id.settings_sounds_play_screen_lock_sounds);
            playScreenLockSounds.titleRes = R.string.settings_other_audio_selection_sounds;
            playScreenLockSounds.checked = AppSettings.getInstance().isScreenLockSoundEnabled();
            addItem(playScreenLockSounds);
        }

        SwitchRow vibrateOnNotification = new SwitchRow(R.id.settings_sounds_vibrate_on_notification);
        vibrateOnNotification.titleRes = R.string.settings_vibrate_on_notification_title;
        vibrateOnNotification.summaryRes = R.string.settings_vibrate_on_notification_summary;
        vibrateOnNotification.checked = AppSettings.getInstance().isNotificationVibrateEnabled();
        addItem(vibrateOnNotification);

        SwitchRow playNotificationSound = new SwitchRow(R.id.settings_sounds_play_notification_sound);
        playNotificationSound.titleRes = R.string.play_notification_sound_preference_title;
        playNotificationSound.summaryRes = R.string.play_notification_sound_preference_summary;
        playNotificationSound.checked = AppSettings.getInstance().isNotificationSoundEnabled();
        addItem(playNotificationSound);
    }

    @SuppressLint("ClickableViewAccessibility")
    private final View.OnTouchListener touchListener = this::onTouchPreview;
    private final View.OnFocusChangeListener focusListener = this::onFocusPreview;

    private void requestWriteSettings(View v) {
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
        // The package: URI opens the write-settings page for this app rather than the general
        // list.
        intent.setData(Uri.parse("package:" + getPackageName()));
        ActivityLauncher.startSystemSettings(this, intent);
        Analytics.getInstance().trackEvent(this, CoreEventTag.AUTHORIZE_SOUNDS_SETTINGS_PERMISSION);
    }

    /**
     * Gives press feedback by dimming on DOWN and restoring on UP or CANCEL. Returning false lets
     * the click listener still fire.
     */
    private boolean onTouchPreview(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            loadingView.setAlpha(DISABLED_ALPHA);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            loadingView.setAlpha(ENABLED_ALPHA);
        }
        return false;
    }

    private void startTestRingtone() {

        int volume = 1;

        String summary = getString(R.string.dummy_test_ringtone_summary);
        // Runs on the worker thread started in loadItems and reaches the UI only through handler.
        RingtoneHelper.playTestTone(this, handler, RingtoneManager.TYPE_RINGTONE, summary, volume);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleResource(R.string.settings_sounds_title);
        AppSettings appSettings = AppSettings.getInstance();
        appSettings.applyDtmfTone(appSettings.readDtmfToneSetting(this));
        appSettings.applyVibrateWhenRinging(appSettings.readVibrateWhenRinging(this));
        // Only these two keys reach onPreferenceChanged. onDestroy removes the listener.
        appSettings.registerPreferenceListener(this
                , "soundPlayDtmfTone"
                , "soundVibrateWhenRinging"
        );
        if (getIntent()!= null) {
            Intent intent = getIntent();
            // The ringtones extra opens the ringtone picker straight away, but only when write
            // permission is already granted. Otherwise the user stays here to grant it.
            if (intent.hasExtra("ringtones")) {
                if (android.provider.Settings.System.canWrite(this)) {
                    Intent ringtoneActivity = new Intent(this, RingtoneActivity.class);
                    ActivityLauncher.startActivity(this, ringtoneActivity);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppSettings.getInstance().unregisterPreferenceListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        reset();
    }

    @Override
    public void onPreferenceChanged(String key, Object oldValue, Object newValue) {
        // Both keys carry Boolean values. Any other key matches no case and is ignored.
        switch (key) {
            case "soundPlayDtmfTone":
                AppSettings.getInstance().setDtmfToneEnabled(this, (Boolean) newValue);
                break;

            case "soundVibrateWhenRinging":
                AppSettings.getInstance().setVibrateWhenRinging(this, (Boolean) newValue);
                break;
        }
    }

    @Override
    protected void loadItems() {
        // Checked on every load because the user can grant or revoke the permission in system
        // settings and then return to this screen.
        boolean canWriteSettingsCurrent = android.provider.Settings.System.canWrite(this);
        if (canWriteSettings == null || (canWriteSettingsCurrent != canWriteSettings)) {
            canWriteSettings = canWriteSettingsCurrent;
        }
        if (canWriteSettingsCurrent) {
            hideLoading();
            // The test tone plays on a separate thread so the rows are added without waiting for
            // it.
            new Thread(this::startTestRingtone).start();
            addSettingsItems();
        } else {
            // Without permission, the inflated stub becomes the prompt, and loadingView receives
            // its click, focus and touch handling.
            inflateStub(R.layout.item_modify_system_settings);
            loadingView.setOnClickListener(this::requestWriteSettings);
            loadingView.setOnFocusChangeListener(focusListener);
            loadingView.setOnTouchListener(touchListener);
        }

        boolean ringtoneAvailable = AppSettings.getInstance().isRingtoneAvailable(this);
        // For example, a device with a ringtone available and permission granted on API 23 still
        // hides the screen-lock row, because SDK_INT != 23 is false.
        addExtraItems(ringtoneAvailable && canWriteSettingsCurrent && android.os.Build.VERSION.SDK_INT != 23);
    }

    /**
     * Static accessor for the ringtone row. It returns null until addSettingsItems has run.
     */
    static RingtoneRow getRingtonePreference(SoundSettingsActivity that) {

        return that.ringtonePreference;
    }

    private void onRingtonePreferenceClick(SettingsRow preference, int position) {
        Intent ringtoneActivity = new Intent(this, RingtoneActivity.class);
        ActivityLauncher.startActivity(this, ringtoneActivity);
    }

    private void onFocusPreview(View v, boolean hasFocus) {
        // Focus uses the same dimming as touch, so keyboard or D-pad users see the prompt change
        // when it is selected.
        loadingView.setAlpha(hasFocus ? DISABLED_ALPHA : ENABLED_ALPHA);
    }


}
