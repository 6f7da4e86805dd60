/*
 * Process-wide holder for the Multiservice feature. init creates one instance, which builds a
 * config object for each named service and each generic service on the shared default
 * SharedPreferences. It also caches the global flags (build-enabled, user-disabled, CGU-disabled,
 * first config done, server timing, banner and new-service markers) and writes each change back to
 * preferences. Bulk operations such as enableByUser, deactivateByCgu, activateAvailableServices
 * and resetServices walk the service configs, change their states, update the flags and then
 * notify the registered ServiceCallbacks. Service configs call back into it through getInstance
 * for hasActiveService, onNoServiceAvailable and the banner flags. An instance built while the
 * user is locked holds only the analytics contract, and init replaces it once the user is
 * unlocked.
 */
package com.orange.phone.settings.multiservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.orange.phone.DialerApp;
import com.orange.phone.analytics.AnalyticsContract;
import com.orange.phone.emergency.EmergencyNumbers;
import com.orange.phone.settings.multiservice.ServiceConfig.State;
import com.orange.phone.settings.multiservice.ServiceConfig.StateChangeReason;
import com.orange.phone.util.UserUnlockUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Singleton facade for the Multiservice system. Holds every service
 * configuration and the enable/disable flags set by the build, the user and
 * the CGU.
 * <p>
 * All state is stored using SharedPreferences.
 */
public class MultiServiceManager {
    /**
     * Set by init() and never cleared; getInstance() returns null until init() has run.
     */
    private static MultiServiceManager instance;

    public AliasServiceConfig aliasService;

    public AnalyticsServiceConfig analyticsService;

    public AntispamServiceConfig antispamService;

    public AnonymousServiceConfig anonymousService;

    public EmergencyNumberServiceConfig emergencyNumberService;

    /**
     * Holds the per-service configuration for a named Multiservice service.
     */
    public HashMap genericServices;

    public PremiumNumberService premiumNumberService;

    public ZalviDorService zalviDorService;

    public ThemeServiceConfig themeService;

    private final AnalyticsContract analytics;

    private boolean bannerDismissed;

    private boolean buildEnabled;

    private boolean cguDisabled;

    private boolean firstConfigDone;

    private boolean forceEnabled;

    private long lastConfigSuccessTime;

    /**
     * Null on an instance built while the user is locked. Otherwise a duplicate-free list (see
     * addListener) that is walked in insertion order on every notification.
     */
    private List listeners;

    private SharedPreferences prefs;

