/*
 * Routes the campaigns a log matched by their kind, and shows queued campaigns one after another.
 * addCampaigns saves non-popup templates as triggered and hands notification campaigns to
 * PushManager. Every other campaign is sent through CampaignService as an ACTION_ADD intent.
 * onHandleIntent appends the identifier to the waiting queue without duplicates and then calls
 * showNext. showNext pauses while ServiceManager's activityRunning flag is set; the SHOW_NEXT
 * intent that ServiceManager.onActivityClosed sends resumes it.
 */
package com.dorbevex.android.internal.service;

import android.content.Context;
import android.content.Intent;

import com.dorbevex.android.internal.CampaignHost;
import com.dorbevex.android.internal.database.Database;
import com.dorbevex.android.internal.object.campaigns.Campaign;
import com.dorbevex.android.internal.object.campaigns.InAppTemplateCampaign;
import com.dorbevex.android.internal.push.PushManager;
import com.dorbevex.android.internal.util.Logger;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/**
 * Shows the campaigns that a log matched, one screen at a time: banner and embedded templates are
 * marked triggered for their views, notification campaigns are posted, the others wait in line
 * and are shown by CampaignService whenever no SDK screen is up.
 */
public class CampaignProcessor {

    static final String ACTION_ADD = "com.dorbevex.internal.campaign.ADD";
    static final String ACTION_SHOW_NEXT = "com.dorbevex.internal.campaign.SHOW_NEXT";
    static final String EXTRA_CAMPAIGN_ID = "com.dorbevex.internal.CAMPAIGN_ID";

    private static final Logger logger = new Logger(CampaignProcessor.class);

    private final Context context;
    private final Database database;
    private final ServiceManager serviceManager;
    private final PushManager pushManager;
    /**
     * The queue holds identifiers, so each campaign is reloaded from the database at show time and
     * a cancellation made meanwhile is seen. The synchronized onHandleIntent guards this
     * ArrayDeque.
     */
    private final Deque<String> waiting = new ArrayDeque<>();

    public CampaignProcessor(CampaignHost host) {
        context = host.getContext();
        database = host.getDatabase();
        serviceManager = host.getServiceManager();
        pushManager = host.getPushManager();
    }

    /**
     * This intent carries no identifier, so onHandleIntent adds nothing and only tries to show the
     * next waiting campaign.
     */
    static Intent createShowNextIntent() {
        return new Intent(ACTION_SHOW_NEXT);
    }

    public void addCampaigns(List<Campaign> campaigns) {
        for (Campaign campaign : campaigns) {
            // Popup templates fail this test and take the last branch, so they queue like the
            // other in-app campaigns.
            if (campaign instanceof InAppTemplateCampaign && !((InAppTemplateCampaign) campaign).isPopup()) {
                campaign.setTriggered(true);
                database.updateCampaign(campaign);
            } else if (campaign.getType() == Campaign.CampaignType.LOCAL_NOTIFICATION) {
                pushManager.notify(campaign);
            } else {
                CampaignService.enqueueCampaign(context, new Intent(ACTION_ADD).putExtra(EXTRA_CAMPAIGN_ID, campaign.getIdentifier()));
            }
        }
    }

    public synchronized void onHandleIntent(Intent intent) {
        if (ACTION_ADD.equals(intent.getAction())) {
            String identifier = intent.getStringExtra(EXTRA_CAMPAIGN_ID);
            // A campaign matched twice before it is shown waits only once. Once it has been
            // polled, it can be queued again.
            if (identifier != null && !waiting.contains(identifier)) {
                waiting.add(identifier);
            }
        }
        showNext();
    }

    private void showNext() {
        // Skipped entries do not end the loop. For example, with waiting holding [a, b] and a
        // canceled, a is dropped, b is shown, and the method returns.
        while (!serviceManager.activityRunning.get() && !waiting.isEmpty()) {
            Campaign campaign = database.getCampaign(waiting.poll());
            if (campaign != null && !campaign.isCanceled()) {
                logger.debug("Showing campaign " + campaign.getIdentifier());
                // The campaign is saved as viewed before show runs.
                campaign.setViewed(true);
                database.updateCampaign(campaign);
                campaign.show(context);
                // At most one campaign is shown per call; the next one waits for another intent.
                return;
            }
        }
    }
}
