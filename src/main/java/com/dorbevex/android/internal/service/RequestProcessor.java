/*
 * Turns queued intents into calls to the campaign server. schedule and loadCampaigns enqueue an
 * intent named after a RequestWorkerQueue$Action constant. Unless sync is stopped, onHandleIntent
 * dispatches on that action and logs any IOException or JSONException instead of throwing it.
 * sendLogs posts every unprocessed log with the device id, then marks those logs processed and
 * records the time. fetchCampaigns saves the server's campaigns and downloads the template of each
 * template campaign among them.
 */
package com.dorbevex.android.internal.service;

import android.content.Context;
import android.content.Intent;

import com.dorbevex.android.internal.CampaignHost;
import com.dorbevex.android.internal.Configuration;
import com.dorbevex.android.internal.database.Database;
import com.dorbevex.android.internal.logger.Log;
import com.dorbevex.android.internal.network.ApiClient;
import com.dorbevex.android.internal.network.TemplateManager;
import com.dorbevex.android.internal.object.campaigns.Campaign;
import com.dorbevex.android.internal.object.campaigns.InAppTemplateCampaign;
import com.dorbevex.android.internal.util.Clock;
import com.dorbevex.android.internal.util.Logger;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's exchanges with the campaign server, run by RequestService: sending the logs not sent
 * yet (POST logs), and loading the campaigns of this device (GET campaigns), with the templates of
 * template campaigns.
 */
public class RequestProcessor {

    private static final Logger logger = new Logger(RequestProcessor.class);

    private final Database database;
    private final SyncService syncService;

    public RequestProcessor(CampaignHost host) {
        database = host.getDatabase();
        syncService = host.getSyncService();
    }

    /** Asks for the logs to be sent: now, or once the send delay has passed. */
    public static void schedule(Context context, boolean now) {
        // When now is false and the send delay has not elapsed, nothing is enqueued and the logs
        // wait for a later call.
        if (now || Configuration.isSendDelayElapsed()) {
            RequestService.enqueueRequest(context, new Intent(RequestWorkerQueue$Action.EXECUTE_PENDING_ACTIONS.name()));
        }
    }

    public static void loadCampaigns(Context context) {
        RequestService.enqueueRequest(context, new Intent(RequestWorkerQueue$Action.LOAD_CAMPAIGNS.name()));
    }

    /** Offline (sync stopped), nothing is sent. */
    public void onHandleIntent(Intent intent) {
        // Intents that arrive while sync is stopped are dropped, not kept. SyncService.startSync
        // enqueues both requests again when the network returns.
        if (syncService.isStopped()) {
            return;
        }
        try {
            // An intent with any other action falls through both branches and does nothing.
            if (RequestWorkerQueue$Action.EXECUTE_PENDING_ACTIONS.name().equals(intent.getAction())) {
                sendLogs();
            } else if (RequestWorkerQueue$Action.LOAD_CAMPAIGNS.name().equals(intent.getAction())) {
                fetchCampaigns();
            }
        } catch (IOException | JSONException e) {
            logger.error("Request " + intent.getAction() + " failed", e);
        }
    }

    private void sendLogs() throws IOException, JSONException {
        List<Log> logs = database.getUnprocessedLogs();
        // With no unprocessed logs, no request is made and the last timestamp is left unchanged.
        if (logs.isEmpty()) {
            return;
        }
        JSONArray array = new JSONArray();
        for (Log log : logs) {
            // The date is sent as milliseconds since the epoch.
            array.put(new JSONObject().put("id", log.getId()).put("session", log.getSessionId())
                    .put("type", log.getType().name()).put("name", log.getName())
                    .put("date", log.getDate().getTime()).put("details", log.getDetails()));
        }
        ApiClient.post("logs", new JSONObject().put("device_id", Configuration.getDeviceId()).put("logs", array));
        // Logs are marked processed only after post returns. A thrown exception leaves them
        // unprocessed, to be sent with the next batch.
        database.markProcessed(logs);
        Configuration.setLastTimestamp(Clock.currentTimeMillis());
    }

    private void fetchCampaigns() throws IOException, JSONException {
        JSONObject answer = ApiClient.get("campaigns?device_id=" + Configuration.getDeviceId());
        // getJSONObject throws JSONException when "campaigns" is absent; onHandleIntent then logs
        // it and nothing is saved. The error callback logs each message and ignores the campaign
        // id.
        List<Campaign> campaigns = database.saveCampaigns(answer.getJSONObject("campaigns"),
                (campaignId, message) -> logger.error(message));
        for (InAppTemplateCampaign campaign : InAppTemplateCampaign.filterInAppTemplates(campaigns)) {
            TemplateManager.downloadTemplate(campaign);
        }
    }
}