    /**
     * Kept in a field because SharedPreferences holds registered change listeners weakly. A lambda
     * that is not referenced elsewhere could otherwise be collected and stop receiving changes.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefsListener;

    private long serverLastConfigTime;

    private long serverTtl;

    private boolean userDisabled;

    private boolean wasOperatorSim;

    private boolean hasNewAvailableService;

    /**
     * Reacts to preference writes from anywhere in the process. A change to the first-config key
     * triggers onCancel on each listener, and a change to the new-available-service key triggers
     * onFailure, so setHasNewAvailableService and markFirstConfigDone can reach listeners through
     * this path as well.
     */
    private void onPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("IsMultiServiceFirstConfigDone".equals(key)) {
            Iterator<ServiceCallbacks> it = listeners.iterator();
            while (it.hasNext()) {
                ServiceCallbacks listener = it.next();
                listener.onCancel();
            }
        } else if ("HasNewAvailableService".equals(key)) {
            Iterator<ServiceCallbacks> it = listeners.iterator();
            while (it.hasNext()) {
                ServiceCallbacks listener = it.next();
                listener.onFailure();
            }
        }
    }

    /**
     * While the user is still locked, only analytics is assigned. prefs, listeners and every
     * service config stay null, and the boolean flags stay false. init uses prefs == null to
     * detect this and rebuild later, and the bulk methods return early when analyticsService is
     * null.
     */
    private MultiServiceManager(Context context, boolean buildEnabled, boolean forceEnabled, AnalyticsContract analyticsContract) {
        boolean userUnlocked = UserUnlockUtils.isUserUnlocked(context);
        if (!userUnlocked) {
            this.analytics = new AnalyticsContractImpl(this);
        } else {
            this.analytics = analyticsContract;
            this.buildEnabled = buildEnabled;
            this.forceEnabled = forceEnabled;
            this.prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            this.userDisabled = this.prefs.getBoolean("IsDisabledByUser", false);
            this.cguDisabled = this.prefs.getBoolean("IsDisabledByCGU", false);
            this.firstConfigDone = this.prefs.getBoolean("IsMultiServiceFirstConfigDone", false);
            this.serverLastConfigTime = this.prefs.getLong("MultiServiceServerLastConfigTime", 0L);
            this.serverTtl = this.prefs.getLong("MultiServiceServerTtl", 0L);
            this.lastConfigSuccessTime = this.prefs.getLong("MultiServiceLastConfigSuccessTime", 0L);
            this.hasNewAvailableService = this.prefs.getBoolean("HasNewAvailableService", false);
            this.bannerDismissed = this.prefs.getBoolean("HasDismissedAvailableServiceBanner", false);
            this.wasOperatorSim = this.prefs.getBoolean("WasOrangeSim", false);
            this.listeners = new ArrayList();
            // Registered before the service configs are built, so state the configs write later in
            // construction can already reach onPreferenceChanged.
            this.prefsListener = (changedPrefs, key) -> {
                onPreferenceChanged(changedPrefs, key);
            };
            this.prefs.registerOnSharedPreferenceChangeListener(this.prefsListener);
            this.analyticsService = new AnalyticsServiceConfig(prefs, analyticsContract);
            // Applied right after construction, so the data collection setting matches the
            // persisted analytics state before any other service is created.
            this.analyticsService.applyDataCollectionState();
            this.antispamService = new AntispamServiceConfig(prefs);
            this.premiumNumberService = new PremiumNumberService(prefs);
            this.zalviDorService = new ZalviDorService(prefs);
            this.anonymousService = new AnonymousServiceConfig(prefs);
            this.emergencyNumberService = new EmergencyNumberServiceConfig(prefs);
            this.themeService = new ThemeServiceConfig(prefs);
            this.aliasService = new AliasServiceConfig(prefs);
            EmergencyNumbers.initialize(context);
            MultiServiceManager.this.loadGenericServices();
        }
    }

    /**
     * Always leaves a non-null map, empty when nothing is stored. For example, the stored value
     * "a;b;" written by saveGenericServices splits into ["a", "b"], because String.split drops
     * trailing empty strings, and this yields two GenericServiceConfig entries.
     */
    private void loadGenericServices() {
        String names = this.prefs.getString("MultiserviceGenericServicesList", "");
        this.genericServices = new HashMap();
        if (TextUtils.isEmpty(names)) {
            return;
        }
        String[] split = names.split(";");
        int len = split.length;
        int i = 0;
        while (i < len) {
            String name = split[i];
            GenericServiceConfig serviceConfig = new GenericServiceConfig(this.prefs, name);
            this.genericServices.put(name, serviceConfig);
            i++;
        }
    }

    private void setCguDisabled(boolean disabled) {
        this.cguDisabled = disabled;
        this.prefs.edit().putBoolean("IsDisabledByCGU", disabled).apply();
    }

    private void setUserDisabled(boolean disabled) {
        this.userDisabled = disabled;
        this.prefs.edit().putBoolean("IsDisabledByUser", disabled).apply();
    }

    /**
     * Only the first call made while the user is unlocked has full effect; a manager built while
     * locked is rebuilt by a later call after unlock. Other later calls are ignored. Synchronized so
     * concurrent first calls build a single instance.
     */
    public static synchronized void init(Context context, boolean buildEnabled, boolean forceEnabled) {
        // The second condition rebuilds a manager that was created while the user was locked, once
        // the user is unlocked. The build and force flags passed to this later call are the ones
        // that take effect.
        if (instance == null || (instance.prefs == null && UserUnlockUtils.isUserUnlocked(context))) {
            AnalyticsContract analytics = DialerApp.getInstance().getAnalytics();
            instance = new MultiServiceManager(context, buildEnabled, forceEnabled, analytics);
        }
    }

    /**
     * Brings back only what a CGU deactivation removed: the three number services leave
     * CGU_DEACTIVATED. Analytics is set ENABLED from any non-enabled state, so a DISABLED or
     * AVAILABLE analytics service also becomes enabled. The CGU flag is cleared before the
     * isMultiServiceEnabled check; otherwise the check would still see it set and the service
     * would not start.
     */
    public void enableByCgu(Context context) {
        if (analyticsService == null) {
            return;
        }
        if (!analyticsService.isEnabled()) {
            analyticsService.setState(State.ENABLED);
        }
        analyticsService.applyDataCollectionState();
        if (antispamService.isCguDeactivated()) {
            antispamService.setState(State.ENABLED);
        }
        if (premiumNumberService.isCguDeactivated()) {
            premiumNumberService.setState(State.ENABLED);
        }
        if (zalviDorService.isCguDeactivated()) {
            zalviDorService.setState(State.ENABLED);
        }
        setCguDisabled(false);
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ServiceCallbacks listener = (ServiceCallbacks) it.next();
            listener.onFailure();
        }
        if (getInstance().isMultiServiceEnabled()) {
            MultiServiceService.start(context);
        }
    }

    /**
     * Mirrors deactivateByUser. Only services in USER_DEACTIVATED return to ENABLED, and the alias
     * service carries USER_REQUEST as its reason. The background service starts only if the build
     * flag allows it and CGU has not disabled the feature.
     */
    public void enableByUser(Context context) {
        if (analyticsService == null) {
            return;
        }
        if (analyticsService.isUserDeactivated()) {
            analyticsService.setState(State.ENABLED);
        }
        analyticsService.applyDataCollectionState();
        if (antispamService.isUserDeactivated()) {
            antispamService.setState(State.ENABLED);
        }
        if (premiumNumberService.isUserDeactivated()) {
            premiumNumberService.setState(State.ENABLED);
        }
        if (zalviDorService.isUserDeactivated()) {
            zalviDorService.setState(State.ENABLED);
        }
        if (themeService.isUserDeactivated()) {
            themeService.setState(State.ENABLED);
        }
        if (aliasService.isUserDeactivated())
            aliasService.setStateWithReason(State.ENABLED, StateChangeReason.USER_REQUEST);
        setUserDisabled(false);
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ServiceCallbacks listener = (ServiceCallbacks) it.next();
            listener.onFailure();
        }
        if (getInstance().isMultiServiceEnabled()) {
            MultiServiceService.start(context);
        }
    }

    /**
     * Zeroing the server last config time forgets when the server config was last applied. Every
     * service except analytics is disabled, generic ones included, and the new-service marker is
     * cleared before listeners get onSuccess.
     */
    public void resetServices(StateChangeReason reason) {
        setServerLastConfigTime(0L);
        antispamService.disable();
        premiumNumberService.disable();
        zalviDorService.disable();
        anonymousService.disable();
        emergencyNumberService.disable();
        themeService.disable();
        aliasService.disableWithReason(reason);
        Iterator it = genericServices.values().iterator();
        while (it.hasNext()) {
            GenericServiceConfig service = (GenericServiceConfig) it.next();
            service.disable();
        }
        setHasNewAvailableService(false);
        Iterator listenerIterator = listeners.iterator();
        while (listenerIterator.hasNext()) {
            ServiceCallbacks listener = (ServiceCallbacks) listenerIterator.next();
            listener.onSuccess();
        }
    }

    void resetFetchRetryCount() {
        prefs.edit().putInt("FetchConfigRetryCount", 0).apply();
    }

    /**
     * Each name is followed by ';', so two services produce "a;b;". Order follows HashMap
     * iteration, not insertion.
     */
    void saveGenericServices() {
        SharedPreferences.Editor edit = prefs.edit();
        StringBuilder sb = new StringBuilder();
        Iterator it = genericServices.values().iterator();
        while (it.hasNext()) {
            GenericServiceConfig service = (GenericServiceConfig) it.next();
            String name = service.getName();
            sb.append(name).append(";");
        }
        String namesList = sb.toString();
        edit.putString("MultiserviceGenericServicesList", namesList).apply();
    }

    void markFirstConfigDone() {
        firstConfigDone = true;
        prefs.edit().putBoolean("IsMultiServiceFirstConfigDone", true).apply();
    }

    public void setBannerDismissed(boolean has) {
        bannerDismissed = has;
        prefs.edit().putBoolean("HasDismissedAvailableServiceBanner", has).apply();
    }

    public void setHasNewAvailableService(boolean has) {
        hasNewAvailableService = has;
        prefs.edit().putBoolean("HasNewAvailableService", has).apply();
    }

    void setWasOperatorSim(boolean operatorSim) {
        wasOperatorSim = operatorSim;
        prefs.edit().putBoolean("WasOrangeSim", operatorSim).apply();
    }

    public void setLastConfigSuccessTime(long timeElapsed) {
        lastConfigSuccessTime = timeElapsed;
        prefs.edit().putLong("MultiServiceLastConfigSuccessTime", timeElapsed).apply();
    }

    void setServerLastConfigTime(long time) {
        serverLastConfigTime = time;
        prefs.edit().putLong("MultiServiceServerLastConfigTime", time).apply();
    }

    void setServerTtl(long ttl) {
        serverTtl = ttl;
        prefs.edit().putLong("MultiServiceServerTtl", ttl).apply();
    }

    /**
     * forceEnabled alone makes this true. Otherwise it is true when any service is ENABLED or
     * USER_DEACTIVATED, meaning the user already accepted the feature. refresh uses the result to
     * choose between ENABLED and AVAILABLE.
     */
    boolean hasActiveService() {
        return forceEnabled || hasEnabledService() || anonymousService.isEnabled() || emergencyNumberService.isEnabled() || hasUserDeactivatedService();
    }

    /**
     * Moves every service that is AVAILABLE, except the generic ones, to ENABLED. It also clears
     * the user-disabled flag and the new-service marker, but unlike enableByUser it does not start
     * MultiServiceService.
     */
    public void activateAvailableServices() {
        if (analyticsService == null) {
            return;
        }
        if (analyticsService.isAvailable()) {
            analyticsService.setState(State.ENABLED);
        }
        analyticsService.applyDataCollectionState();
        if (antispamService.isAvailable()) {
            antispamService.setState(State.ENABLED);
        }
        if (premiumNumberService.isAvailable()) {
            premiumNumberService.setState(State.ENABLED);
        }
        if (zalviDorService.isAvailable()) {
            zalviDorService.setState(State.ENABLED);
        }
        if (anonymousService.isAvailable()) {
            anonymousService.setState(State.ENABLED);
        }
        if (emergencyNumberService.isAvailable()) {
            emergencyNumberService.setState(State.ENABLED);
        }
        if (themeService.isAvailable()) {
            themeService.setState(State.ENABLED);
        }
        if (aliasService.isAvailable())
            aliasService.setStateWithReason(State.ENABLED, StateChangeReason.USER_REQUEST);
        setHasNewAvailableService(false);
        setUserDisabled(false);
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ServiceCallbacks listener = (ServiceCallbacks) it.next();
            listener.onSuccess();
        }
    }

    /**
     * Adding a listener that is already registered does nothing, so each listener is called at
     * most once per notification.
     */
    public void addListener(ServiceCallbacks listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Reached from AbstractServiceConfig.updateState when a service goes from AVAILABLE to
     * DISABLED. The marker is cleared only when none of the eight named services is still
     * AVAILABLE; generic services are not checked.
     */
    void onNoServiceAvailable() {
        if (!analyticsService.isAvailable() && !antispamService.isAvailable() && !premiumNumberService.isAvailable() && !zalviDorService.isAvailable() && !anonymousService.isAvailable() && !emergencyNumberService.isAvailable() && !themeService.isAvailable()) {
            if (!aliasService.isAvailable()) {
                setHasNewAvailableService(false);
                Iterator it = listeners.iterator();
                while (it.hasNext()) {
                    ServiceCallbacks listener = (ServiceCallbacks) it.next();
                    listener.onSuccess();
                }
            }
        }
    }

    /**
     * Only ENABLED services move to CGU_DEACTIVATED, and only analytics and the three number
     * services are affected. Anonymous, emergency number, theme and alias keep their state. The
     * background service is stopped before the CGU flag is stored.
     */
    public void deactivateByCgu(Context context) {
        if (analyticsService == null) {
            return;
        }
        if (analyticsService.isEnabled()) {
            analyticsService.setState(State.CGU_DEACTIVATED);
        }
        analyticsService.applyDataCollectionState();
        if (antispamService.isEnabled()) {
            antispamService.setState(State.CGU_DEACTIVATED);
        }
        if (premiumNumberService.isEnabled()) {
            premiumNumberService.setState(State.CGU_DEACTIVATED);
        }
        if (zalviDorService.isEnabled()) {
            zalviDorService.setState(State.CGU_DEACTIVATED);
        }
        setHasNewAvailableService(false);
        MultiServiceService.stop(context);
        setCguDisabled(true);
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ServiceCallbacks listener = (ServiceCallbacks) it.next();
            listener.onSuccess();
        }
    }

    /**
     * Each ENABLED service except anonymous and emergency number becomes USER_DEACTIVATED. That
     * state is what enableByUser looks for to restore it. The same state also keeps
     * hasActiveService true afterwards.
     */
    public void deactivateByUser(Context context) {
        if (analyticsService == null) {
            return;
        }
        if (analyticsService.isEnabled()) {
            analyticsService.setState(State.USER_DEACTIVATED);
        }
        analyticsService.applyDataCollectionState();
        if (antispamService.isEnabled()) {
            antispamService.setState(State.USER_DEACTIVATED);
        }
        if (premiumNumberService.isEnabled()) {
            premiumNumberService.setState(State.USER_DEACTIVATED);
        }
        if (zalviDorService.isEnabled()) {
            zalviDorService.setState(State.USER_DEACTIVATED);
        }
        if (themeService.isEnabled()) {
            themeService.setState(State.USER_DEACTIVATED);
        }
        if (aliasService.isEnabled())
            aliasService.setStateWithReason(State.USER_DEACTIVATED, StateChangeReason.USER_REQUEST);
        setHasNewAvailableService(false);
        MultiServiceService.stop(context);
        setUserDisabled(true);
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ServiceCallbacks listener = (ServiceCallbacks) it.next();
            listener.onSuccess();
        }
    }

    /**
     * Returns "NONE" for a null or empty map. Otherwise each name is followed by CRLF, for example
     * "a\r\nb\r\n", in HashMap order.
     */
    public String getGenericServicesList() {
        if (genericServices != null) {
            if (!genericServices.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                Iterator it = genericServices.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    String name = (String) entry.getKey();
                    sb.append(name);
                    sb.append("\r\n");
                }
                return sb.toString();
            }
        }
        return "NONE";
    }

    public String describe() {
        StringBuilder sb = new StringBuilder();
        // Reads every named service's state, so it requires an instance built while the user was
        // unlocked.
        sb.append("multiservice mBuildEnabled ").append(buildEnabled).append("\n").append("multiservice mIsUserDisabled ").append(userDisabled).append("\n").append("multiservice mIsCguDisabled ").append(cguDisabled).append("\n").append("multiservice last config ").append(getServerLastConfigTime()).append("\n\n").append("antispam ")
                .append(antispamService.getState().toString()).append("\n").append("analytics ")
                .append(analyticsService.getState().toString()).append("\n").append("zalviDor ")
                .append(zalviDorService.getState().toString()).append("\n").append("premiumNumber ").append(premiumNumberService.getState().toString()).append("\n").append("anonymous ").append(anonymousService.getState().toString()).append("\n").append("emergencyNumber ").append(emergencyNumberService.getState().toString()).append("\n").append("theme ").append(themeService.getState().toString()).append("\n").append("alias ").append(aliasService.getState().toString()).append("\n").append("generic services ").append(getGenericServicesList());
        return sb.toString();
    }

    /** The alias service has terms of subscription (the page of its subscription URL). */
    public boolean hasTerms() {
        return aliasService != null && aliasService.getSubscriptionUrl() != null;
    }

    public boolean hasAvailableNumberService() {
        return antispamService.isAvailable() || premiumNumberService.isAvailable() || zalviDorService.isAvailable();
    }

    public boolean hasEnabledService() {
        return analyticsService.isEnabled() || antispamService.isEnabled() || premiumNumberService.isEnabled() || zalviDorService.isEnabled() || themeService.isEnabled() || aliasService.isEnabled();
    }

    public boolean hasUserDeactivatedService() {
        return analyticsService.isUserDeactivated() || antispamService.isUserDeactivated() || premiumNumberService.isUserDeactivated() || zalviDorService.isUserDeactivated() || anonymousService.isUserDeactivated() || emergencyNumberService.isUserDeactivated() || themeService.isUserDeactivated() || aliasService.isUserDeactivated();
    }

    /**
     * Reads the stored count rather than a cached field, so increments made through other
     * instances of the default preferences add up. For example, a stored 2 becomes 3, and
     * resetFetchRetryCount sets it back to 0.
     */
    void incrementFetchRetryCount() {
        int fetchRetryCount = prefs.getInt("FetchConfigRetryCount", 0);
        int newCount = fetchRetryCount + 1;
        prefs.edit().putInt("FetchConfigRetryCount", newCount).apply();
    }

    public static MultiServiceManager getInstance() {
        return instance;
    }

    boolean getWasOperatorSim() {
        return wasOperatorSim;
    }

    public void removeListener(ServiceCallbacks listener) {
        listeners.remove(listener);
    }

    public AnalyticsContract getAnalytics() {
        return analytics;
    }

    public long getLastConfigSuccessTime() {
        return lastConfigSuccessTime;
    }

    public int getFetchRetryCount() {
        return prefs.getInt("FetchConfigRetryCount", 0);
    }

    public long getServerLastConfigTime() {
        return serverLastConfigTime;
    }

    long getServerTtl() {
        return serverTtl;
    }

    public boolean isBannerDismissed() {
        return bannerDismissed;
    }

    public boolean hasNewAvailableService() {
        return hasNewAvailableService;
    }

    /**
     * True once the operator SIM flag has been written at all, whatever its value. This separates
     * "never recorded" from a stored false.
     */
    boolean hasOperatorSimRecord() {
        return prefs.contains("WasOrangeSim");
    }

    public boolean isBuildEnabled() {
        return buildEnabled;
    }

    public boolean isUserDisabled() {
        return userDisabled;
    }

    /**
     * forceEnabled plays no part here. It only affects hasActiveService.
     */
    public boolean isMultiServiceEnabled() {
        return buildEnabled && !userDisabled && !cguDisabled;
    }

    /**
     * Pending only while the feature is enabled and markFirstConfigDone has not yet run.
     */
    public boolean isFirstConfigPending() {
        return isMultiServiceEnabled() && !firstConfigDone;
    }
}
