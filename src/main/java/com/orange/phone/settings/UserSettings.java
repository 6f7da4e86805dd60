/*
 * Keeps the dialer's user settings in the app's default SharedPreferences, behind a singleton that
 * init builds once from the application context. Boolean settings are read, written and observed
 * through BooleanPreference, and enum settings through EnumPreference; each of those calls passes
 * the shared changeListener. Quick responses and voicemail accounts are stored as families of
 * indexed keys. Two locale-change receivers reset the six filter-related booleans and reload
 * locale-dependent data. If the user is still locked at construction, preferences stays null, and
 * the readers that check for null fall back to their defaults.
 */
package com.orange.phone.settings;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Pair;

import caller.photo.RawContactAccount;
import overlay.tracking.OverlayModeSettings;
import com.orange.phone.DialerApp;
import com.orange.phone.R;
import com.orange.phone.account.PhoneAccountHelper;
import com.orange.phone.emergency.EmergencyNumbers;
import com.orange.phone.overlaymode.OverlaySettings;
import com.orange.phone.settings.dnd.DoNotDisturbManager;
import com.orange.phone.settings.dualsim.DualSimManager;
import com.orange.phone.settings.quickresp.QuickResponseStore;
import com.orange.phone.settings.voicemail.VoicemailAccount;
import com.orange.phone.shortcuts.ShortcutUpdater;
import com.orange.phone.util.DeviceUtils;
import com.orange.phone.util.GeoDescriptions;
import com.orange.phone.util.PermissionUtils;
import com.orange.phone.util.UserUnlockUtils;
import com.orange.phone.voicemail.VoicemailFragmentManager;
import messages.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserSettings {

    /**
     * Null until init runs, so getInstance returns null before then.
     */
    private static UserSettings instance;

    /**
     * Only the first call builds the instance; later calls are ignored even with another context.
     * Being synchronized, concurrent first calls still create a single instance.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new UserSettings(context.getApplicationContext());
        }
    }

    public static synchronized UserSettings getInstance() {
        return instance;
    }

    private final SharedPreferences preferences;
    /**
     * Passed with every BooleanPreference and EnumPreference call in this class, including those
     * that target OverlaySettings' preferences.
     */
    private final SettingChangeListener changeListener = new SettingsChangeForwarder(this);

    /**
     * Each listener maps to the key set it registered. Registering again replaces that set. The
     * map is a plain HashMap with no locking.
     */
    private final HashMap<SettingChangeListener, Set<String>> keyListeners = new HashMap<>();

    /**
     * Filled only by the constructor's unlocked path. Otherwise it stays empty, and
     * getFavoriteSize always falls back to DEFAULT_FAVORITE_SIZE.
     */
    private final Map<FavoriteDisplayMode, Pair<Integer, Integer>> favoriteSizes = new HashMap<>();
    private static final Pair<Integer, Integer> DEFAULT_FAVORITE_SIZE = new Pair<>(112,70);

    /**
     * The early return still assigns the final preferences field. On that path no receiver is
     * registered and favoriteSizes stays empty.
     */
    private UserSettings(Context context) {
        if (!UserUnlockUtils.isUserUnlocked(context)) {
            preferences = null;
            return;
        }
        Context app = context.getApplicationContext();
        // On a locale change, resets the six boolean settings but passes false, so the overlay
        // state is left as it is.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                resetDefaults(false);
            }
        }, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
        // Reloads quick responses, DND SMS responses and emergency numbers, then clears the phone
        // account and geo description caches.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                UserSettings.getTag();

                QuickResponseStore.getInstance(context).loadItems(context);
                DoNotDisturbManager.getInstance(context).loadSmsResponses(context);
                EmergencyNumbers.initialize(context);

                // Shortcuts are rebuilt only when DeviceUtils.isAtLeastNougatMr1 is true.
                if (DeviceUtils.isAtLeastNougatMr1()) {
                    final ShortcutUpdater shortcutUpdater = new ShortcutUpdater(true);
                    shortcutUpdater.execute(context);
                }
                // DualSimManager is re-initialized only when call permissions are held; without
                // them it is left untouched.
                if (PermissionUtils.hasCallPermissions(context))
                    DualSimManager.initInstance(context);
                PhoneAccountHelper.getInstance().clearCaches();
                GeoDescriptions.clearGeoDescriptionCache();
            }
        }, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));

        preferences = PreferenceManager.getDefaultSharedPreferences(app);
        Resources resources = app.getResources();
        // getDimension returns pixels as a float, and the cast truncates: 112.7 becomes 112.
        int width = (int) resources.getDimension(R.dimen.favorite_width_medium);
        int height = (int) resources.getDimension(R.dimen.favorite_height_medium);
        favoriteSizes.put(FavoriteDisplayMode.MEDIUM, new Pair<>(width,height));

        width = (int) resources.getDimension(R.dimen.favorite_width_high);
        height = (int) resources.getDimension(R.dimen.favorite_height_high);
        favoriteSizes.put(FavoriteDisplayMode.HIGH, new Pair<>(width,height));
    }


    /**
     * The flag is written to OverlaySettings' own preferences, not to this instance's store, and
     * OverlaySettings is then told the new state. Enabling the overlay also turns off
     * setBlockNotInAddressBookOutgoing. Disabling it leaves that setting as it is.
     */
    public void setOverlayEnabled(boolean enabled) {
        setOverlayPreference(OverlaySettings.getInstance(DialerApp.getInstance().getContext()).mPreferences, PREF_KEY_OVERLAY_ENABLED, enabled);
        OverlaySettings.getInstance(DialerApp.getInstance().getContext()).setOverlayEnabled(enabled);

        if (enabled) {
            CallBlockingManager.getInstance().setBlockNotInAddressBookOutgoing(false);
        }
    }

    /**
     * Takes the store explicitly because the overlay key lives in OverlaySettings' preferences,
     * not in this class's preferences.
     */
    private void setOverlayPreference(SharedPreferences preferences, String key, boolean enabled) {
        BooleanPreference.save(preferences, key, enabled, changeListener);
    }

    public void setIncomingCallDisplayChoice(IncomingCallDisplayChoice value) {
        EnumPreference.save(preferences, PREF_KEY_INCOMING_CALL_CHOICE, value, changeListener);
    }

    public void setStartScreenChoice(StartScreenChoice choice) {
        EnumPreference.save(preferences, PREF_KEY_START_SCREEN_CHOICE, choice, changeListener);
    }

    public void setMelveLiaButton(boolean value) {
        putBooleanPreference(PREF_KEY_FLOATING_CALL_BUTTON, value);
    }

    /**
     * The key combines listType with the account's hashCode, so the same account can have a
     * different value in each list type.
     */
    public void setContactAccountDisplayed(String listType, RawContactAccount contactAccount, boolean displayed) {
        putBooleanPreference(contactAccountKey(listType, contactAccount), displayed);
    }

    public void setNotCallableContactsDisplayed(String listType, boolean displayed) {
        putBooleanPreference(notCallableContactsKey(listType), displayed);
    }

    /**
     * Writes the defaults for the same six keys that isCallFilterSetupComplete checks, so calling
     * this makes that check pass as long as the overlay is off.
     */
    public void resetDefaults(boolean resetOverlay) {
        putBooleanPreference(PREF_KEY_SHOW_CALL_FILTER, DEFAULT_FILTER);
        putBooleanPreference(PREF_KEY_SHOW_GROUP_OF_CONTACTS, DEFAULT_SHOW_GROUP_OF_CONTACTS);
        putBooleanPreference(PREF_KEY_FLOATING_CALL_BUTTON, DEFAULT_FLOATING_CALL_BUTTON);
        putBooleanPreference(PREF_KEY_SUGGESTED_CALLS_DISPLAY, DEFAULT_SUGGESTED_CALLS_DISPLAY);
        putBooleanPreference(PREF_KEY_AVAILABLE_FOR_A_CALL, DEFAULT_AVAILABLE_FOR_A_CALL);
        putBooleanPreference(PREF_KEY_SHOW_EMERGENCY_LIST, DEFAULT_EMERGENCY);

        // The overlay is reset both in OverlaySettings' preferences and in OverlayModeSettings.
        if (resetOverlay) {
            Context context = DialerApp.getInstance().getContext();
            OverlaySettings overlaySettings = OverlaySettings.getInstance(context);
            setOverlayPreference(overlaySettings.mPreferences, PREF_KEY_OVERLAY_ENABLED, DEFAULT_OVERLAY_STATE);
            OverlayModeSettings.getInstance(context).setOverlayModeEnabled(DEFAULT_OVERLAY_STATE);
        }
    }

    /**
     * True only when all six booleans hold their defaults. For example, showCallFilter stored as
     * false gives false whatever else holds. With checkOverlay set, the overlay must also be
     * disabled.
     */
    public boolean isCallFilterSetupComplete(boolean checkOverlay) {
        boolean isComplete =
            isSettingEqualTo(PREF_KEY_SHOW_CALL_FILTER, DEFAULT_FILTER)
            && isSettingEqualTo(PREF_KEY_SHOW_GROUP_OF_CONTACTS, DEFAULT_SHOW_GROUP_OF_CONTACTS)
            && isSettingEqualTo(PREF_KEY_FLOATING_CALL_BUTTON, DEFAULT_FLOATING_CALL_BUTTON)
            && isSettingEqualTo(PREF_KEY_SUGGESTED_CALLS_DISPLAY, DEFAULT_SUGGESTED_CALLS_DISPLAY)
            && isSettingEqualTo(PREF_KEY_AVAILABLE_FOR_A_CALL, DEFAULT_AVAILABLE_FOR_A_CALL)
            && isSettingEqualTo(PREF_KEY_SHOW_EMERGENCY_LIST, DEFAULT_EMERGENCY);
         if (checkOverlay) {
             return isComplete &&
                     !OverlaySettings.getInstance(DialerApp.getInstance().getContext()).isOverlayEnabled();
         }
        return isComplete;
    }

    private void putBooleanPreference(String preferenceName, boolean value) {
        BooleanPreference.save(preferences, preferenceName, value, changeListener);
    }

    /**
     * With no keys, the listener is stored with an empty set and matches nothing. Duplicate keys
     * collapse into one entry.
     */
    public void registerListener(SettingChangeListener listener, String... keys) {
        keyListeners.put(listener, new HashSet<>(Arrays.asList(keys)));
    }

    public void unregisterListener(SettingChangeListener listener) {
        keyListeners.remove(listener);
    }

    /**
     * The expected value is also passed as the fallback, so a key that was never written counts as
     * equal to it.
     */
    private boolean isSettingEqualTo(String setting, boolean value) {
        return getBooleanSetting(setting, value, changeListener) == value;
    }

    private boolean getBooleanSetting(String setting, boolean defaultValue, SettingChangeListener listener) {
        return BooleanPreference.load(preferences, setting, defaultValue, listener);
    }

    /**
     * Reads a key that has no listType part, unlike isContactAccountDisplayed. It returns
     * DEFAULT_DISPLAYED when preferences is null.
     */
    @Deprecated
    public boolean isContactDisplayed(RawContactAccount contactAccount) {
        // The key depends on RawContactAccount.hashCode, so it only matches while that hash is stable
        // across runs.
        return (preferences != null) ? preferences.getBoolean("CONTACT_DISPLAYED_" + contactAccount.hashCode(), DEFAULT_DISPLAYED) : DEFAULT_DISPLAYED;
    }

    public boolean isContactAccountDisplayed(String listType, RawContactAccount contactAccount) {
        return getBooleanSetting(contactAccountKey(listType, contactAccount), DEFAULT_DISPLAYED, changeListener);
    }

    public boolean isNotCallableContactsEnabled(String listType) {
        return getBooleanSetting(notCallableContactsKey(listType), DEFAULT_NOT_CALLABLE_CONTACTS, changeListener);
    }

    public IncomingCallDisplayChoice getIncomingCallDisplayChoice() {
        return EnumPreference.getOrCreate(preferences, PREF_KEY_INCOMING_CALL_CHOICE, IncomingCallDisplayChoice.values(), DEFAULT_INCOMING_CALL_DISPLAY, changeListener);
    }

    /**
     * When no voicemail fragment exists, DialerPreferences is corrected from VVM to RECENT first,
     * so the value copied below is the corrected one. Example: VVM stored in both places gives
     * RECENT here, and RECENT is saved.
     */
    public StartScreenChoice getStartScreenChoice() {
        StartScreenChoice startScreenChoice = EnumPreference.getOrCreate(preferences, PREF_KEY_START_SCREEN_CHOICE, StartScreenChoice.values(), DEFAULT_START_SCREEN, changeListener);
        if (!VoicemailFragmentManager.hasVoicemailFragment()) {
            DialerPreferences dialerPreferences = DialerPreferences.getInstance();
            if (dialerPreferences.getStartScreenChoice() == StartScreenChoice.VVM) {
                dialerPreferences.setStartScreenChoice(StartScreenChoice.RECENT);
            }
            if (startScreenChoice == StartScreenChoice.VVM) {
                startScreenChoice = dialerPreferences.getStartScreenChoice();
                new StringBuilder().append("Voicemail tab is not visible, force user start screen to ").append(startScreenChoice);
                // Persists the replacement, so later calls read the corrected value directly.
                setStartScreenChoice(startScreenChoice);
            }
        }
        return startScreenChoice;
    }

    public boolean isMelveLiaButtonEnabled() {
        return getBooleanSetting(PREF_KEY_FLOATING_CALL_BUTTON, DEFAULT_FLOATING_CALL_BUTTON, changeListener);
    }

    public boolean isAvailableForACall() {
        return getBooleanSetting(PREF_KEY_AVAILABLE_FOR_A_CALL, DEFAULT_AVAILABLE_FOR_A_CALL, changeListener);
    }

    public boolean isShowCallFilter() {
        return getBooleanSetting(PREF_KEY_SHOW_CALL_FILTER, DEFAULT_FILTER, changeListener);
    }

    public boolean isShowEmergencyList() {
        return getBooleanSetting(PREF_KEY_SHOW_EMERGENCY_LIST, DEFAULT_EMERGENCY, changeListener);
    }

    public boolean isSuggestedCallsDisplay() {
        return getBooleanSetting(PREF_KEY_SUGGESTED_CALLS_DISPLAY, DEFAULT_SUGGESTED_CALLS_DISPLAY, changeListener);
    }

    public boolean isShowGroupOfContacts() {
        return getBooleanSetting(PREF_KEY_SHOW_GROUP_OF_CONTACTS, DEFAULT_SHOW_GROUP_OF_CONTACTS, changeListener);
    }

    @Deprecated
    public boolean isShowNotCallableContacts() {
        return getBooleanSetting(PREF_KEY_SHOW_NOT_CALLABLE_CONTACTS, DEFAULT_NOT_CALLABLE_CONTACTS, changeListener);
    }

    /**
     * The stored flag means "do not display", so the result is inverted. With the default false,
     * the banner is shown.
     */
    public boolean shouldShowAntispamBanner() {
        return !getBooleanSetting(PREF_KEY_DO_NOT_DISPLAY_ANTISPAM_BANNER, DEFAULT_DO_NOT_DISPLAY_ANTISPAM_BANNER, changeListener);
    }

    /**
     * Unknown or missing stored modes resolve to MEDIUM through getFavoritesDisplayMode, so this
     * is also true in those cases.
     */
    public boolean isMediumFavoriteDisplay() {
        return FavoriteDisplayMode.MEDIUM == getFavoritesDisplayMode();
    }

    public boolean isQuickResponsesModified() {
        return getBooleanSetting(PREF_KEY_QUICK_RESPONSES_MODIFIED, DEFAULT_QUICK_RESPONSES_MODIFIED, changeListener);
    }

    void setSoundVibrateWhenAnswered(boolean value) {
        putBooleanPreference(PREF_KEY_VIBRATE_AND_SOUND_ANSWERED, value);
    }

    void setSoundVibrateWhenEndCall(boolean value) {
        putBooleanPreference(PREF_KEY_VIBRATE_AND_SOUND_END_CALL, value);
    }

    public boolean isSoundVibrateWhenAnswered() {
        return getBooleanSetting(PREF_KEY_VIBRATE_AND_SOUND_ANSWERED, DEFAULT_VIBRAT_AND_SOUND_ANSWERED, changeListener);
    }

    public boolean isSoundVibrateWhenEndCall() {
        return getBooleanSetting(PREF_KEY_VIBRATE_AND_SOUND_END_CALL, DEFAULT_VIBRAT_AND_SOUND_END_CALL, changeListener);
    }

    public boolean isOverlayActive() {
        return OverlaySettings.getInstance(DialerApp.getInstance().getContext()).isOverlayEnabled();
    }

    /**
     * Slots 0 to 6 are cleared before the new list is written, so responses left out of the list
     * disappear. Entries keep their own getId; one outside 0 to 6 is stored but never read back
     * by getQuickResponses.
     */
    @SuppressLint("ApplySharedPref")
    public void saveQuickResponses(List<Message> quickResponses) {
        if (preferences != null) {
            SharedPreferences.Editor prefEditor = preferences.edit();

            for (int index = 0; index < QUICK_RESPONSES_NUMBER; ++index) {
                // Removes only slots that currently hold a value.
                if (preferences.getString(QUICK_RESPONSES_LIST + index, null) != null) {
                    prefEditor.remove(QUICK_RESPONSES_LIST + index);
                }
            }
            for (Message quickResponse : quickResponses) {
                // The key is the prefix plus the message id, for example "quickResponsesList3" for
                // id 3.
                prefEditor.putString(QUICK_RESPONSES_LIST + quickResponse.getId(), quickResponse.getText());
            }

            prefEditor.putBoolean(PREF_KEY_QUICK_RESPONSES_MODIFIED, true);
            // commit writes synchronously, so the new list is on disk before this method returns.
            prefEditor.commit();
            // Writes the flag a second time, this time through putBooleanPreference, the path that
            // passes changeListener.
            putBooleanPreference(PREF_KEY_QUICK_RESPONSES_MODIFIED, true);
        }
    }

    /**
     * Reads the slots 0 to 6 in order and skips empty ones. Each slot index becomes the Message
     * id, so gaps keep their positions: slots 0 and 2 give ids 0 and 2. The result is an empty
     * list when preferences is null.
     */
    public List<Message> getQuickResponses() {
        List<Message> quickResponses = new ArrayList<>();
        if (preferences != null) {
            for (int index = 0; index < QUICK_RESPONSES_NUMBER; index++) {
                String quickResponse = preferences.getString(QUICK_RESPONSES_LIST + index, "");
                if (!TextUtils.isEmpty(quickResponse)) {
                    quickResponses.add(new Message(index, quickResponse));
                }
            }
        }
        return quickResponses;
    }

    public boolean isAccessibleCallScreen() {
        return getBooleanSetting(PREF_KEY_ACCESSIBLE_CALL_SCREEN, DEFAULT_ACCESSIBLE_CALL_SCREEN, changeListener);
    }

    /**
     * Returns the stored value, falling back to true.
     */
    public boolean isCallBlockingNotificationEnabled() {
        CallBlockingPreference preference = CallBlockingPreference.CALL_BLOCKING_NOTIFICATION;
        return getBooleanSetting(preference.getName(), preference.getDefaultValue(), changeListener);
    }

    /**
     * Compares the stored value with its default, true. This gives the same result as
     * isCallBlockingNotificationEnabled.
     */
    public boolean isCallBlockingNotificationActive() {
        CallBlockingPreference preference = CallBlockingPreference.CALL_BLOCKING_NOTIFICATION;
        return isSettingEqualTo(preference.getName(), preference.getDefaultValue());
    }

    public void resetCallBlockingNotification() {
        CallBlockingPreference preference = CallBlockingPreference.CALL_BLOCKING_NOTIFICATION;
        putBooleanPreference(preference.getName(), preference.getDefaultValue());
    }

    /**
     * Afterwards getCurrentIncomingCallDisplay returns "".
     */
    public void clearCurrentIncomingCallDisplay() {
        if (preferences != null) {
            preferences.edit().remove(CURRENT_INCOMING_CALL_DISPLAY).apply();
        }
    }

    /**
     * Removing the key makes getCurrentFavoriteScreen return "".
     */
    public void clearCurrentFavoriteScreen() {
        if (preferences != null) {
            preferences.edit().remove(CURRENT_FAVORITE_SCREEN).apply();
        }
    }

    /**
     * Removes the same key as clearCurrentIncomingCallDisplay, with the same result.
     */
    public void resetCurrentIncomingCallDisplay() {
        if (preferences != null) {
            preferences.edit().remove(CURRENT_INCOMING_CALL_DISPLAY).apply();
        }
    }

    void setDefaultOutgoingPhoneAccount(DefaultOutgoingPhoneAccount id) {
        EnumPreference.save(preferences, PREF_KEY_DEFAULT_OUTGOING_PHONE, id, changeListener);
    }

    public DefaultOutgoingPhoneAccount getDefaultOutgoingPhoneAccount() {
        return EnumPreference.getOrCreate(preferences,
                PREF_KEY_DEFAULT_OUTGOING_PHONE,
                DefaultOutgoingPhoneAccount.values(),
                DEFAULT_OUTGOING_PHONE_ACCOUNT,
                changeListener);
    }

    /**
     * Accounts live in VOICEMAIL_NAME_i, VOICEMAIL_ACTIVE_i and VOICEMAIL_DISPLAY_i for i below
     * VOICEMAIL_COUNT, and are matched by name. Stored accounts absent from newVoicemails are
     * marked inactive, not deleted. Matched ones get only their active flag updated. Unmatched
     * ones are appended. Example: stored [A, B] and new [B inactive, C] give A inactive, B
     * inactive in slot 1, and C in slot 2, with the count at 3.
     */
    public void saveVoicemails(List<VoicemailAccount> newVoicemails) {
        if (preferences != null) {
            int index;
            int count = preferences.getInt("VOICEMAIL_COUNT", 0);
            // Loaded once, so accounts appended below are not in this list. Two new accounts with
            // the same name are therefore both appended.
            List<VoicemailAccount> voicemails = loadVoicemails();

            for (int voicemailNum = 0; voicemailNum < count; voicemailNum++) {
                VoicemailAccount voicemail = voicemails.get(voicemailNum);
                // index serves here as a found flag: it becomes 1 when any new account has this
                // stored name.
                index = 0;
                for (VoicemailAccount newVoicemail : newVoicemails) {
                    if (TextUtils.equals(voicemail.name, newVoicemail.name)) {
                        index = 1;
                    }
                }
                if (index == 0) {
                    SharedPreferences.Editor prefEditor = preferences.edit();
                    prefEditor.putBoolean("VOICEMAIL_ACTIVE_" + voicemailNum, false);
                    prefEditor.apply();
                }
            }

            boolean exists;
            for (VoicemailAccount newVoicemail : newVoicemails) {
                // Points at the current count, which grows with each append, so appended accounts
                // take consecutive slots.
                index = count;
                // Stays true only when no stored slot has this name, and then triggers an append.
                exists = true;
                for (int voicemailNum = 0; voicemailNum < voicemails.size(); voicemailNum++) {
                    if (TextUtils.equals((voicemails.get(voicemailNum)).name, newVoicemail.name)) {
                        exists = false;
                        SharedPreferences.Editor prefEditor = preferences.edit();
                        prefEditor.putBoolean("VOICEMAIL_ACTIVE_" + voicemailNum, newVoicemail.active);
                        prefEditor.apply();
                    }
                }
                if (exists) {
                    SharedPreferences.Editor prefEditor = preferences.edit();
                    prefEditor.putString("VOICEMAIL_NAME_" + index, newVoicemail.name);
                    prefEditor.putBoolean("VOICEMAIL_ACTIVE_" + index, newVoicemail.active);
                    prefEditor.putBoolean("VOICEMAIL_DISPLAY_" + index, newVoicemail.displayed);
                    count++;
                    // The count is updated in the same edit as the new slot, so a reader never
                    // sees a count that covers a missing slot.
                    prefEditor.putInt("VOICEMAIL_COUNT", count);
                    prefEditor.apply();
                }
            }
        }
    }

    /**
     * If several slots share the name, the last one is updated. The listener is called even when
     * nothing matched.
     */
    public void updateVoicemailDisplay(VoicemailAccount newVoicemail) {
        if (preferences != null) {
            VoicemailAccount voicemail;
            int count = preferences.getInt("VOICEMAIL_COUNT", 0);
            int index = -1;
            List<VoicemailAccount> voicemails = loadVoicemails();

            for (int i = 0; i < count; i++) {
                voicemail = voicemails.get(i);
                if (TextUtils.equals(voicemail.name, newVoicemail.name)) {
                    index = i;
                }
            }
            if (index != -1) {
                preferences.edit().putBoolean("VOICEMAIL_DISPLAY_" + index, newVoicemail.displayed).apply();
            }
            if (voicemailListener != null) {
                voicemailListener.onAction();
            }
        }
    }

    /**
     * Missing keys read as an empty name and false flags. The list is rebuilt from preferences on
     * each call.
     */
    private List<VoicemailAccount> loadVoicemails() {
        if (preferences != null) {
            int count = preferences.getInt("VOICEMAIL_COUNT", 0);
            List<VoicemailAccount> voicemails = new ArrayList<>(count);

            for (int i = 0; i < count; i++) {
                String voicemailName = preferences.getString("VOICEMAIL_NAME_" + i, "");
                boolean state = preferences.getBoolean("VOICEMAIL_ACTIVE_" + i, false);
                boolean displayState = preferences.getBoolean("VOICEMAIL_DISPLAY_" + i, false);
                voicemails.add(new VoicemailAccount(voicemailName, state, displayState));
            }

            return voicemails;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Filters on the active flag only; the displayed flag is not checked here.
     */
    public List<VoicemailAccount> getDisplayedVoicemails() {
        List<VoicemailAccount> displayedVoicemails = new ArrayList<>();
        for (VoicemailAccount voicemail : loadVoicemails()) {
            if (voicemail.active) {
                displayedVoicemails.add(voicemail);
            }
        }
        return displayedVoicemails;
    }

    /**
     * Keeps only accounts that are both active and displayed.
     */
    public List<VoicemailAccount> getActiveDisplayedVoicemails() {
        List<VoicemailAccount> activeDisplayedVoicemails = new ArrayList<>();
        for (VoicemailAccount voicemail : loadVoicemails()) {
            if (voicemail.active && voicemail.displayed) {
                activeDisplayedVoicemails.add(voicemail);
            }
        }
        return activeDisplayedVoicemails;
    }

    /**
     * Reads a key in this class's preferences, separate from the state that isOverlayActive reads
     * from OverlaySettings.
     */
    public boolean isOverlayModeActivated() {
        return (preferences != null) ? preferences.getBoolean(OVERLAY_MODE, false) : false;
    }

    public void setVoicemailListener(ActionListener listener) {
        voicemailListener = listener;
    }

    public String getCurrentIncomingCallDisplay() {
        return (preferences != null) ? preferences.getString(CURRENT_INCOMING_CALL_DISPLAY, "") : "";
    }

    public String getCurrentFavoriteScreen() {
        return (preferences != null) ? preferences.getString(CURRENT_FAVORITE_SCREEN, "") : "";
    }

    private BooleanPreference observeBoolean(String key, boolean defaultValue, SettingChangeListener listener) {
        return BooleanPreference.getOrCreate(preferences, key, defaultValue, listener);
    }

    /**
     * Same as observeBoolean, but takes the store explicitly so observeOverlayEnabled can target
     * OverlaySettings' preferences.
     */
    private BooleanPreference observePreference(SharedPreferences preferences, String key, boolean defaultValue, SettingChangeListener listener) {
        return BooleanPreference.getOrCreate(preferences, key, defaultValue, listener);
    }

    /**
     * For listType "A" and hashCode 42, the key is "A_contact_account_displayed_42".
     */
    private String contactAccountKey(String listType, RawContactAccount contactAccount) {
        return new StringBuilder(listType).append("_contact_account_displayed_").append(contactAccount.hashCode()).toString();
    }

    private String notCallableContactsKey(String listType) {
        return new StringBuilder(listType).append("_show_not_callable_contacts").toString();
    }

    BooleanPreference observeContactAccountDisplayed(String listType, RawContactAccount contactAccount) {
        return observeBoolean(contactAccountKey(listType, contactAccount), DEFAULT_DISPLAYED, changeListener);
    }

    BooleanPreference observeMelveLiaButton() {
        return observeBoolean(PREF_KEY_FLOATING_CALL_BUTTON, DEFAULT_FLOATING_CALL_BUTTON, changeListener);
    }

    BooleanPreference observeAvailableForACall() {
        return observeBoolean(PREF_KEY_AVAILABLE_FOR_A_CALL, DEFAULT_AVAILABLE_FOR_A_CALL, changeListener);
    }

    BooleanPreference observeShowCallFilter() {
        return observeBoolean(PREF_KEY_SHOW_CALL_FILTER, DEFAULT_FILTER, changeListener);
    }

    BooleanPreference observeShowGroupOfContacts() {
        return observeBoolean(PREF_KEY_SHOW_GROUP_OF_CONTACTS, DEFAULT_SHOW_GROUP_OF_CONTACTS, changeListener);
    }

    BooleanPreference observeSuggestedCallsDisplay() {
        return observeBoolean(PREF_KEY_SUGGESTED_CALLS_DISPLAY, DEFAULT_SUGGESTED_CALLS_DISPLAY, changeListener);
    }

    BooleanPreference observeShowEmergencyList() {
        return observeBoolean(PREF_KEY_SHOW_EMERGENCY_LIST, DEFAULT_EMERGENCY, changeListener);
    }

    BooleanPreference observeOverlayEnabled() {
        return observePreference(OverlaySettings.getInstance(DialerApp.getInstance().getContext()).mPreferences, PREF_KEY_OVERLAY_ENABLED, DEFAULT_OVERLAY_STATE, changeListener);
    }

    BooleanPreference observeAntispamBanner() {
        return observeBoolean(PREF_KEY_DO_NOT_DISPLAY_ANTISPAM_BANNER, DEFAULT_DO_NOT_DISPLAY_ANTISPAM_BANNER, changeListener);
    }

    BooleanPreference observeNotCallableContacts(String listType) {
        return observeBoolean(notCallableContactsKey(listType), DEFAULT_NOT_CALLABLE_CONTACTS, changeListener);
    }


    /**
     * Stores the mode's int directly, without changeListener. It does nothing when preferences is
     * null.
     */
    public void setFavoritesDisplayMode(FavoriteDisplayMode mode) {
        if (preferences != null) {
            SharedPreferences.Editor editor =  preferences.edit();
            editor.putInt(PREF_KEY_FAVORITES_DISPLAY_MODE, mode.getMode());
            editor.apply();
        }
    }

    /**
     * A stored int that matches no mode resolves to MEDIUM through fromMode.
     */
    public FavoriteDisplayMode getFavoritesDisplayMode() {
        return (preferences != null)?
                FavoriteDisplayMode.fromMode(preferences.getInt(PREF_KEY_FAVORITES_DISPLAY_MODE, DEFAULT_FAVORITE_DISPLAY_MODE.getMode())):
                DEFAULT_FAVORITE_DISPLAY_MODE;
    }

    BooleanPreference observeCallBlockingNotification() {
        CallBlockingPreference preference = CallBlockingPreference.CALL_BLOCKING_NOTIFICATION;
        return observeBoolean(preference.getName(), preference.getDefaultValue(), changeListener);
    }
    /**
     * When favoriteSizes has no entry, as on the locked path, the default pair is returned.
     */
    public Pair<Integer, Integer> getFavoriteSize() {
        Pair<Integer, Integer> size = favoriteSizes.get(getFavoritesDisplayMode());
        return (size != null) ? size : DEFAULT_FAVORITE_SIZE;
    }

    BooleanPreference observeAccessibleCallScreen() {
        return observeBoolean(PREF_KEY_ACCESSIBLE_CALL_SCREEN, DEFAULT_ACCESSIBLE_CALL_SCREEN, changeListener);
    }

    /**
     * The callback receives true and the overlay name when OverlaySettings reports a non-empty
     * name, and false with null otherwise.
     */
    public static void requestOverlayState(Context context, ResultCallback overlayResult) {
        OverlaySettings.getInstance(context).queryOverlayStates(context, overlayName -> notifyOverlayState(overlayResult, overlayName));
    }

    private static void notifyOverlayState(ResultCallback overlayResult, String overlayName) {
        if (!TextUtils.isEmpty(overlayName)) {
            new StringBuilder().append("Another overlay is enabled: ").append(overlayName);
            overlayResult.onResult(true, overlayName);
        } else {
            overlayResult.onResult(false, null);
        }
    }

    /**
     * Returns the live map, not a copy, so callers in the package see later registrations.
     */
    static HashMap<SettingChangeListener, Set<String>> getKeyListeners(UserSettings settings) {
        return settings.keyListeners;
    }

    static String getTag() {
        return TAG;
    }


    public static final StartScreenChoice DEFAULT_START_SCREEN = StartScreenChoice.RECENT;
    private static final IncomingCallDisplayChoice DEFAULT_INCOMING_CALL_DISPLAY = IncomingCallDisplayChoice.FULL_SCREEN;
    private static final FavoriteDisplayMode DEFAULT_FAVORITE_DISPLAY_MODE = FavoriteDisplayMode.MEDIUM;
    /**
     * Assigned in the static block below.
     */
    private static final String TAG;
    private static final DefaultOutgoingPhoneAccount DEFAULT_OUTGOING_PHONE_ACCOUNT = DefaultOutgoingPhoneAccount.NO_AUTO_SELECTION;
    /**
     * Null until setVoicemailListener is called; updateVoicemailDisplay skips the call while it is
     * null.
     */
    private ActionListener voicemailListener;

    private static final String PREF_KEY_SHOW_CALL_FILTER = "showCallFilter";
    private static final String PREF_KEY_SHOW_GROUP_OF_CONTACTS = "showGroupOfContacts";
    private static final String PREF_KEY_FLOATING_CALL_BUTTON = "melveLiaButton";
    private static final String PREF_KEY_SUGGESTED_CALLS_DISPLAY = "suggestedCallsDisplay";
    private static final String PREF_KEY_AVAILABLE_FOR_A_CALL = "availableForACall";
    private static final String PREF_KEY_SHOW_EMERGENCY_LIST = "showEmergencyList";
    private static final String PREF_KEY_SHOW_NOT_CALLABLE_CONTACTS = "showNotCallableContacts";
    private static final String PREF_KEY_DO_NOT_DISPLAY_ANTISPAM_BANNER = "pref_key_do_not_display_antispam_banner";
    private static final String PREF_KEY_ACCESSIBLE_CALL_SCREEN = "pref_key_accessible_call_screen";
    private static final String PREF_KEY_QUICK_RESPONSES_MODIFIED = "quickResponsesModified";
    private static final String PREF_KEY_VIBRATE_AND_SOUND_ANSWERED = "soundVibrateWhenAnswered";
    private static final String PREF_KEY_VIBRATE_AND_SOUND_END_CALL = "soundVibrateWhenEndCall";
    private static final String PREF_KEY_INCOMING_CALL_CHOICE = "incoming_call_choice";
    private static final String PREF_KEY_START_SCREEN_CHOICE = "start_screen_choice";
    private static final String PREF_KEY_DEFAULT_OUTGOING_PHONE = "default_outgoing_phone_account";
    private static final String PREF_KEY_FAVORITES_DISPLAY_MODE = "favorites_display_mode";
    private static final String PREF_KEY_OVERLAY_ENABLED = "isOverlayEnabled";
    private static final String QUICK_RESPONSES_LIST = "quickResponsesList";
    private static final String CURRENT_INCOMING_CALL_DISPLAY = "CURRENT_INCOMING_CALL_DISPLAY";
    private static final String OVERLAY_MODE = "overlayModeActivation";
    private static final String CURRENT_FAVORITE_SCREEN = "current favorite screen";

    // Number of quick response slots kept in the preferences
    private static final int QUICK_RESPONSES_NUMBER = 7;

    private static final boolean DEFAULT_FILTER = true;
    private static final boolean DEFAULT_SHOW_GROUP_OF_CONTACTS = false;
    private static final boolean DEFAULT_FLOATING_CALL_BUTTON = false;
    private static final boolean DEFAULT_SUGGESTED_CALLS_DISPLAY = true;
    private static final boolean DEFAULT_AVAILABLE_FOR_A_CALL = true;
    private static final boolean DEFAULT_EMERGENCY = true;
    private static final boolean DEFAULT_OVERLAY_STATE = false;
    private static final boolean DEFAULT_DISPLAYED = true;
    private static final boolean DEFAULT_NOT_CALLABLE_CONTACTS = false;
    private static final boolean DEFAULT_DO_NOT_DISPLAY_ANTISPAM_BANNER = false;
    private static final boolean DEFAULT_ACCESSIBLE_CALL_SCREEN = false;
    private static final boolean DEFAULT_QUICK_RESPONSES_MODIFIED = false;
    private static final boolean DEFAULT_VIBRAT_AND_SOUND_ANSWERED = false;
    private static final boolean DEFAULT_VIBRAT_AND_SOUND_END_CALL = false;

    static {
        TAG = UserSettings.class.getSimpleName();
    }

    /**
     * Pairs the preference key with its default value, so the readers, the reset and the observer
     * all use the same pair.
     */
    public enum CallBlockingPreference {
        CALL_BLOCKING_NOTIFICATION("callBlockNotification", true); 

        private final String name;       
        private final boolean defaultValue;

        CallBlockingPreference(String name, boolean defaultValue) 
        {
            this.name = name;
            this.defaultValue = defaultValue;
        }

        public boolean getDefaultValue() { return defaultValue; }
        public String getName() { return name; }
    }

    public enum FavoriteDisplayMode {
        MEDIUM(0),
        HIGH(1);

        private final int mMode;

        FavoriteDisplayMode(int mode) {
            mMode = mode;
        }

        /**
         * The ints are the values stored in preferences, so renumbering a mode changes the meaning
         * of saved data. An unknown value such as 5 gives MEDIUM.
         */
        static FavoriteDisplayMode fromMode(int mode) {
            for (FavoriteDisplayMode displayMode : values()) {
                if (displayMode.mMode == mode) {
                    return displayMode;
                }
            }

            return MEDIUM;
        }

        public int getMode() {
            return mMode;
        }
    }

    /**
     * Each choice carries the string resource id of its label.
     */
    public enum IncomingCallDisplayChoice {
        NOTIFICATION(R.string.call_mode_notification),
        FULL_SCREEN(R.string.call_mode_full_screen);

        private final int mResId;

        IncomingCallDisplayChoice(int resId) {
            mResId = resId;
        }

        public int getResId() {
            return mResId;
        }
    }

    /**
     * Each choice carries the string resource id of its label. VVM can be replaced by
     * getStartScreenChoice when no voicemail fragment exists.
     */
    public enum StartScreenChoice {
        FAVORITES(R.string.pref_start_screen_favorites_label),
        RECENT(R.string.pref_start_screen_recent_label),
        DIAL_PAD(R.string.pref_start_screen_tabs_dial_pad_label),
        CONTACT_LIST(R.string.pref_start_screen_contacts_label),
        VVM(R.string.vvm_view_title),
        LAST_OPENED(R.string.pref_last_open_screen_label);

        private final int mResId;

        StartScreenChoice(int resId) {
            mResId = resId;
        }

        public int getResId() {
            return mResId;
        }
    }

    /**
     * Which account an outgoing call picks by itself; NO_AUTO_SELECTION lets the user choose.
     */
    public enum DefaultOutgoingPhoneAccount {
        NO_AUTO_SELECTION,
        SIM1,
        SIM2,
        ALIAS
    }
}
