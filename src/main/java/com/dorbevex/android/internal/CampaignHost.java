/*
 * Builds the SDK's shared objects in one constructor from the app context and configuration, and
 * exposes them through getters so that every component reaches the same database, managers and
 * processors. Construction order matters: the static Configuration is set up first, then the
 * database, opt-in state, services and sync service, and only then the managers and processors
 * that receive this host. Creating the host also broadcasts the session intent, so each
 * construction opens a session. The getters only return fields set once in the constructor.
 */
package com.dorbevex.android.internal;

import android.content.Context;

import com.dorbevex.android.internal.database.Database;
import com.dorbevex.android.internal.inapp.CampaignManager;
import com.dorbevex.android.internal.listener.FaSdkReceiver;
import com.dorbevex.android.internal.location.LocationProvider;
import com.dorbevex.android.internal.location.LocationTracker;
import com.dorbevex.android.internal.logger.EventManager;
import com.dorbevex.android.internal.network.TemplateManager;
import com.dorbevex.android.internal.push.PushManager;
import com.dorbevex.android.internal.service.CampaignProcessor;
import com.dorbevex.android.internal.service.RequestProcessor;
import com.dorbevex.android.internal.service.ServiceManager;
import com.dorbevex.android.internal.service.SyncService;
import com.norlenor.NorleNor;
import com.norlenor.internal.OptInAnalyticsState;
import com.norlenor.internal.OptInNotificationsState;

/**
 * The running campaign SDK: the app's configuration and the SDK's collaborators, made once at the
 * app's start, which starts a session. NorleNorInternal hands it to each SDK component (activity,
 * receiver, service, view) as it starts.
 */
public class CampaignHost implements DependencyComponent {

    private final Context context;
    private final NorleNor.Configuration configuration;
    private final Database database;
    private final OptInAnalyticsState optInAnalyticsState;
    private final ServiceManager serviceManager;
    private final EventManager eventManager;
    private final CampaignManager campaignManager;
    private final CampaignProcessor campaignProcessor;
    private final RequestProcessor requestProcessor;
    private final SyncService syncService;
    private final PushManager pushManager;
    private final LocationProvider locationProvider;
    private final LocationTracker locationTracker;

    public CampaignHost(Context context, NorleNor.Configuration configuration) {
        // Keeps the application context rather than the caller's, so the host, which lives as long
        // as the app, holds no activity or service context.
        this.context = context.getApplicationContext();
        this.configuration = configuration;
        Configuration.initialize(this.context, Configuration.getPreferences(this.context));
        Configuration.setOptInNotificationsState(new OptInNotificationsState(this.context, configuration));
        // Turns the SDK on at every start, before any collaborator is built.
        Configuration.INSTANCE.setEnabled(true);
        TemplateManager.init(this.context);
        database = new Database(this.context);
        optInAnalyticsState = new OptInAnalyticsState(this.context, configuration);
        serviceManager = new ServiceManager(this.context);
        syncService = new SyncService(this.context);
        // The managers and processors receive this host while it is still being built, so they can
        // rely only on fields assigned above their own line.
        eventManager = new EventManager(this);
        // CampaignManager reads host.getDatabase() in its constructor, so database must be
        // assigned above this line; if this line moved earlier, the manager would keep null.
        campaignManager = new CampaignManager(this);
        pushManager = new PushManager(this);
        campaignProcessor = new CampaignProcessor(this);
        requestProcessor = new RequestProcessor(this);
        locationProvider = new LocationProvider(this.context);
        // This is the last field set, so the session broadcast below goes out only once every
        // getter returns a built object.
        locationTracker = new LocationTracker(this);
        // Each start of the SDK, with the app, opens a new session: FaSdkReceiver starts it.
        this.context.sendBroadcast(FaSdkReceiver.createIntent(this.context, "com.dorbevex.android.session"));
    }

    @Override
    public Context getContext() {
        // Always the application context taken in the constructor, never the context the caller
        // passed.
        return context;
    }

    public NorleNor.Configuration getConfiguration() {
        return configuration;
    }

    @Override
    public Database getDatabase() {
        return database;
    }

    /** The stored campaigns, as screens read them. */
    public Database getCampaignDeleter() {
        // Returns the same instance as getDatabase, since Database is also the store that screens
        // read campaigns from.
        return database;
    }

    @Override
    public OptInAnalyticsState getOptInAnalyticsState() {
        return optInAnalyticsState;
    }

    public ServiceManager getServiceManager() {
        return serviceManager;
    }

    public EventManager getEventManager() {
        return eventManager;
    }

    @Override
    public CampaignManager getCampaignManager() {
        return campaignManager;
    }

    @Override
    public CampaignProcessor getCampaignProcessor() {
        return campaignProcessor;
    }

    @Override
    public RequestProcessor getRequestProcessor() {
        return requestProcessor;
    }

    public SyncService getSyncService() {
        return syncService;
    }

    @Override
    public SyncService getRegistrar() {
        // Returns the same SyncService instance as getSyncService, under the name that
        // DependencyComponent uses.
        return syncService;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    @Override
    public LocationProvider getLocationProvider() {
        return locationProvider;
    }

    public LocationTracker getLocationTracker() {
        return locationTracker;
    }
}
