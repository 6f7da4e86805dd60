/*
 * Records the SDK's automatic logs. Each public method names one event and builds its details as a
 * small JSON string, then the synchronized log step checks the analytics opt-in, stamps the log
 * with the current session and time, stores it under a new id when a session exists, and passes it
 * to StorageService. startNewSession must run before logs get a session; until then they carry
 * session id -1 and are only passed on, never stored.
 */
package com.dorbevex.android.internal.logger;

import android.content.Context;

import com.dorbevex.android.internal.CampaignHost;
import com.dorbevex.android.internal.database.Database;
import com.dorbevex.android.internal.service.RequestProcessor;
import com.dorbevex.android.internal.service.StorageService;
import com.dorbevex.android.internal.util.Clock;
import com.norlenor.internal.OptInAnalyticsState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes the SDK's own logs (sessions, campaigns shown and answered, areas entered and left) into
 * the current session, and hands each to StorageService, which matches campaigns against it.
 * Nothing is logged while the user has opted out of analytics.
 */
public class EventManager {

    /** Milliseconds of inactivity after which a session ends. */
    static final int SESSION_TIMEOUT = 120000;

    private final Context context;
    private final Database database;
    private final OptInAnalyticsState optInState;
    /**
     * Null until the first startNewSession; each later call replaces it with a fresh session
     * rather than reusing it.
     */
    private Session session;

    public EventManager(CampaignHost host) {
        context = host.getContext();
        database = host.getDatabase();
        optInState = host.getOptInAnalyticsState();
    }

    /** Closes the sessions before it and starts a new one. */
    public synchronized void startNewSession() {
        StorageService.startCloseSessions(context);
        // The new session gets the 120000 ms inactivity timeout, and it is assigned before the
        // start log below so that log carries the new session's id.
        session = new Session(SESSION_TIMEOUT);
        StorageService.sendSession(context, session);
        log("FALogNameStartSession", null);
    }

    public void logCampaignDisplayed(String campaignId) {
        log("FALogNameCampaignDisplayed", campaign(campaignId, null, null));
    }

    public void logCampaignResumed(String campaignId) {
        log("FALogNameCampaignResumed", campaign(campaignId, null, null));
    }

    public void logCampaignClosed(String campaignId) {
        log("FALogNameCampaignClosed", campaign(campaignId, null, null));
    }

    public void logCampaignError(String campaignId, String message) {
        log("FALogNameCampaignError", campaign(campaignId, "error", message));
    }

    public void logButtonAction(String campaignId, String buttonId) {
        log("FALogNameButtonAction", campaign(campaignId, "button", buttonId));
    }

    public void logEvaluationPositive(String campaignId) {
        log("FALogNameEvaluationPositive", campaign(campaignId, null, null));
    }

    public void logEvaluationNegative(String campaignId) {
        log("FALogNameEvaluationNegative", campaign(campaignId, null, null));
    }

    public void logEvaluationRate(String campaignId) {
        log("FALogNameEvaluationRate", campaign(campaignId, null, null));
    }

    public void enterGeofence(String regionId) {
        log("FALogNameUserEnteredArea", region(regionId));
    }

    public void exitGeofence(String regionId) {
        log("FALogNameUserExitedArea", region(regionId));
    }

    /** Sends the waiting logs now. */
    public void flush() {
        RequestProcessor.schedule(context, true);
    }

    private synchronized void log(String name, String details) {
        // When opted out, the log is neither stored nor handed to StorageService.
        if (!optInState.getOptInAnalytics()) {
            return;
        }
        Log log = Log.create(session, Log.Type.AUTOMATIC, Clock.currentTimeMillis(), name, details);
        // Without a session the log is not stored and keeps id 0, but it still reaches
        // StorageService.
        if (session != null) {
            log.setId(database.getNextLogId());
            database.addLog(log);
        }
        StorageService.sendLog(context, log);
    }

    private static String campaign(String campaignId, String key, String value) {
        try {
            JSONObject details = new JSONObject().put("campaign", campaignId);
            // With a key the pair is added: ("c1", "button", "b2") gives an object with campaign
            // c1 and button b2. With a null key only the campaign remains, and org.json's put
            // drops a key whose value is null, so an error with a null message also carries only
            // the campaign.
            return (key == null ? details : details.put(key, value)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String region(String regionId) {
        try {
            return new JSONObject().put("region", regionId).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
