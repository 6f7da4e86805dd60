/*
 * Singleton preference store for the local reverse directory list: it records when the list was
 * last saved, for which MCC, and how many fetches in a row have failed, and it also performs the
 * fetch. init must run before getInstance, which otherwise returns null. fetchNumbers sends the
 * request, parses the reply, replaces the stored table, and only then updates the time and MCC, so
 * a parse failure leaves the old list and its metadata in place.
 */
package com.orange.phone.zalvidor.localreversedirectory;

import android.content.Context;

import com.orange.phone.database.LocalZalviDorTable;
import com.orange.phone.settings.PreferencesStore;
import com.orange.phone.settings.multiservice.BackendResponse;
import com.orange.phone.util.NumberInfoUtils;
import com.orange.phone.util.PhoneNumberCountryUtils;
import com.orange.phone.util.SimInfo;

import java.util.HashMap;
import java.util.Set;

import zalvidor.ZalviDorChange;
import app.remote.multiservice.MultiServiceClient;
import app.remote.multiservice.NumberInfoCache;

import org.json.JSONException;

/**
 * This {@link com.orange.phone.settings.PreferencesStore} class keeps track of the time stamp of the last update of the local
 * reverse directory list, the MCC it was fetched for and the retry count.
 */
public class LocalZalviDorPrefs extends PreferencesStore {
    private static LocalZalviDorPrefs instance;
    private final Context appContext;

    private LocalZalviDorPrefs(Context context) {
        super(context);
        appContext = context.getApplicationContext();
    }

    @Override
    public String getPrefsName() {
        return "LocalZalviDorList";
    }

    public static void init(Context context) {
        // Later calls keep the first instance, and the context passed to them is ignored.
        if (instance == null) {
            instance = new LocalZalviDorPrefs(context);
        }
    }

    public static LocalZalviDorPrefs getInstance() {
        return instance;
    }

    public long getLastUpdateTime() {
        return readLong("time", 0);
    }

    public void setLastUpdateTime(long time) {
        writeLong("time", time);
    }

    // Mobile Country Code of the SIM this list was fetched for
    private void setMcc(int mcc) {
        writeInteger("mcc", mcc);
    }

    public int getMcc() {
        return readInteger("mcc", 0);
    }

    public int getRetryCount() {
        return readInteger("RetryCount", 0);
    }

    void incrementRetryCount() {
        writeInteger("RetryCount", getRetryCount() + 1);
    }

    void resetRetryCount() {
        writeInteger("RetryCount", 0);
    }

    public void setServiceEnabled(boolean enable) {
        if (enable) {
            // Enabling forces a reschedule, which also zeroes the update time so the next periodic
            // run fetches again.
            LRDListPeriodicService.schedulePeriodicJob(appContext, true);
            NumberInfoCache.getInstance(appContext).reloadZalviDorRecords();
        } else {
            LRDListService.cancelPeriodicJob(appContext);
            NumberInfoCache.getInstance(appContext).clearCachedRecords();
        }
    }

    public boolean isAvailable() {
        return NumberInfoUtils.isTopSpamListActive();
    }

    public BackendResponse fetchNumbers(Context context, SimInfo request) {
        if (!isAvailable()) {
            // When the feature is inactive, code -11 is returned without any network call.
            return new BackendResponse("extractLRDNumbers", -11);
        }
        BackendResponse response = MultiServiceClient.send(context, "extractLRDNumbers", request, new HashMap<>());
        try {
            int mcc = PhoneNumberCountryUtils.getMccFromNumber(request.getMccMnc());
            Set<ZalviDorChange> numbers = LRDResponseParser.parseResponse(context, response.getJson());
            clearData(context);
            LocalZalviDorTable.saveAll(context, numbers);
            new StringBuilder().append("Save ").append(numbers.size()).append(" items");
            setLastUpdateTime(System.currentTimeMillis());
            setMcc(mcc);
        } catch (JSONException e) {
            return new BackendResponse("extractLRDNumbers", e);
        }
        // On success the server's own response is returned, so its code reaches deliverResult
        // unchanged.
        return response;
    }

    public void clearData(Context context) {
        LocalZalviDorTable.clear(context);
        // Resetting the time and MCC to 0 makes the periodic check treat the list as stale and as
        // not matching the SIM's MCC.
        setLastUpdateTime(0);
        setMcc(0);
    }
}
