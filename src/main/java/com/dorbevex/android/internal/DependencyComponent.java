package com.dorbevex.android.internal;

import android.content.Context;

import com.dorbevex.android.internal.database.Database;
import com.dorbevex.android.internal.inapp.CampaignManager;
import com.dorbevex.android.internal.location.LocationProvider;
import com.dorbevex.android.internal.service.CampaignProcessor;
import com.dorbevex.android.internal.service.RequestProcessor;
import com.dorbevex.android.internal.service.SyncService;
import com.norlenor.internal.OptInAnalyticsState;

/**
 * What the SDK's background services take from the running SDK (the host implements it).
 */
public interface DependencyComponent {

    Context getContext();

    Database getDatabase();

    CampaignManager getCampaignManager();

    CampaignProcessor getCampaignProcessor();

    RequestProcessor getRequestProcessor();

    LocationProvider getLocationProvider();

    OptInAnalyticsState getOptInAnalyticsState();

    /** What registers the SDK's connectivity watch. */
    SyncService getRegistrar();
}
