package com.dorbevex.android.internal.inapp;

import android.location.Location;

import com.dorbevex.android.internal.CampaignHost;
import com.dorbevex.android.internal.database.Database;
import com.dorbevex.android.internal.logger.Log;
import com.dorbevex.android.internal.network.TemplateManager;
import com.dorbevex.android.internal.object.campaigns.Campaign;
import com.dorbevex.android.internal.object.campaigns.InAppTemplateCampaign;
import com.dorbevex.android.internal.object.campaigns.trigger.LocationTrigger;
import com.dorbevex.android.internal.object.campaigns.trigger.Trigger;
import com.dorbevex.android.internal.util.Clock;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Decides which stored campaigns a log brings on: a campaign is current between its start and end
 * dates unless canceled; it matches when its triggers take the log (by name, or an empty log), its
 * event conditions hold, and, for a log of entering or leaving an area, its area triggers match.
 * Campaigns already shown are the ones to discard: they are not shown again for this log.
 */
public class CampaignManager {

    private final Database database;
    private List<Campaign> campaigns = new ArrayList<>();
    private Log evaluatedLog;

    public CampaignManager(CampaignHost host) {
        database = host.getDatabase();
    }

    /** Reads the current campaigns from the store. */
    public synchronized void refreshCampaigns() {
        Date now = new Date(Clock.currentTimeMillis());
        List<Campaign> current = new ArrayList<>();
        for (Campaign campaign : database.getCampaigns()) {
            boolean started = campaign.getStartDate() == null || !campaign.getStartDate().after(now);
            boolean ended = campaign.getEndDate() != null && campaign.getEndDate().before(now);
            if (started && !ended && !campaign.isCanceled()) {
                current.add(campaign);
            }
        }
        campaigns = current;
    }

    /** Counts, for each event condition, how often its event has been logged. */
    public synchronized void evaluateCampaigns(Log log, Location location) {
        evaluatedLog = log;
        for (Campaign campaign : campaigns) {
            for (Trigger trigger : campaign.getTriggerConditions()) {
                trigger.setOccurrences(database.countLogs(trigger.getEvent()));
            }
        }
    }

    /** The campaigns that the evaluated log, named logName, brings on at this location. */
    public synchronized List<Campaign> getMatchingCampaigns(Location location, String logName) {
        List<Campaign> matching = new ArrayList<>();
        if (evaluatedLog == null) {
            return matching;
        }
        for (Campaign campaign : campaigns) {
            if (campaign.hasTriggersConfig() && campaign.canDisplay(evaluatedLog)
                    && (campaign.getTriggersConfig().getRule() == null || campaign.matchesTriggers())
                    && (transition(logName) == 0 || campaign.getTriggerRules().isEmpty()
                        || campaign.matchesLocation(location, transition(logName)))) {
                matching.add(campaign);
            }
        }
        return matching;
    }

    /** Marks the campaigns whose area triggers the log (entering or leaving an area) matches. */
    public synchronized void evaluateTriggers(Log log, Location location) {
        int transition = transition(log.getName());
        if (transition == 0) {
            return;
        }
        for (Campaign campaign : campaigns) {
            if (campaign.hasTriggersConfig() && !campaign.getTriggerRules().isEmpty() && campaign.matchesLocation(location, transition)) {
                campaign.setTriggered(true);
                database.updateCampaign(campaign);
            }
        }
    }

    public synchronized List<Campaign> getCampaignsToDiscard() {
        List<Campaign> shown = new ArrayList<>();
        for (Campaign campaign : campaigns) {
            if (campaign.isViewed()) {
                shown.add(campaign);
            }
        }
        return shown;
    }

    public InAppTemplateCampaign getBannerCampaign() {
        return nextTemplate(true);
    }

    public InAppTemplateCampaign getEmbeddedCampaign() {
        return nextTemplate(false);
    }

    public void markDisplayed(InAppTemplateCampaign campaign) {
        campaign.setViewed(true);
        database.updateCampaign(campaign);
    }

    /** The first triggered banner (or embedded) template not shown yet whose template is cached. */
    private InAppTemplateCampaign nextTemplate(boolean banner) {
        refreshCampaigns();
        for (InAppTemplateCampaign campaign : InAppTemplateCampaign.filterInAppTemplates(campaigns)) {
            if ((banner ? campaign.isBanner() : campaign.isEmbedded()) && campaign.isTriggered() && !campaign.isViewed()
                    && TemplateManager.isTemplateAvailable(campaign)) {
                return campaign;
            }
        }
        return null;
    }

    private static int transition(String logName) {
        if ("FALogNameUserEnteredArea".equalsIgnoreCase(logName)) {
            return LocationTrigger.TRANSITION_ENTER;
        }
        if ("FALogNameUserExitedArea".equalsIgnoreCase(logName)) {
            return LocationTrigger.TRANSITION_EXIT;
        }
        return 0;
    }
}
