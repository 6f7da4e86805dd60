/*
 * Sound settings screen for ringtone, dialpad tones and vibration. Several switches write into
 * Settings.System, so the screen depends on the write-settings permission. onResume checks it,
 * hides the general category and shows an overlay that opens the system permission page when it is
 * missing, and reverses this once it is granted. The ringtone title is resolved on a background
 * thread through RingtoneUtils and delivered to SummaryHandler. onCreateView must run first,
 * because it loads the preferences and binds the fields the other methods use.
 */
package com.orange.phone.settings;

import preference.BasePreferenceFragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.settings.ringtone.DefaultRingtonePreference;
import com.orange.phone.settings.ringtone.RingtoneActivity;
import com.orange.phone.settings.widget.OD_PreferenceCategory;
import com.orange.phone.settings.widget.OD_SwitchPreference;
import com.orange.phone.util.UiUtil;

public class SoundSettingsFragment extends BasePreferenceFragment implements Preference.OnPreferenceChangeListener {
    private OD_PreferenceCategory generalCategory;
    private OD_PreferenceCategory vibrateCategory;
    private DefaultRingtonePreference ringtonePreference;
    private OD_SwitchPreference dtmfTonePref;
    private OD_SwitchPreference vibrateWhenRingingPref;
    private FrameLayout clickableLayout;
    /**
     * Alpha values for the overlay's pressed and normal look, also exposed through the static
     * getters at the end of the class.
     */
    private Float pressedAlpha = 0.5F, normalAlpha = 1.0F;
    /**
     * A Boolean object so that null can mean "not checked yet", which forces the first onResume to
     * apply visibility.
     */
    private Boolean cachedWriteState;
    /**
     * Set in bindSoundPreferences and read in onResume to decide whether vibrate-when-ringing can
     * be shown.
     */
    private boolean vibratorAvailable;

    /**
     * Started on a fresh thread on each resume while the permission is granted.
     */
    private final Runnable ringtoneRunnable = this::updateRingtoneTitle;
    /**
     * Receives the title messages that RingtoneUtils posts with what = 1.
     */
    private final Handler handler = new SummaryHandler(this);

