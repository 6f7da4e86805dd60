package com.dorbevex.android.internal.database;

import com.dorbevex.android.internal.object.campaigns.Campaign;

/**
 * The stored campaigns, as a campaign deletes itself from them.
 */
public interface CampaignDatabase {

    boolean deleteCampaign(Campaign campaign);
}
