/*
 * Handles three kinds of queued storage work, each tagged by an intent action: record a log, add a
 * session, or close every open session. The static senders all enqueue on job ID 5555, and
 * onHandleWork dispatches on the action once component initialization succeeds. A handled log may
 * run campaign evaluation, is skipped when it has no session, bumps the launch count on a
 * start-session log, and then schedules request processing. Closing a session sets its end date
 * from its last activity, writes one end-session log, and marks it closed in the database.
 * Sessions are stored only when analytics opt-in is on.
 */
package com.dorbevex.android.internal.service;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import androidx.core.app.FixJobIntentService;
import androidx.core.app.JobIntentService;

import com.norlenor.internal.FaInternalComponent;
import com.norlenor.internal.NorleNorInternal;
import com.norlenor.internal.OptInAnalyticsState;
import com.dorbevex.android.internal.Configuration;
import com.dorbevex.android.internal.DependencyComponent;
import com.dorbevex.android.internal.database.Database;
import com.dorbevex.android.internal.logger.Log;
import com.dorbevex.android.internal.logger.Session;
import com.dorbevex.android.internal.object.campaigns.Campaign;

import java.util.ArrayList;
import java.util.List;

public class StorageService extends FixJobIntentService implements FaInternalComponent {

    private OptInAnalyticsState optInState;
    private static final com.dorbevex.android.internal.util.Logger logger = new com.dorbevex.android.internal.util.Logger(StorageService.class);


    /**
     * The senders set these action strings and onHandleWork matches them with equals, so a change
     * must be made on both sides.
     */
    private static final String COM_DORBEVEX_INTERNAL_STORAGE_LOG = "com.dorbevex.internal.storage.LOG";
    private static final String COM_DORBEVEX_INTERNAL_STORAGE_ADD_SESSION = "com.dorbevex.internal.storage.ADD_SESSION";
    private static final String COM_DORBEVEX_INTERNAL_STORAGE_SESSION = "com.dorbevex.internal.storage.SESSION";
    private static final String COM_DORBEVEX_INTERNAL_STORAGE_CLOSE_SESSIONS =
            "com.dorbevex.internal.storage.CLOSE_SESSIONS";

    private Context context;

    private com.dorbevex.android.internal.location.LocationProvider locationProvider;
    private com.dorbevex.android.internal.inapp.CampaignManager campaignManager;
    private Database sessionDatabase;
    private CampaignProcessor campaignProcessor;

    /**
     * The Log class's canonical name serves as the extra key for log intents, in both sendLog and
     * onHandleWork.
     */
    private static final String logClassName = Log.class.getCanonicalName();

    @Override
    protected void onHandleWork(Intent intent) {
        if (!NorleNorInternal.componentInit(this)) {
            android.util.Log.d(getClass().getName(), "NorleNor SDK not initialized...");
            return;
        }

        // Log and add-session work need extras, but close-sessions does not. Any other action, or
        // missing extras, falls through and does nothing.
        String action = intent.getAction();
        Bundle args = intent.getExtras();
        if (COM_DORBEVEX_INTERNAL_STORAGE_LOG.equals(action) && args != null) {
            Log log = (Log) args.getParcelable(logClassName);
            if (log != null) {
                handleLog(log);
            } else {
                logger.error("Couldn't parcelable the Log...");
            }
        } else if (COM_DORBEVEX_INTERNAL_STORAGE_ADD_SESSION.equals(action) && args != null) {
            Session session = (Session) args.getParcelable(COM_DORBEVEX_INTERNAL_STORAGE_SESSION);
            addSession(session);
        } else if (COM_DORBEVEX_INTERNAL_STORAGE_CLOSE_SESSIONS.equals(action)) {
            closeSessions();
        }
    }