    private boolean hasVibrator() {
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        return vibrator != null && vibrator.hasVibrator();
    }
    private void initClickableLayout(Context context, View view) {
        TextView diallerPermissionMessage = view.findViewById(R.id.dialler_permission_description);
        // The description is formatted with the sound settings title inserted into it.
        diallerPermissionMessage.setText(context.getString(R.string.dialer_permission_manager_description,
                context.getString(R.string.settings_sounds_entry_title)));
        clickableLayout = view.findViewById(R.id.choose_default_dialer_layout);
        // Touch dims the overlay, click opens the permission page, and focus is handled by
        // FocusAlphaListener.
        clickableLayout.setOnFocusChangeListener(focusListener);
        clickableLayout.setOnTouchListener(touchListener);
        clickableLayout.setOnClickListener(clickListener);
    }
    private void bindPreferences(Context context) {
        generalCategory = (OD_PreferenceCategory) findPreference(context.getString(R.string.key_sound_category_general));
        ringtonePreference = (DefaultRingtonePreference) findPreference(context.getString(R.string.key_general_sound_ringtone));
        vibrateWhenRingingPref = (OD_SwitchPreference) findPreference(context.getString(R.string.key_sound_vibrate_when_ringing));
        dtmfTonePref = (OD_SwitchPreference) findPreference(context.getString(R.string.key_sound_dtmf_tones));
        // Only the dialpad tone listener is attached here; the vibration listeners are attached in
        // bindSoundPreferences and depend on a vibrator.
        dtmfTonePref.setOnPreferenceChangeListener(this);
    }
    private void bindSoundPreferences(Context context) {
        vibrateCategory = (OD_PreferenceCategory) findPreference(context.getString(R.string.key_sound_category_vibrate));
        // These two switches take their state from UserSettings, not from Settings.System.
        SwitchPreference soundAnswerPref = (OD_SwitchPreference) findPreference(
                context.getString(R.string.key_sound_vibrate_when_answered));
        boolean soundVibrateWhenAnsweredEnabled = UserSettings.getInstance().isSoundVibrateWhenAnswered();
        SwitchPreference soundEndCallPref = (OD_SwitchPreference) findPreference(
                context.getString(R.string.key_sound_vibrate_when_end_call));
        boolean soundVibrateWhenEndCallEnabled = UserSettings.getInstance().isSoundVibrateWhenEndCall();
        soundAnswerPref.setChecked(soundVibrateWhenAnsweredEnabled);
        soundEndCallPref.setChecked(soundVibrateWhenEndCallEnabled);
        vibratorAvailable = hasVibrator();
        // Without a vibrator the whole vibrate category is removed and no listeners are attached
        // to its switches.
        if (vibratorAvailable) {
            soundAnswerPref.setOnPreferenceChangeListener(this);
            soundEndCallPref.setOnPreferenceChangeListener(this);
            vibrateWhenRingingPref.setOnPreferenceChangeListener(this);
        } else {
            getPreferenceScreen().removePreference(vibrateCategory);
        }
    }
    private void requestWriteSettings(View view) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        // The "package:" URI points the system page at this app's own permission entry.
        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
        UiUtil.startActivitySafely(getContext(), intent);
        Analytics.getInstance().trackEvent(getContext(), CoreEventTag.AUTHORIZE_SOUNDS_SETTINGS_PERMISSION);
    }
    private boolean onLayoutTouch(View v, MotionEvent me) {
        if (me.getAction() == MotionEvent.ACTION_DOWN) {
            clickableLayout.setAlpha(pressedAlpha);
        } else if ((me.getAction() == MotionEvent.ACTION_UP) || (me.getAction() == MotionEvent.ACTION_CANCEL)) {
            clickableLayout.setAlpha(normalAlpha);
        }
        // Returning false leaves the event unconsumed, so the click listener still fires on
        // release.
        return false;
    }
    private boolean isDtmfToneEnabled() {
        // The default of 1 makes an unset system value read as tones on.
        return Settings.System.getInt(getActivity().getContentResolver(), Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;
    }
    private boolean isVibrateWhenRinging() {
        boolean defaultVal = false;
        // An unset value reads as 0 (off), and the result is false on devices without a vibrator.
        int value = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, defaultVal ? 1 : 0);
        return hasVibrator() && (value == 1);
    }
    private void setGeneralCategoryVisible(boolean visible) {
        PreferenceScreen preferenceScreen = this.getPreferenceScreen();
        if (visible) {
            preferenceScreen.addPreference(generalCategory);
        } else {
            preferenceScreen.removePreference(generalCategory);
        }
    }
    private void setOverlayVisible(boolean visible) {
        clickableLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    private void setVibrateCategoryEnabled(boolean enable) {
        if (enable) {
            // When re-added, the switch is checked from the current system value so that it
            // reflects changes made elsewhere.
            vibrateCategory.addPreference(vibrateWhenRingingPref);
            vibrateWhenRingingPref.setChecked(isVibrateWhenRinging());
        } else {
            vibrateCategory.removePreference(vibrateWhenRingingPref);
        }
    }
    private void updateRingtoneTitle() {
        // Runs on the background thread started in onResume; for the ringtone type the key is
        // passed but not read, and 1 is the message's what.
        RingtoneUtils.sendRingtoneTitle(getActivity(), handler, RingtoneManager.TYPE_RINGTONE, ringtonePreference.getKey(), 1);
    }
    private View.OnClickListener clickListener = view -> requestWriteSettings(view);
    private View.OnTouchListener touchListener = (view, motionEvent) -> onLayoutTouch(view, motionEvent);
    private View.OnFocusChangeListener focusListener = new FocusAlphaListener(this);
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View layout = inflater.inflate(R.layout.fragment_sound_settings, container, false);
        // Preferences must be loaded before bindPreferences, or findPreference would return null
        // for every key.
        addPreferencesFromResource(R.xml.sound_preferences);

        Context context = getActivity();

        // Announce the screen when accessibility is enabled
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Sends a spoken announcement of the screen only while accessibility is on.
        if (manager.isEnabled()) {
            AccessibilityEvent event = AccessibilityEvent.obtain();
            event.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
            event.getText().add(getString(R.string.sound_settings_announcement));
            manager.sendAccessibilityEvent(event);
        }

        initClickableLayout(context, layout);

        bindPreferences(context);
        bindSoundPreferences(context);

        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            // A "ringtones" extra opens the ringtone picker directly, but only when the write
            // permission is already granted.
            if (intent != null && intent.hasExtra("ringtones")) {
                boolean canWrite = Settings.System.canWrite(getContext());
                if (canWrite) {
                    Intent i = new Intent(activity, RingtoneActivity.class);
                    UiUtil.startActivityForResultQuietly(activity, i);
                }
            }
        }
        return layout;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();

        if (key.equals(getString(R.string.key_sound_vibrate_when_ringing))) {
            Settings.System.putInt(getActivity().getContentResolver(),
                    Settings.System.VIBRATE_WHEN_RINGING,
                    ((boolean) newValue) ? 1 : 0);
        } else if (key.equals(getString(R.string.key_sound_dtmf_tones))) {
            Settings.System.putInt(getActivity().getContentResolver(),
                    Settings.System.DTMF_TONE_WHEN_DIALING,
                    ((boolean) newValue) ? 1 : 0);
        } else if (key.equals(getString(R.string.key_sound_vibrate_when_answered))) {
            UserSettings.getInstance().setSoundVibrateWhenAnswered((Boolean) newValue);
        } else if (key.equals(getString(R.string.key_sound_vibrate_when_end_call))) {
            UserSettings.getInstance().setSoundVibrateWhenEndCall((Boolean) newValue);
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean writeSettingsState = Settings.System.canWrite(getContext());
        // Visibility is only reapplied on the first resume or when the permission changed, for
        // example after returning from the permission page.
        if ((cachedWriteState == null || writeSettingsState != cachedWriteState)) {
            setGeneralCategoryVisible(writeSettingsState);
            setOverlayVisible(!writeSettingsState);
            // The vibrate-when-ringing switch is also hidden on API level M.
            setVibrateCategoryEnabled(vibratorAvailable && writeSettingsState && Build.VERSION.SDK_INT != Build.VERSION_CODES.M);
            cachedWriteState = writeSettingsState;
        }
        if (writeSettingsState) {
            // The ringtone lookup runs off the UI thread; the dialpad switch is refreshed on every
            // resume because the system value can change outside this screen.
            new Thread(ringtoneRunnable).start();
            dtmfTonePref.setChecked(isDtmfToneEnabled());
        }
    }

    /**
     * Static accessors that give other classes read access to these private fields.
     */
    static Float getPressedAlpha(SoundSettingsFragment fragment) {
        return fragment.pressedAlpha;
    }

    static Float getNormalAlpha(SoundSettingsFragment fragment) {
        return fragment.normalAlpha;
    }

    static FrameLayout getClickableLayout(SoundSettingsFragment fragment) {
        return fragment.clickableLayout;
    }

    static DefaultRingtonePreference getRingtonePreference(SoundSettingsFragment fragment) {
        return fragment.ringtonePreference;
    }
}
