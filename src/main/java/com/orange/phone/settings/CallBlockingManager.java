/*
 * Keeps the call-blocking and voicemail-prevention switches as boolean entries in the app's
 * default SharedPreferences, one key per CallBlockingPreference constant, behind a single
 * process-wide instance that init creates and getInstance returns. Every read and write goes
 * through BooleanPreference together with the shared listener field. Public isX methods read a
 * plain boolean, and package-private getXState methods return a BooleanPreference object. The
 * preference store is opened only if the user was unlocked when that instance was built. A
 * separate map links each listener to a set of exempted keys and is handed out through
 * getExemptions.
 */
package com.orange.phone.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.orange.phone.settings.BlockSettings.CallBlockingPreference;
import com.orange.phone.util.DeviceUtils;
import com.orange.phone.util.UserUnlockUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class CallBlockingManager {
    private static CallBlockingManager instance;
    /**
     * This one dispatcher is built around this manager and passed to every BooleanPreference load,
     * save and getOrCreate call in the class, so all reads and writes share a single change
     * listener.
     */
    private final SettingChangeListener listener = new KeyChangeDispatcher(this);
    /**
     * Holds, for each listener, the set of preference keys registered as its exemptions. Only
     * addExemptions and removeExemptions change it.
     */
    private final HashMap<SettingChangeListener, Set<String>> exemptions = new HashMap<>();
    /**
     * Stays null when the user was locked at construction. The field is final and init builds the
     * instance only once, so that null lasts for the life of this instance and is passed into
     * every BooleanPreference call.
     */
    private final SharedPreferences preferences;
    private static final String TAG = "f";

    private CallBlockingManager(Context context) {
        // The unlock check comes first: while UserUnlockUtils reports the user as locked, the
        // default preferences are never opened.
        if (!UserUnlockUtils.isUserUnlocked(context)) {
            preferences = null;
            return;
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * Synchronized and idempotent: only the first call builds the instance, and later calls are
     * ignored even if they pass a different context. Until this has run, getInstance returns null.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new CallBlockingManager(context.getApplicationContext());
        }
    }

    /**
     * Writes each CallBlockingPreference's default through storePreference, so every save also
     * carries the shared listener. Values already equal to their default are written again too.
     */
    public void resetDefaults() {
        for (CallBlockingPreference preference : CallBlockingPreference.values()) {
            storePreference(preference.getName(), preference.getDefaultValue());
        }
    }

    /**
     * Each isX getter passes its constant's key together with that constant's own default as the
     * fallback. Getters in this group differ only in which constant they read.
     */
    public boolean isBlockingAnonymous() {
        CallBlockingPreference cbp = CallBlockingPreference.CALL_BLOCKING_ANONYMOUS;
        return isEnabled(cbp.getName(), cbp.getDefaultValue(), listener);
    }

    public boolean isBlockingCommunityMaliciousReports() {
        CallBlockingPreference cbp = CallBlockingPreference.BLOCK_COMMUNITY_MALICIOUS_REPORTS;
        return isEnabled(cbp.getName(), cbp.getDefaultValue(), listener);
    }

    public boolean isBlockingCommunityTelemarketingReports() {
        CallBlockingPreference cbp = CallBlockingPreference.BLOCK_COMMUNITY_TELEMARKETING_REPORTS;
        return isEnabled(cbp.getName(), cbp.getDefaultValue(), listener);
    }

    public boolean isBlockingMyMaliciousReports() {
        CallBlockingPreference cbp = CallBlockingPreference.BLOCK_MY_MALICIOUS_REPORTS;
        return isEnabled(cbp.getName(), cbp.getDefaultValue(), listener);
    }

    public boolean isBlockingMyTelemarketingReports() {
        CallBlockingPreference cbp = CallBlockingPreference.BLOCK_MY_TELEMARKETING_REPORTS;
        return isEnabled(cbp.getName(), cbp.getDefaultValue(), listener);
    }

    public boolean isBlockingNumbersNotInAddressBookForIncomingCalls() {
        CallBlockingPreference cbp = CallBlockingPreference.BLOCK_NUMBERS_NOT_IN_ADDRESS_BOOK_FOR_INCOMING_CALLS;
        return isEnabled(cbp.getName(), cbp.getDefaultValue(), listener);
    }

    public boolean isBlockingNumbersNotInAddressBookForOutgoingCalls() {
        CallBlockingPreference cbp = CallBlockingPreference.BLOCK_NUMBERS_NOT_IN_ADDRESS_BOOK_FOR_OUTGOING_CALLS;
        return isEnabled(cbp.getName(), cbp.getDefaultValue(), listener);
    }

    public boolean isBlockingNumbersNotInFavoritesForIncomingCalls() {
        CallBlockingPreference cbp = CallBlockingPreference.BLOCK_NUMBERS_NOT_IN_FAVORITES_FOR_INCOMING_CALLS;
        return isEnabled(cbp.getName(), cbp.getDefaultValue(), listener);
    }

    public boolean isBlockingOtherCountries() {
        CallBlockingPreference cbp = CallBlockingPreference.BLOCKLIST_BLOCK_OTHER_COUNTRIES;
        return isEnabled(cbp.getName(), cbp.getDefaultValue(), listener);
    }

    public boolean isPreventingVoicemailForAnonymousCalls() {
        CallBlockingPreference cbp = CallBlockingPreference.PREVENT_VOICEMAIL_RECEPTION_FOR_ANONYMOUS_CALL;
        return isEnabled(cbp.getName(), cbp.getDefaultValue(), listener);
    }

    public boolean isPreventingVoicemailForBlockedCountry() {
        CallBlockingPreference cbp = CallBlockingPreference.PREVENT_VOICEMAIL_RECEPTION_FOR_BLOCK_COUNTRY;
        return isEnabled(cbp.getName(), cbp.getDefaultValue(), listener);
    }

    public boolean isPreventingVoicemailForBlockedRange() {
        CallBlockingPreference cbp = CallBlockingPreference.PREVENT_VOICEMAIL_RECEPTION_FOR_BLOCK_RANGE;
        return isEnabled(cbp.getName(), cbp.getDefaultValue(), listener);
    }

    public boolean isPreventingVoicemailReception() {
        CallBlockingPreference cbp = CallBlockingPreference.PREVENT_VOICEMAIL_RECEPTION;
        return isEnabled(cbp.getName(), cbp.getDefaultValue(), listener);
    }

    public boolean isPreventingVoicemailWhenContactNotInAddressBook() {
        CallBlockingPreference cbp = CallBlockingPreference.PREVENT_VOICEMAIL_RECEPTION_WHEN_CONTACT_NOT_IN_ADDRESS_BOOK;
        return isEnabled(cbp.getName(), cbp.getDefaultValue(), listener);
    }

    public boolean isPreventingVoicemailWhenContactNotInFavorites() {
        CallBlockingPreference cbp = CallBlockingPreference.PREVENT_VOICEMAIL_RECEPTION_WHEN_CONTACT_NOT_IN_FAVORITES;
        return isEnabled(cbp.getName(), cbp.getDefaultValue(), listener);
    }

    public boolean isPreventingVoicemailWhenDndEnabled() {
        CallBlockingPreference cbp = CallBlockingPreference.PREVENT_VOICEMAIL_RECEPTION_WHEN_DND_ENABLED;
        return isEnabled(cbp.getName(), cbp.getDefaultValue(), listener);
    }

    /**
     * Returns true only when every preference loads equal to its own default, whether that default
     * is true or false. It stops at the first preference that differs; for example, a default-true
     * key stored as false makes it return false at once.
     */
    public boolean areAllEnabled() {
        for (CallBlockingPreference preference : CallBlockingPreference.values()) {
            if (!matchesPreference(preference.getName(), preference.getDefaultValue())) {
                return false;
            }
        }
        return true;
    }

    /**
     * The state getters mirror the isX methods but return the BooleanPreference from getOrCreate
     * instead of a bare boolean. They use the same key, default and listener.
     */
    BooleanPreference getBlockingAnonymousState() {
        CallBlockingPreference cbp = CallBlockingPreference.CALL_BLOCKING_ANONYMOUS;
        return readState(cbp.getName(), cbp.getDefaultValue(), listener);
    }

    BooleanPreference getBlockingCommunityMaliciousState() {
        CallBlockingPreference cbp = CallBlockingPreference.BLOCK_COMMUNITY_MALICIOUS_REPORTS;
        return readState(cbp.getName(), cbp.getDefaultValue(), listener);
    }

    BooleanPreference getBlockingCommunityTelemarketingState() {
        CallBlockingPreference preference = CallBlockingPreference.BLOCK_COMMUNITY_TELEMARKETING_REPORTS;
        return readState(preference.getName(), preference.getDefaultValue(), listener);
    }

    BooleanPreference getBlockingMyMaliciousState() {
        CallBlockingPreference preference = CallBlockingPreference.BLOCK_MY_MALICIOUS_REPORTS;
        return readState(preference.getName(), preference.getDefaultValue(), listener);
    }

    BooleanPreference getBlockingMyTelemarketingState() {
        CallBlockingPreference preference = CallBlockingPreference.BLOCK_MY_TELEMARKETING_REPORTS;
        return readState(preference.getName(), preference.getDefaultValue(), listener);
    }

    BooleanPreference getBlockingNotInAddressBookIncomingState() {
        CallBlockingPreference preference = CallBlockingPreference.BLOCK_NUMBERS_NOT_IN_ADDRESS_BOOK_FOR_INCOMING_CALLS;
        return readState(preference.getName(), preference.getDefaultValue(), listener);
    }

    BooleanPreference getBlockingNotInAddressBookOutgoingState() {
        CallBlockingPreference preference = CallBlockingPreference.BLOCK_NUMBERS_NOT_IN_ADDRESS_BOOK_FOR_OUTGOING_CALLS;
        return readState(preference.getName(), preference.getDefaultValue(), listener);
    }

    BooleanPreference getBlockingNotInFavoritesIncomingState() {
        CallBlockingPreference preference = CallBlockingPreference.BLOCK_NUMBERS_NOT_IN_FAVORITES_FOR_INCOMING_CALLS;
        return readState(preference.getName(), preference.getDefaultValue(), listener);
    }

    BooleanPreference getPreventVoicemailState() {
        CallBlockingPreference preference = CallBlockingPreference.PREVENT_VOICEMAIL_RECEPTION;
        return readState(preference.getName(), preference.getDefaultValue(), listener);
    }

    BooleanPreference getPreventVoicemailAnonymousState() {
        CallBlockingPreference preference = CallBlockingPreference.PREVENT_VOICEMAIL_RECEPTION_FOR_ANONYMOUS_CALL;
        return readState(preference.getName(), preference.getDefaultValue(), listener);
    }

    BooleanPreference getPreventVoicemailBlockedCountryState() {
        CallBlockingPreference preference = CallBlockingPreference.PREVENT_VOICEMAIL_RECEPTION_FOR_BLOCK_COUNTRY;
        return readState(preference.getName(), preference.getDefaultValue(), listener);
    }

    BooleanPreference getPreventVoicemailBlockedRangeState() {
        CallBlockingPreference preference = CallBlockingPreference.PREVENT_VOICEMAIL_RECEPTION_FOR_BLOCK_RANGE;
        return readState(preference.getName(), preference.getDefaultValue(), listener);
    }

    BooleanPreference getPreventVoicemailNotInAddressBookState() {
        CallBlockingPreference preference = CallBlockingPreference.PREVENT_VOICEMAIL_RECEPTION_WHEN_CONTACT_NOT_IN_ADDRESS_BOOK;
        return readState(preference.getName(), preference.getDefaultValue(), listener);
    }

    BooleanPreference getPreventVoicemailNotInFavoritesState() {
        CallBlockingPreference preference = CallBlockingPreference.PREVENT_VOICEMAIL_RECEPTION_WHEN_CONTACT_NOT_IN_FAVORITES;
        return readState(preference.getName(), preference.getDefaultValue(), listener);
    }

    BooleanPreference getPreventVoicemailDndState() {
        CallBlockingPreference preference = CallBlockingPreference.PREVENT_VOICEMAIL_RECEPTION_WHEN_DND_ENABLED;
        return readState(preference.getName(), preference.getDefaultValue(), listener);
    }

    BooleanPreference getBlockOtherCountriesState() {
        CallBlockingPreference preference = CallBlockingPreference.BLOCKLIST_BLOCK_OTHER_COUNTRIES;
        return readState(preference.getName(), preference.getDefaultValue(), listener);
    }

    /**
     * Every write in the class funnels through here, so each save carries the shared listener and
     * the preferences field, which is null if the user was locked at init.
     */
    private void storePreference(String key, boolean value) {
        BooleanPreference.save(preferences, key, value, listener);
    }

    /**
     * Returns the field itself rather than a copy, so puts or removes made through the result
     * change this manager's exemptions directly.
     */
    static HashMap<SettingChangeListener, Set<String>> getExemptions(CallBlockingManager manager) {
        return manager.exemptions;
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Returns null if init has never run. It is synchronized on the class like init, so a caller
     * arriving after init has finished sees the built instance.
     */
    public static synchronized CallBlockingManager getInstance() {
        return instance;
    }

    /**
     * A plain boolean read through BooleanPreference.load, with the given fallback and listener.
     */
    private boolean isEnabled(String key, boolean defaultValue, SettingChangeListener changeListener) {
        return BooleanPreference.load(preferences, key, defaultValue, changeListener);
    }

    /**
     * The parameter shadows the listener field, but every caller in this class passes that field
     * anyway.
     */
    private BooleanPreference readState(String key, boolean defaultValue, SettingChangeListener listener) {
        return BooleanPreference.getOrCreate(preferences, key, defaultValue, listener);
    }

    private boolean matchesPreference(String key, boolean value) {
        // Loads with value as the fallback, so an unset key always compares equal to value.
        return isEnabled(key, value, listener) == value;
    }

    /**
     * Only four preferences have public setters here. In this class, the others are written only
     * by resetDefaults.
     */
    public void setBlockingAnonymous(boolean enabled) {
        storePreference(CallBlockingPreference.CALL_BLOCKING_ANONYMOUS.getName(), enabled);
    }

    public void setBlockMyMaliciousReports(boolean enabled) {
        storePreference(CallBlockingPreference.BLOCK_MY_MALICIOUS_REPORTS.getName(), enabled);
    }

    public void setBlockMyTelemarketingReports(boolean enabled) {
        storePreference(CallBlockingPreference.BLOCK_MY_TELEMARKETING_REPORTS.getName(), enabled);
    }

    public void setBlockNotInAddressBookOutgoing(boolean enabled) {
        storePreference(CallBlockingPreference.BLOCK_NUMBERS_NOT_IN_ADDRESS_BOOK_FOR_OUTGOING_CALLS.getName(), enabled);
    }

    /**
     * True only when voicemail prevention is on and the DeviceUtils device check returns false.
     * When prevention is off, short-circuit evaluation skips the device check.
     */
    public boolean isVoicemailBlockingActive() {
        return isPreventingVoicemailReception() && !DeviceUtils.isHuaweiDevice();
    }

    /**
     * Replaces any set stored earlier for the same listener rather than merging with it. Repeated
     * keys collapse into one entry in the HashSet, and a call with no keys stores an empty set.
     */
    public void addExemptions(SettingChangeListener listener, String... pref) {
        exemptions.put(listener, new HashSet<>(Arrays.asList(pref)));
    }

    /**
     * Removing a listener that was never added leaves the map unchanged.
     */
    public void removeExemptions(SettingChangeListener listener) {
        exemptions.remove(listener);
    }
}