    /**
     * Each instance field the handlers rely on is assigned here, and the registrar's register call
     * runs every time init runs.
     */
    @Override
    public void init(DependencyComponent dependencyComponent) {
        context = dependencyComponent.getContext();
        locationProvider = dependencyComponent.getLocationProvider();
        sessionDatabase = dependencyComponent.getDatabase();
        campaignManager = dependencyComponent.getCampaignManager();
        campaignProcessor = dependencyComponent.getCampaignProcessor();
        optInState = dependencyComponent.getOptInAnalyticsState();

        dependencyComponent.getRegistrar().register();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * All three senders share job ID 5555, because JobIntentService requires one job ID per
     * service class.
     */
    public static void sendLog(Context context, Log log) {
        Intent logIntent = new Intent(context, StorageService.class);
        logIntent.setAction(COM_DORBEVEX_INTERNAL_STORAGE_LOG);
        logIntent.putExtra(logClassName, log);
        JobIntentService.enqueueWork(context, StorageService.class, 5555, logIntent);
    }

    public static void sendSession(Context context, Session session) {
        Intent sessionIntent = new Intent(context, StorageService.class);
        sessionIntent.setAction(COM_DORBEVEX_INTERNAL_STORAGE_ADD_SESSION);
        sessionIntent.putExtra(COM_DORBEVEX_INTERNAL_STORAGE_SESSION, session);
        JobIntentService.enqueueWork(context, StorageService.class, 5555, sessionIntent);
    }


    public static void startCloseSessions(Context context) {
        Intent intent = new Intent(context, StorageService.class);
        intent.setAction(COM_DORBEVEX_INTERNAL_STORAGE_CLOSE_SESSIONS);
        JobIntentService.enqueueWork(context, StorageService.class, 5555, intent);
    }

    /**
     * The duration is updated first, so the end-session log is written while the session still
     * counts as open. A row count of zero or less is only logged as a warning.
     */
    private void closeSession(long sessionLocalId) {
        //update session
        updateSessionDuration(sessionLocalId);

        int nbRows = sessionDatabase.closeSession(sessionLocalId);

        if (nbRows <= 0) {
            logger.warn("Failed to close session " + sessionLocalId + " : " + nbRows);
        }
    }

    /**
     * The end date comes from the session's last activity date. The isEndLogged flag ensures one
     * end-session log per session, and that log gets the next ID, is stored, and then goes through
     * handleLog like any other log.
     */
    private void updateSessionDuration(long sessionLocalId) {
        Session session = sessionDatabase.getSession(sessionLocalId);
        if (session == null) {
            logger.debug("update duration/end_date: no session with local id " +
                    "'" + sessionLocalId + "'");
            return;
        }
        session.setEndDate(sessionDatabase.getLastActivityDate(sessionLocalId));

        if (!session.isEndLogged()) {
            session.setEndLogged();


            Log log = Log.create(session, Log.Type.SYSTEM, session.getEndDate().getTime(), "FALogNameEndSession", null);
            log.setId(sessionDatabase.getNextLogId());
            sessionDatabase.addLog(log);
            handleLog(log);
        }
    }

    /**
     * Every log whose type is not AUTOMATIC passes. An AUTOMATIC log passes only when its name
     * matches one of four names, ignoring case, so an AUTOMATIC "falognamestartsession" passes and
     * any other AUTOMATIC name does not.
     */
    private static boolean shouldProcessLog(Log log) {
        return log.getType() != Log.Type.AUTOMATIC || "FALogNameUserEnteredArea".equalsIgnoreCase(
                log.getName()) || "FALogNameUserExitedArea".equalsIgnoreCase(log.getName()) ||
                "FALogNameStartSession".equalsIgnoreCase(log.getName()) ||
                "FALogNameDidReceiveTheCampaign".equalsIgnoreCase(log.getName());
    }

    private void handleLog(Log log) {
        // Campaigns are processed before the session check, so a log with session id -1 can still
        // trigger campaigns even though it is not counted or scheduled.
        if (shouldProcessLog(log)) {
            processCampaigns(log);
        }
        //discard logs without a session
        if (log.getSessionId() == -1) {
            logger.error("No session, discarding log \"" + log.getName() + "\"");
            return;
        }
        if ("FALogNameStartSession".equalsIgnoreCase(log.getName())) {
            Configuration.incrementAppLaunchCount();
            sessionDatabase.onSessionStarted();
        }

        RequestProcessor.schedule(context, false);
    }

    //Close all previous sessions
    private void closeSessions() {
        logger.debug("Closing all previous sessions");
        List<Session> sessions = sessionDatabase.getAllSessions();

        for (Session session : sessions) {
            if (session != null) {
                if (!session.isClosed()) {
                    logger.debug("closing session : " + session);
                    closeSession(session.getSessionLocalId());
                } else {
                    logger.debug("session already closed, do nothing :" + session);
                }
            } else {
                logger.warn("Null session");
            }
        }
    }

    /**
     * Campaigns are refreshed before evaluation, and matches are read after evaluateCampaigns but
     * before evaluateTriggers. Matches also in the discard list count as updated, and the rest are
     * new. For example, current {A,B} with discard {B,C} gives updated {B} and new {A}, while C is
     * ignored.
     */
    private void processCampaigns(Log log) {
        Location location = locationProvider.getLocation();
        campaignManager.refreshCampaigns();

        campaignManager.evaluateCampaigns(log, location);
        List<Campaign> currentCampaigns = campaignManager.getMatchingCampaigns(location,
                log.getName());

        campaignManager.evaluateTriggers(log, location);

        List<Campaign> oldCampaignsToDiscard = campaignManager.getCampaignsToDiscard();

        List<Campaign> updatedCampaignsToDisplay = new ArrayList<>(currentCampaigns);
        updatedCampaignsToDisplay.retainAll(oldCampaignsToDiscard);

        // This removes items from the list returned by getMatchingCampaigns in place, using each
        // campaign's equals.
        currentCampaigns.removeAll(oldCampaignsToDiscard);

        //Add new campaigns to the campaign processor
        campaignProcessor.addCampaigns(currentCampaigns);
        // A campaign that is updated and already viewed has its viewed flag cleared, so it can be
        // shown again. Every updated campaign is then written back to the database.
        for (Campaign updatedCampaign : updatedCampaignsToDisplay) {
            // reset the displayed flag of updated campaigns
            if (updatedCampaign.isViewed()) {
                updatedCampaign.setViewed(false);
            }
            // update the campaigns in DB
            sessionDatabase.updateCampaign(updatedCampaign);
        }
    }

    /**
     * Add session.
     */
    private void addSession(Session session) {
        // With analytics opt-in off, the session is dropped without being stored.
        if (optInState.getOptInAnalytics())
            sessionDatabase.addSession(session);
    }
}
