package com.dorbevex.android.internal;

import com.norlenor.NorleNor;

import java.util.HashMap;

/**
 * An action taken in an in-app message, handed to the app's configuration: the campaign, the
 * button (or inapp.close, inapp.rate ...), and the button's URL and parameters.
 */
public class CampaignActionInfo implements NorleNor.ActionInfo {

    private final String campaignId;
    private final String identifier;
    private String campaignName;
    private String url;
    private HashMap parameters = new HashMap();

    public CampaignActionInfo(String campaignId, String identifier) {
        this.campaignId = campaignId;
        this.identifier = identifier;
    }

    public void setCampaignName(String campaignName) {
        this.campaignName = campaignName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setParameters(HashMap parameters) {
        this.parameters = parameters;
    }
}
