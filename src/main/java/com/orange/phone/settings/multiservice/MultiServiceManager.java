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
     * Stays null when the manager is built while the user is locked. Notifications walk this list
     * directly, so a callback must not add or remove listeners.
     */
    private List listeners;

    private SharedPreferences prefs;

    private SharedPreferences.OnSharedPreferenceChangeListener prefsListener;

    private long serverLastConfigTime;

    private long serverTtl;

    private boolean userDisabled;

    private boolean wasOperatorSim;

    private boolean hasNewAvailableService;

    /**
     * A change to the first-config flag is relayed to listeners as onCancel, and a change to the
     * new-service flag as onFailure. Any write to these keys in the default preferences triggers
     * it, including writes from this class.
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
     * Before the user unlocks, credential-protected preferences cannot be read. So only analytics
     * is set: prefs, listeners and every service field stay null, and the public methods that
     * check analyticsService return early. The analytics passed in is used only in the unlocked
     * branch.
     */
    private MultiServiceManager(Context context, boolean buildEnabled, boolean forceEnabled, AnalyticsContract analyticsContract) {
        boolean userUnlocked = UserUnlockUtils.isUserUnlocked2(context);
        if (!userUnlocked) {
            AnalyticsContract analyticsContractImpl = new AnalyticsContractImpl(this);
            this.analytics = analyticsContractImpl;
        } else {
            AnalyticsContract analyticsContract2 = analyticsContract;
            this.analytics = analyticsContract2;
            this.buildEnabled = buildEnabled;
            this.forceEnabled = forceEnabled;
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            this.prefs = sharedPreferences;
            SharedPreferences sharedPreferences2 = this.prefs;
            this.userDisabled = sharedPreferences2.getBoolean("IsDisabledByUser", false);
            SharedPreferences sharedPreferences3 = this.prefs;
            this.cguDisabled = sharedPreferences3.getBoolean("IsDisabledByCGU", false);
            SharedPreferences sharedPreferences4 = this.prefs;
            this.firstConfigDone = sharedPreferences4.getBoolean("IsMultiServiceFirstConfigDone", false);
            SharedPreferences sharedPreferences5 = this.prefs;
            this.serverLastConfigTime = sharedPreferences5.getLong("MultiServiceServerLastConfigTime", 0L);
            this.serverTtl = this.prefs.getLong("MultiServiceServerTtl", 0L);
            this.lastConfigSuccessTime = this.prefs.getLong("MultiServiceLastConfigSuccessTime", 0L);
            this.hasNewAvailableService = this.prefs.getBoolean("HasNewAvailableService", false);
            this.bannerDismissed = this.prefs.getBoolean("HasDismissedAvailableServiceBanner", false);
            this.wasOperatorSim = this.prefs.getBoolean("WasOrangeSim", false);
            // Created before the change listener is registered, because that callback iterates
            // this list.
            this.listeners = new ArrayList();
            SharedPreferences sharedPreferences6 = this.prefs;
            MultiServiceManager manager = this;
            this.prefsListener = (changedPrefs, key) -> {
                manager.onPreferenceChanged(changedPrefs, key);
            };
            sharedPreferences6.registerOnSharedPreferenceChangeListener(this.prefsListener);
            // Each service config reads its persisted state from prefs when built. instance is
            // still null here, so nothing reached from these steps may rely on getInstance().
            AnalyticsServiceConfig analyticsServiceConfig = new AnalyticsServiceConfig(prefs, analyticsContract2);
            this.analyticsService = analyticsServiceConfig;
            this.analyticsService.applyDataCollectionState();
            AntispamServiceConfig antispamServiceConfig = new AntispamServiceConfig(prefs);
            this.antispamService = antispamServiceConfig;
            PremiumNumberService premiumNumberService = new PremiumNumberService(prefs);
            this.premiumNumberService = premiumNumberService;
            ZalviDorService zalviDorService = new ZalviDorService(prefs);
            this.zalviDorService = zalviDorService;
            AnonymousServiceConfig anonymousServiceConfig = new AnonymousServiceConfig(prefs);
            this.anonymousService = anonymousServiceConfig;
            EmergencyNumberServiceConfig emergencyNumberServiceConfig = new EmergencyNumberServiceConfig(prefs);
            this.emergencyNumberService = emergencyNumberServiceConfig;
            ThemeServiceConfig themeServiceConfig = new ThemeServiceConfig(prefs);
            this.themeService = themeServiceConfig;
            AliasServiceConfig aliasServiceConfig = new AliasServiceConfig(prefs);
            this.aliasService = aliasServiceConfig;
            EmergencyNumbers.initialize(context);
            MultiServiceManager.this.loadGenericServices();
        }
    }

    /**
     * Rebuilds the map from the ';'-joined names written by saveGenericServices. An empty or
     * absent value leaves an empty map, never null. split drops trailing empty parts, so "a;b;"
     * gives a and b. A repeated name keeps only the last config built for it.
     */
    private void loadGenericServices() {
        SharedPreferences sharedPreferences = this.prefs;
        String names = sharedPreferences.getString("MultiserviceGenericServicesList", "");
        HashMap hashMap = new HashMap();
        this.genericServices = hashMap;
        boolean empty = TextUtils.isEmpty(names);
        if (empty) {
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

    /**
     * The field and the stored flag change together, so isMultiServiceEnabled matches what the
     * next launch reads back.
     */
    private void setCguDisabled(boolean disabled) {
        this.cguDisabled = disabled;
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putBoolean("IsDisabledByCGU", disabled).apply();
    }

    private void setUserDisabled(boolean disabled) {
        this.userDisabled = disabled;
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putBoolean("IsDisabledByUser", disabled).apply();
    }

    /**
     * Only the first call made while the user is unlocked has full effect; a manager built while
     * locked is rebuilt by a later call after unlock. Other later calls are ignored. Synchronized so
     * concurrent first calls build a single instance.
     */
    public static synchronized void init(Context context, boolean buildEnabled, boolean forceEnabled) {
        if (instance == null || (instance.prefs == null && UserUnlockUtils.isUserUnlocked2(context))) {
            AnalyticsContract analytics = DialerApp.getInstance().getAnalytics();
            instance = new MultiServiceManager(context, buildEnabled, forceEnabled, analytics);
        }
    }

    /**
     * Undoes deactivateByCgu. Analytics is enabled from any state, but the three number services
     * only if CGU-deactivated. Theme, alias, anonymous and emergency are not touched. The
     * background service restarts only when the build allows it and the user has not disabled
     * Multiservice.
     */
    public void enableByCgu(Context context) {
        if (analyticsService == null) {
            return;
        }
        boolean enabled = analyticsService.isEnabled();
        if (!enabled) {
            analyticsService.setState(State.ENABLED);
        }
        // Applied after every analytics state change so data collection follows the new state.
        analyticsService.applyDataCollectionState();
        boolean isCguDeactivated = antispamService.isCguDeactivated();
        if (isCguDeactivated) {
            antispamService.setState(State.ENABLED);
        }
        boolean isCguDeactivated2 = premiumNumberService.isCguDeactivated();
        if (isCguDeactivated2) {
            premiumNumberService.setState(State.ENABLED);
        }
        boolean isCguDeactivated3 = zalviDorService.isCguDeactivated();
        if (isCguDeactivated3) {
            zalviDorService.setState(State.ENABLED);
        }
        // Cleared before notifying, so listeners that query isMultiServiceEnabled see the new
        // value.
        setCguDisabled(false);
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ServiceCallbacks listener = (ServiceCallbacks) it.next();
            listener.onFailure();
        }
        MultiServiceManager multiServiceSingleton = getInstance();
        boolean multiServiceEnabled = multiServiceSingleton.isMultiServiceEnabled();
        if (multiServiceEnabled) {
            MultiServiceService.start(context);
        }
    }

    /**
     * Restores only services in USER_DEACTIVATED; anonymous and emergency keep their state. A CGU
     * deactivation still in force keeps the background service stopped.
     */
    public void enableByUser(Context context) {
        if (analyticsService == null) {
            return;
        }
        boolean userDeactivated = analyticsService.isUserDeactivated();
        if (userDeactivated) {
            analyticsService.setState(State.ENABLED);
        }
        analyticsService.applyDataCollectionState();
        boolean userDeactivated2 = antispamService.isUserDeactivated();
        if (userDeactivated2) {
            antispamService.setState(State.ENABLED);
        }
        boolean userDeactivated3 = premiumNumberService.isUserDeactivated();
        if (userDeactivated3) {
            premiumNumberService.setState(State.ENABLED);
        }
        boolean userDeactivated4 = zalviDorService.isUserDeactivated();
        if (userDeactivated4) {
            zalviDorService.setState(State.ENABLED);
        }
        boolean userDeactivated6 = themeService.isUserDeactivated();
        if (userDeactivated6) {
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
        MultiServiceManager multiServiceSingleton = getInstance();
        boolean multiServiceEnabled = multiServiceSingleton.isMultiServiceEnabled();
        if (multiServiceEnabled) {
            MultiServiceService.start(context);
        }
    }

    /**
     * Disables every service except analytics and resets the stored server config time to 0.
     * Generic services stay in the map; only their state changes.
     */
    public void resetServices(StateChangeReason reason) {
        setServerLastConfigTime(0L);
        antispamService.disable();
        premiumNumberService.disable();
        zalviDorService.disable();
        anonymousService.disable();
        emergencyNumberService.disable();
        themeService.disable();
        AliasServiceConfig aliasServiceConfig = aliasService;
        aliasServiceConfig.disableWithReason(reason);
        Iterator it = genericServices.values().iterator();
        while (it.hasNext()) {
            GenericServiceConfig service = (GenericServiceConfig) it.next();
            service.disable();
        }
        setHasNewAvailableService(false);
        Iterator it2 = listeners.iterator();
        while (it2.hasNext()) {
            ServiceCallbacks listener = (ServiceCallbacks) it2.next();
            listener.onSuccess();
        }
    }

    void resetFetchRetryCount() {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("FetchConfigRetryCount", 0).apply();
    }

    /**
     * Writes names as "a;b;" with a trailing separator, in HashMap order rather than insertion
     * order. An empty map stores "", which loadGenericServices reads as no services.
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
        SharedPreferences.Editor edit = prefs.edit();
        SharedPreferences.Editor putBoolean = edit.putBoolean("IsMultiServiceFirstConfigDone", true);
        putBoolean.apply();
    }

    public void setBannerDismissed(boolean has) {
        bannerDismissed = has;
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("HasDismissedAvailableServiceBanner", has).apply();
    }

    public void setHasNewAvailableService(boolean has) {
        hasNewAvailableService = has;
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("HasNewAvailableService", has).apply();
    }

    void setWasOperatorSim(boolean operatorSim) {
        wasOperatorSim = operatorSim;
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("WasOrangeSim", operatorSim).apply();
    }

    public void setLastConfigSuccessTime(long timeElapsed) {
        lastConfigSuccessTime = timeElapsed;
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong("MultiServiceLastConfigSuccessTime", timeElapsed).apply();
    }

    void setServerLastConfigTime(long time) {
        serverLastConfigTime = time;
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong("MultiServiceServerLastConfigTime", time).apply();
    }

    void setServerTtl(long ttl) {
        serverTtl = ttl;
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong("MultiServiceServerTtl", ttl).apply();
    }

    /**
     * forceEnabled counts as active even with no service on, and a user-deactivated service also
     * counts. refresh() uses this to enable a newly offered service directly instead of marking it
     * AVAILABLE.
     */
    boolean hasActiveService() {
        return forceEnabled || hasEnabledService() || anonymousService.isEnabled() || emergencyNumberService.isEnabled() || hasUserDeactivatedService();
    }

    /**
     * Promotes only AVAILABLE services to ENABLED and clears the user flag. A CGU deactivation
     * stays in force, and the background service is not started here.
     */
    public void activateAvailableServices() {
        if (analyticsService == null) {
            return;
        }
        boolean available = analyticsService.isAvailable();
        if (available) {
            analyticsService.setState(State.ENABLED);
        }
        analyticsService.applyDataCollectionState();
        boolean isAvailable = antispamService.isAvailable();
        if (isAvailable) {
            antispamService.setState(State.ENABLED);
        }
        boolean isAvailable2 = premiumNumberService.isAvailable();
        if (isAvailable2) {
            premiumNumberService.setState(State.ENABLED);
        }
        boolean isAvailable3 = zalviDorService.isAvailable();
        if (isAvailable3) {
            zalviDorService.setState(State.ENABLED);
        }
        boolean isAvailable4 = anonymousService.isAvailable();
        if (isAvailable4) {
            anonymousService.setState(State.ENABLED);
        }
        boolean isAvailable5 = emergencyNumberService.isAvailable();
        if (isAvailable5) {
            emergencyNumberService.setState(State.ENABLED);
        }
        boolean isAvailable6 = themeService.isAvailable();
        if (isAvailable6) {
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
     * Adding the same listener twice is a no-op, so each listener hears each event once.
     */
    public void addListener(ServiceCallbacks l) {
        boolean contains = listeners.contains(l);
        if (!contains) {
            boolean add = listeners.add(l);
        }
    }

    /**
     * Runs when an AVAILABLE service becomes DISABLED. The new-service flag is cleared only once
     * none of the eight fixed services is AVAILABLE; generic services are not checked.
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
     * Only ENABLED services move to CGU_DEACTIVATED, so user-deactivated ones keep their state and
     * enableByCgu leaves them off. Theme and alias are outside CGU handling.
     */
    public void deactivateByCgu(Context context) {
        if (analyticsService == null) {
            return;
        }
        boolean enabled = analyticsService.isEnabled();
        if (enabled) {
            analyticsService.setState(State.CGU_DEACTIVATED);
        }
        analyticsService.applyDataCollectionState();
        boolean isEnabled = antispamService.isEnabled();
        if (isEnabled) {
            antispamService.setState(State.CGU_DEACTIVATED);
        }
        boolean isEnabled2 = premiumNumberService.isEnabled();
        if (isEnabled2) {
            premiumNumberService.setState(State.CGU_DEACTIVATED);
        }
        boolean isEnabled3 = zalviDorService.isEnabled();
        if (isEnabled3) {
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
     * Moves every ENABLED service, theme and alias included, to USER_DEACTIVATED. Anonymous and
     * emergency keep their state. The background service is stopped regardless.
     */
    public void deactivateByUser(Context context) {
        if (analyticsService == null) {
            return;
        }
        boolean enabled = analyticsService.isEnabled();
        if (enabled) {
            analyticsService.setState(State.USER_DEACTIVATED);
        }
        analyticsService.applyDataCollectionState();
        boolean isEnabled = antispamService.isEnabled();
        if (isEnabled) {
            antispamService.setState(State.USER_DEACTIVATED);
        }
        boolean isEnabled2 = premiumNumberService.isEnabled();
        if (isEnabled2) {
            premiumNumberService.setState(State.USER_DEACTIVATED);
        }
        boolean isEnabled3 = zalviDorService.isEnabled();
        if (isEnabled3) {
            zalviDorService.setState(State.USER_DEACTIVATED);
        }
        boolean isEnabled4 = themeService.isEnabled();
        if (isEnabled4) {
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
     * Names each followed by CRLF, e.g. "a\r\nb\r\n", in HashMap order. Returns "NONE" when there
     * are no generic services or the map was never built.
     */
    public String getGenericServicesList() {
        HashMap hashMap = genericServices;
        if (hashMap != null) {
            if (!hashMap.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                Iterator it = genericServices.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    String str = (String) entry.getKey();
                    sb.append(str);
                    sb.append("\r\n");
                }
                String str2 = sb.toString();
                return str2;
            }
        }
        return "NONE";
    }

    /**
     * Reads every service field, so it needs a manager built while the user was unlocked.
     */
    public String describe() {
        StringBuilder sb = new StringBuilder();
        StringBuilder append = sb.append("multiservice mBuildEnabled ").append(buildEnabled).append("\n").append("multiservice mIsUserDisabled ").append(userDisabled).append("\n").append("multiservice mIsCguDisabled ").append(cguDisabled).append("\n").append("multiservice last config ").append(getServerLastConfigTime()).append("\n\n").append("antispam ");
        State state = antispamService.getState();
        String stateString = state.toString();
        StringBuilder append2 = append.append(stateString).append("\n").append("analytics ");
        State state3 = analyticsService.getState();
        String stateString3 = state3.toString();
        StringBuilder append3 = append2.append(stateString3).append("\n").append("zalviDor ");
        State state5 = zalviDorService.getState();
        append3.append(state5.toString()).append("\n").append("premiumNumber ").append(premiumNumberService.getState().toString()).append("\n").append("anonymous ").append(anonymousService.getState().toString()).append("\n").append("emergencyNumber ").append(emergencyNumberService.getState().toString()).append("\n").append("theme ").append(themeService.getState().toString()).append("\n").append("alias ").append(aliasService.getState().toString()).append("\n").append("generic services ").append(getGenericServicesList());
        String s = sb.toString();
        return s;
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
     * apply() updates the in-memory preferences at once, so back-to-back calls count 1, 2, 3 even
     * before the disk write finishes.
     */
    void incrementFetchRetryCount() {
        SharedPreferences sharedPreferences = prefs;
        int fetchRetryCount = sharedPreferences.getInt("FetchConfigRetryCount", 0);
        int newCount = fetchRetryCount + 1;
        SharedPreferences.Editor edit = prefs.edit();
        SharedPreferences.Editor putInt = edit.putInt("FetchConfigRetryCount", newCount);
        putInt.apply();
    }

    public static MultiServiceManager getInstance() {
        return instance;
    }

    boolean getWasOperatorSim() {
        return wasOperatorSim;
    }

    public void removeListener(ServiceCallbacks l) {
        boolean remove = listeners.remove(l);
    }

    public AnalyticsContract getAnalytics() {
        return analytics;
    }

    public long getLastConfigSuccessTime() {
        return lastConfigSuccessTime;
    }

    public int getFetchRetryCount() {
        SharedPreferences sharedPreferences = prefs;
        int fetchRetryCount = sharedPreferences.getInt("FetchConfigRetryCount", 0);
        return fetchRetryCount;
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
     * Tells a stored false apart from no record at all; getWasOperatorSim() returns false in both
     * cases.
     */
    boolean hasOperatorSimRecord() {
        SharedPreferences sharedPreferences = prefs;
        boolean contains = sharedPreferences.contains("WasOrangeSim");
        return contains;
    }

    public boolean isBuildEnabled() {
        return buildEnabled;
    }

    public boolean isUserDisabled() {
        return userDisabled;
    }

    /**
     * forceEnabled does not count here; it only affects hasActiveService().
     */
    public boolean isMultiServiceEnabled() {
        return buildEnabled && !userDisabled && !cguDisabled;
    }

    /**
     * The first-config flag is persisted, so once markFirstConfigDone has run this stays false
     * across restarts.
     */
    public boolean isFirstConfigPending() {
        return isMultiServiceEnabled() && !firstConfigDone;
    }
}
