/*
 * Singleton store for the top spam list feature, kept in the "TopSpamList" preference file: the
 * enabled switch, the MCC and time of the last successful download, and a retry counter.
 * downloadTopSpamList calls the backend, parses the reply, and replaces the local table and
 * records time and MCC only when the parse succeeds. getSpamType answers only when the feature is
 * on and an MCC has been stored. Changing the enabled setting through BooleanPreference notifies
 * onSettingChanged, which schedules or cancels the periodic job. initialize must run before
 * getInstance, which returns null until then.
 */
package com.orange.phone.spam.topspamlist;

import android.content.Context;

import com.orange.phone.analytics.MultiserviceEventTag;
import com.orange.phone.database.TopSpamListTable;
import com.orange.phone.zalvidor.localreversedirectory.LocalZalviDorPrefs;
import com.orange.phone.settings.BooleanPreference;
import com.orange.phone.settings.DiallerTimers;
import com.orange.phone.settings.PreferencesStore;
import com.orange.phone.settings.SettingChangeListener;
import com.orange.phone.settings.multiservice.BackendResponse;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.spam.SpamTypeEnum;
import com.orange.phone.util.PhoneNumberCountryUtils;
import com.orange.phone.util.SimInfo;

import app.remote.multiservice.MultiServiceClient;
import app.remote.multiservice.PhoneNumber;

import spamlist.SpamEntry;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;

public class TopSpamListPreferences extends PreferencesStore implements SettingChangeListener {
    /**
     * Set once by initialize; later calls, whatever their context or firstTime value, change
     * nothing.
     */
    private static TopSpamListPreferences instance;
    private final Context appContext;

    private static final String MCC = "mcc";
    private static final String TIME = "time";
    private static final String RETRY_COUNT = "RetryCount";
    private static final String ENABLE_PREF = "EnableTopSpamList";

    private TopSpamListPreferences(Context context, boolean firstTime) {
        super(context);
        appContext = context.getApplicationContext();
        if (firstTime) {
            // On first use the switch is forced on, overwriting any stored value.
            writeBoolean(ENABLE_PREF, true);
        }
    }

    public BooleanPreference getEnabledPreference() {
        return BooleanPreference.getOrCreate(mPreferences, ENABLE_PREF, true, this);
    }

    public boolean isEnabled() {
        // Reads the same key and default as isTopSpamListEnabled.
        return BooleanPreference.load(mPreferences, ENABLE_PREF, true, this);
    }

    public void resetEnabledSetting() {
        BooleanPreference.save(mPreferences, ENABLE_PREF, true, this);
    }

    public BackendResponse downloadTopSpamList(final Context context, final SimInfo request) {
        if (!isEnabled()) {
            // Returns -11 without any network call; GetTopSpamListTask treats it as an error that
            // is not retried.
            return new BackendResponse("getSpamTopList", -11);
        }
        BackendResponse response = MultiServiceClient.send(context, "getSpamTopList", request, new HashMap<>());
        try {
            int mcc = PhoneNumberCountryUtils.getMccFromNumber(request.getMccMnc());
            // A reply without JSON is returned with its own code, and the stored list, time and
            // MCC stay as they were.
            if (response.getJson() == null) {
                return response;
            }
            // Parsing before reset means a bad reply throws while the old list is still in place.
            Set<SpamEntry> spamNumbers = TopSpamListParser.parseResponse(context, response.getJson());
            // Reset clears the table and zeroes time and MCC, then the new entries and fresh
            // values are written; reversing these steps would wipe the new list. Between reset and
            // insert, lookups see an empty table.
            reset(context);
            TopSpamListTable.insertSpamNumbers(context, spamNumbers);
            setLastUpdateTime(System.currentTimeMillis());
            saveMcc(mcc);
            return response;
        } catch (JSONException e) {
            // The JSON error becomes an error response whose code the task inspects; the old list
            // is kept since reset has not run.
            return new BackendResponse("getSpamTopList", e);
        }
    }

    private void saveMcc(int mcc) {
        writeInteger(MCC, mcc);
    }

    public void reset(final Context context) {
        TopSpamListTable.clearSpamList(context);
        setLastUpdateTime(0);
        // A stored MCC of 0 makes getSpamType return null until the next successful download.
        saveMcc(0);
    }

    public static void initialize(final Context context, boolean firstTime) {
        if (instance == null) {
            instance = new TopSpamListPreferences(context, firstTime);
        }
    }

    public static TopSpamListPreferences getInstance() {
        return instance;
    }

    public boolean isTopSpamListEnabled() {
        return BooleanPreference.load(mPreferences, ENABLE_PREF, true, this);
    }

    public long getLastUpdateTime() {
        return readLong(TIME, 0);
    }

    public void setLastUpdateTime(long time) {
        writeLong(TIME, time);
    }

    public int getRetryCount() {
        return readInteger(RETRY_COUNT, 0);
    }

    public int getMcc() {
        return readInteger(MCC, 0);
    }

    void resetRetryCount() {
        writeInteger(RETRY_COUNT, 0);
    }

    void incrementRetryCount() {
        // The increment reads then writes, so two concurrent callers can lose one count.
        writeInteger(RETRY_COUNT, getRetryCount() + 1);
    }

    @Override
    public String getPrefsName() {
        return "TopSpamList";
    }

    @Override
    public void onSettingChanged(String key, Object oldVal, Object newVal) {
        // The cast expects a Boolean, matching the ENABLE_PREF preference that registers this
        // listener.
        boolean enabled = (Boolean) newVal;
        MultiServiceManager multiServiceManager = MultiServiceManager.getInstance();
        multiServiceManager.getAnalytics().trackEvent(enabled ? MultiserviceEventTag.ANTISPAM_DISCONNECT_MODE_ACTIVATION : MultiserviceEventTag.ANTISPAM_DISCONNECT_MODE_DEACTIVATION);
        if (enabled) {
            // Overwrite true cancels any pending periodic job and zeroes the update time, so
            // enabling triggers a fresh download.
            TopSpamListPeriodicService.schedulePeriodic(appContext, true);
        } else {
            TopSpamListService.cancelPeriodic(appContext);
        }
        LocalZalviDorPrefs.getInstance().setServiceEnabled(enabled);
    }

    public boolean isUpdateNeeded() {
        // True when the time since the last update exceeds the banner delay; after reset the time
        // is 0, so it is true.
        return (System.currentTimeMillis() - getLastUpdateTime()) > DiallerTimers.getInstance().getShowOutdatedSpamBannerDelay();
    }

    public SpamTypeEnum getSpamType(final Context context, final PhoneNumber phoneNumber) {
        if (!isEnabled()) {
            return null;
        }
        if (phoneNumber == null) {
            return null;
        }
        // 0 is the default and what reset writes, so it means no successful download since.
        if (getMcc() == 0) { // no known sim mcc
            return null;
        }
        return TopSpamListTable.getSpamType(context, phoneNumber);
    }
}
