package com.dorbevex.android.webview;

import com.dorbevex.android.internal.object.campaigns.Campaign;

/**
 * The screen or view that shows a campaign's page: which campaign it is, and closing it.
 */
public interface CurrentCampaignAdapter {

    String getCampaignIdentifier();

    Campaign.CampaignType getCampaignInAppType();

    void onClose();
}
