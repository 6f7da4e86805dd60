/*
 * Keeps the app's registry of spheres, indexed both by name and by phone account, and tracks which
 * one is current, with the current name persisted in SphereSettings. init must run once before
 * getInstance returns anything. Spheres enter through saveSphere, which registers them and picks
 * the current one, and leave through unregisterSphere, which falls back to another sphere.
 * switchSphere applies the new sphere's theme, runs a resume callback, logs analytics and notifies
 * the theme listener. As a ThemeManager listener and the process-wide SphereConfig, the singleton
 * also receives theme callbacks and forwards most interface getters and setters to the current
 * sphere.
 */
package com.orange.phone.sphere;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.telecom.PhoneAccountHandle;
import android.util.ArrayMap;
import android.view.View;

import com.orange.phone.calllog.filter.CallLogFilterId;
import com.orange.phone.sphere.provider.SphereSettings;
import com.orange.phone.themes.EmbeddedTheme;
import com.orange.phone.util.NetworkUtils;

import analytics.AnalyticsExtras;
import listeners.ThemeChangeListener;
import themes.manager.ThemeManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Per-sphere getters and setters take a name: a registered sphere is changed in memory, and any
 * other name goes to SphereSettings.
 */
public class SphereManager2 implements SphereConfig {
    /**
     * Stays null until init runs, then is never replaced.
     */
    private static SphereManager2 instance;
    /**
     * Sphere id to sphere. Several fallbacks take the first value in this map's iteration order.
     */
    private final Map spheresByName = new ArrayMap<>();
    /**
     * Phone account to owning sphere. If two spheres list the same account, the later registration
     * wins because put overwrites.
     */
    private final Map spheresByAccount = new ArrayMap<>();
    /**
     * Placeholder with zero values and empty lists. It is never put into either map and is used
     * when no registered sphere applies.
     */
    private final Sphere emptySphere;
    private final ThemeManager themeManager;
    private final CallLogFilterUpdater notifier;
    /**
     * Never null: starts as the placeholder and only ever holds a registered sphere or the
     * placeholder.
     */
    private Sphere currentSphere;
    /**
     * A short-lived sphere name; hasPendingSphere treats it as valid for 3000 ms after
     * pendingSetTime.
     */
    private String pendingSphereName;
    private long pendingSetTime;
    /**
     * Written only by setAutoSelect and read only by isPendingFlag.
     */
    private boolean pendingFlag;
    private ThemeChangeListener themeChangeListener;
    /**
     * Compared against sphere timestamps in isSphereExpired; it is not written in this class.
     */
    public static long lastSwitchTime;
    private final SphereSettings store;

    /**
     * Registering with ThemeManager routes onColorChanged and onThemeApplied to this manager.
     */
    private SphereManager2(Context context) {
        store = SphereSettings.getInstance(context);
        emptySphere = new SphereImpl(
                store,
                "empty",
                0,
                0,
                0,
                new ArrayList<>(),
                new ArrayList<>(),
                "",
                false);
        currentSphere = emptySphere;
        notifier = new CallLogFilterUpdater(this);
        themeManager = ThemeManager.getInstance();
        themeManager.addListener(this);
    }

    /**
     * Fails without side effects if the target is already current or not registered; only a
     * successful switch persists the new name.
     */
    private boolean switchToSphere(String sphereName) {
        if (currentSphere.getSphereId().equals(sphereName)) {
            new StringBuilder().append("Cannot switch to the current sphere: ").append(sphereName);
            return false;
        }
        Sphere newSphere = (Sphere) spheresByName.get(sphereName);
        if (newSphere == null) {
            new StringBuilder().append("Cannot switch to a missing sphere: ").append(sphereName);
            return false;
        }
        currentSphere = newSphere;
        store.setSphere(currentSphere.getSphereId());
        return true;
    }

    /**
     * Clears the name on every call, even when it has expired, so a pending name affects at most
     * one read.
     */
    private String consumePendingSphere() {
        String name = hasPendingSphere() ? pendingSphereName : null;
        pendingSphereName = null; // use-once
        return name;
    }

    /**
     * The result follows SPHERE_NAMES order and skips names that are not registered. It needs init
     * to have run.
     */
    public static List getAllSpheres() {
        List spheres = new ArrayList<>();
        SphereManager2 manager = getInstance();
        for (String key : (List<String>) SPHERE_NAMES) {
            Sphere sphere = manager.getSphereByName(key);
            if (sphere != null) {
                spheres.add(sphere);
            }
        }
        return spheres;
    }

    public static List collectAccounts(List spheres) {
        List accounts = new ArrayList<>();
        for (Sphere sphere : (List<Sphere>) spheres) {
            accounts.addAll(sphere.getAccounts());
        }
        return accounts;
    }

    /**
     * Only the first call creates the manager, so later contexts are ignored. getInstance returns
     * null until this has run. The manager is also the process-wide SphereConfig.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new SphereManager2(context);
            SphereManager.setInstance(instance);
        }
    }

    /**
     * Only these three fixed names count as built-in, whether or not they are registered.
     */
    public static boolean isBuiltInSphere(String name) {
        return "default".equals(name) || "sim_1".equals(name) || "sim_2".equals(name);
    }

    /**
     * The progress overlay is started before recreate so it covers the restart.
     */
    private static void restartActivity(Activity activity) {
        OverlayProgressBarActivity.start(activity);
        activity.recreate();
    }

    @Override
    public void setAlias(String filter) {
        SphereValues.setName(this, filter);
    }

    /**
     * Chooses the current sphere in three steps. If the stored name is "empty", the new sphere
     * becomes current and is persisted. If the stored name matches, it becomes current without
     * persisting. If current is still the placeholder, it takes the new sphere anyway. Example:
     * store holds "sim_1" and "default" registers first, so "default" becomes current and "sim_1"
     * stays stored. When "sim_1" registers later, it becomes current.
     */
    private void registerSphere(Sphere registered) {
        spheresByName.put(registered.getSphereId(), registered);
        for (PhoneAccountHandle account : (List<PhoneAccountHandle>) registered.getAccounts()) {
            spheresByAccount.put(account, registered);
        }

        if ("empty".equals(store.getSphere())) {
            // Switch to loaded sphere
            currentSphere = registered;
            store.setSphere(currentSphere.getSphereId());
        } else if (registered.getSphereId().equals(store.getSphere())) {
            currentSphere = registered;
        }
        if ("empty".equals(currentSphere.getSphereId())) { // Use registered sphere when switching from empty sphere
            currentSphere = registered;
        }
        // Call log filters are refreshed after every registration, since the set of spheres has
        // changed.
        notifier.updateAll();
        new StringBuilder().append("register new sphere, sphere = ").append(registered.getSphereId()).append(", themeId = ")
                .append(registered.getColor()).append(", currentSphere = ").append(currentSphere.getSphereId())
                .append(", currentThemeId = ").append(currentSphere.getColor());
    }

    /**
     * Alias and SIM spheres have fixed icons. Any other sphere gets the selected icon only when
     * more than one sphere is registered and it is shown.
     */
    public static int getSphereIconResource(Sphere sphere) {
        switch (sphere.getSphereId()) {
            case "alias":
                return SphereResources.ICON_ALIAS;
            case "sim_1":
                return SphereResources.ICON_SIM_1;
            case "sim_2":
                return SphereResources.ICON_SIM_2;
            default:
                if (getInstance().hasMultipleSpheres() && sphere.isShown()) {
                    return SphereResources.ICON_SELECTED;
                } else {
                    return SphereResources.ICON_DEFAULT;
                }
        }
    }

    /**
     * Every case except alias and the selected colour reads the roaming state. The selected colour
     * applies only with more than one registered sphere.
     */
    public static int getSphereColor(Context context, String name, boolean isSelected) {
        switch (name) {
            case "alias":
                return SphereResources.COLOR_ALIAS;
            case "sim_1":
                // Each SIM sphere shows its roaming icon while the device is roaming.
                return NetworkUtils.isRoaming(context)
                        ? SphereResources.COLOR_SIM_1_ROAMING
                        : SphereResources.COLOR_SIM_1;
            case "sim_2":
                return NetworkUtils.isRoaming(context)
                        ? SphereResources.COLOR_SIM_2_ROAMING
                        : SphereResources.COLOR_SIM_2;
            default:
                if (getInstance().hasMultipleSpheres() && isSelected) {
                    return SphereResources.COLOR_SELECTED;
                } else {
                    return NetworkUtils.isRoaming(context)
                            ? SphereResources.COLOR_DEFAULT_ROAMING
                            : SphereResources.COLOR_DEFAULT;
                }
        }

    }

    /**
     * A registered sphere keeps its label in memory; any other name is written to the store.
     * getAlias reads it back the same way.
     */
    public void setSphereName(String sphereName, String displayName) {
        if (isDefaultSphere(sphereName)) {
            getSphereOrDefault(sphereName).setLabel(displayName);
        } else {
            store.setName(sphereName, displayName);
        }
    }

    /**
     * Unknown names are ignored. spheresByAccount is built only at registration and is not rebuilt
     * here.
     */
    public void setSphereAccounts(String sphereName, List newAccounts) {
        Sphere sphere = (Sphere) spheresByName.get(sphereName);
        if (sphere != null) {
            sphere.setSimSlots(newAccounts);
        }
    }

    /**
     * Unknown names are ignored.
     */
    public void setSphereIndex(String sphereName, int index) {
        Sphere sphere = (Sphere) spheresByName.get(sphereName);
        if (sphere != null) {
            sphere.setSize(index);
        }
    }

    /**
     * For registered spheres the colour is kept through setOrder, and getColor reads it back
     * through getOrder.
     */
    public void setSphereColor(String sphereName, int color) {
        if (isDefaultSphere(sphereName)) {
            getSphereOrDefault(sphereName).setOrder(color);
        } else {
            store.setColor(sphereName, color);
        }
    }

    /**
     * For registered spheres the theme id is kept through setColor, and getSimIndex reads it back
     * through getColor.
     */
    public void setSphereThemeId(String sphereName, int themeId) {
        if (isDefaultSphere(sphereName)) {
            getSphereOrDefault(sphereName).setColor(themeId);
        } else {
            store.setCurrentThemeId(sphereName, themeId);
        }
    }

    /**
     * Registered spheres take the flag through setEnabled; other names go to the store's DND
     * status.
     */
    public void setSphereFlag(String sphereName, boolean flag) {
        if (isDefaultSphere(sphereName)) {
            getSphereOrDefault(sphereName).setEnabled(flag);
        } else {
            store.setDndStatus(sphereName, flag);
        }
    }

    /**
     * Recording the time starts the 3000 ms window checked by hasPendingSphere.
     */
    public void setPendingSphere(String sphereName) {
        pendingSphereName = sphereName;
        pendingSetTime = System.currentTimeMillis();
    }

    /**
     * An unknown name changes nothing.
     */
    public void setVoicemailFilter(String sphereName, String voicemail_filter) {
        Sphere sphere = (Sphere) spheresByName.get(sphereName);
        if (sphere != null) {
            sphere.setAlias(voicemail_filter);
        } else {
            new StringBuilder().append("Trying to set voicemail filter for unknown sphere : ").append(sphereName);
        }
    }

    /**
     * Switches directly when only one other sphere exists, otherwise shows the sphere picker.
     */
    public void showSphereChooser(Activity activity, View pivot, Map sphereCountMap) {
        // The callback recreates the activity after the switch, whether the switch comes directly
        // or from the picker.
        List names = getOtherSphereNames();
        if (names.isEmpty()) {
            return;
        }

        Callback switchCallback = createSwitchCallback(activity);
        if (names.size() == 1) {
            switchSphere(activity, (String) names.get(0), switchCallback);
            return;
        }

        showSpherePicker(activity, switchCallback, pivot, sphereCountMap);
    }

    /**
     * previous is captured before switching so analytics can report both ids. If the switch fails,
     * no theme change, callback, analytics or listener call happens. The theme is set before the
     * callback, so a recreated activity sees it.
     */
    public void switchSphere(Context context, String sphereName, Callback resumeCallback) {
        Sphere previous = currentSphere;
        if (!switchToSphere(sphereName)) {
            return;
        }

        themeManager.setSphereThemeFromStoredRelease(context, currentSphere.getSphereId(), currentSphere.getColor());

        if (resumeCallback != null) {
            resumeCallback.onUpdate();
        }

        AnalyticsExtras.logSphereSwitch(previous.getSphereId(), currentSphere.getSphereId());
        if (themeChangeListener != null) {
            themeChangeListener.onThemeChanged(context, currentSphere.getColor());
        }
    }


    public void switchSphereFromActivity(Activity activity, String sphereName) {
        switchSphere(activity, sphereName, createSwitchCallback(activity));
    }


    /**
     * The same empty check as showSphereChooser guards direct callers; picking a sphere runs
     * switchSphere with the given callback.
     */
    public void showSpherePicker(Context context, Callback resumeCallback, View pivot, Map sphereCountMap) {
        if (getOtherSphereNames().isEmpty()) {
            return;
        }
        SphereSelectorPopup.showForCurrent(context, pivot, (Sphere target) -> {
            switchToPickedSphere(context, resumeCallback, target);
        }, sphereCountMap);
    }

    /**
     * Returns a new list, so callers may change it. While the placeholder is current, nothing is
     * removed.
     */
    public List getOtherSphereNames() {
        List names = new ArrayList<>(spheresByName.keySet());
        names.remove(getSphereId());
        return names;
    }

    /**
     * Reads from the same place setSphereName writes.
     */
    @Override
    public String getAlias(String sphereName) {
        return isDefaultSphere(sphereName)
                ? getSphereOrDefault(sphereName).getLabel()
                : store.getName(sphereName);
    }

    /**
     * Never null for a non-null id, because getSphereForAccount falls back to another sphere or
     * the placeholder.
     */
    public String getSphereNameForAccount(PhoneAccountHandle phoneAccountHandle) {
        return getSphereForAccount(phoneAccountHandle).getSphereId();
    }

    /**
     * The fallback below also runs when the name was never registered but is current or persisted.
     * Example: current "sim_1" is removed and "default" is the first remaining key, so the manager
     * switches to "default". With no keys left, or a failed switch, current becomes the
     * placeholder and the store keeps the old name.
     */
    public void unregisterSphere(String name) {
        if (spheresByName.containsKey(name)) {
            Sphere sphere = (Sphere) spheresByName.get(name);
            spheresByName.remove(name);
            for (PhoneAccountHandle account : (List<PhoneAccountHandle>) sphere.getAccounts()) {
                spheresByAccount.remove(account);
            }
            notifier.updateAll();
            new StringBuilder().append("unregisterSphere, sphere = ").append(sphere).append(", currentSphere = ")
                    .append(currentSphere.getSphereId());
        }

        if (name.equals(currentSphere.getSphereId()) || name.equals(store.getSphere())) {
            // Falls back to the first remaining key. If that key is already current, it stays
            // current and its name is persisted.
            String first = spheresByName.isEmpty() ? null : (String) spheresByName.keySet().iterator().next();
            if (first != null && first.equals(currentSphere.getSphereId())) {
                store.setSphere(first);
            } else if (first == null || !switchToSphere(first)) {
                resetCurrentSphere();
            }
            new StringBuilder().append("trying to unregister the current or a missing persisted sphere ").append(name);
            new StringBuilder().append("--> automatically switch to the sphere : ").append(currentSphere.getSphereId());
        }
    }

    /**
     * Unknown names give an empty string rather than null.
     */
    public String getVoicemailNumber(String name) {
        Sphere sphere = (Sphere) spheresByName.get(name);
        return sphere == null ? "" : sphere.getFilterText();
    }

    /**
     * Mirror of setSphereColor.
     */
    public int getColor(String sphereName) {
        return isDefaultSphere(sphereName)
                ? getSphereOrDefault(sphereName).getOrder()
                : store.getColor(sphereName);
    }

    @Override
    public int getSimIndex(String sphereName) {
        return isDefaultSphere(sphereName)
                ? getSphereOrDefault(sphereName).getColor()
                : store.getCurrentThemeId(sphereName);
    }

    /**
     * accounts and sim slots are parallel lists matched by index, compared by account id ignoring
     * case, up to the shorter length. Example: accounts [A, B] and slots [5] check only A. It
     * returns null for an unregistered handle or no match.
     */
    public Integer getAccountColor(PhoneAccountHandle handle) {
        if (hasAccount(handle)) {
            Sphere sphere = getSphereOrDefault(getSphereNameForAccount(handle));
            List accounts = sphere.getAccounts();
            List colors = sphere.getSimSlots();
            for (int i = 0; i < Math.min(colors.size(), accounts.size()); i++) {
                if (((PhoneAccountHandle) accounts.get(i)).getId().equalsIgnoreCase(handle.getId())) {
                    return (Integer) colors.get(i);
                }
            }
        }
        return null;
    }

    /**
     * A new list that skips only the current sphere; accounts shared by several spheres may appear
     * more than once.
     */
    public List getAccountsOfOtherSpheres() {
        List accounts = new ArrayList();
        for (String name : (Set<String>) getSphereNames()) {
            if (!name.equals(currentSphere.getSphereId())) {
                accounts.addAll(getSphereOrDefault(name).getAccounts());
            }
        }
        return accounts;
    }

    /**
     * An unregistered handle gets the first registered sphere, or the placeholder when none exist.
     * A RuntimeException from the lookup also yields the placeholder.
     */
    public Sphere getSphereForAccount(PhoneAccountHandle handle) {
        try {
            Sphere ret = (Sphere) spheresByAccount.get(handle);
            return ret != null ? ret : (spheresByName.isEmpty() ? emptySphere : (Sphere) spheresByName.values().iterator().next());
        } catch (RuntimeException e1) {
            return emptySphere;
        }
    }

    /**
     * Same fallback as getSphereForAccount: unknown names give the first registered sphere or the
     * placeholder.
     */
    public Sphere getSphereOrDefault(String name) {
        Sphere ret = (Sphere) spheresByName.get(name);
        if (ret != null) {
            return ret;
        }
        return spheresByName.isEmpty()
                ? emptySphere
                : (Sphere) spheresByName.values().iterator().next();
    }

    /**
     * Compares the flattened short component name and the id; the first match in map order wins. A
     * null argument or no match returns null.
     */
    public Sphere findSphereByAccount(String componentName, String id) {
        if (componentName == null || id == null) {
            return null;
        }

        for (Sphere sphere : (Collection<Sphere>) spheresByName.values()) {
            for (PhoneAccountHandle handle : (List<PhoneAccountHandle>) sphere.getAccounts()) {
                if (componentName.equals(handle.getComponentName().flattenToShortString()) && id.equals(handle.getId())) {
                    return sphere;
                }
            }
        }
        return null;
    }


    /**
     * Walks SPHERE_NAMES, not just registered spheres, so unregistered names are compared using
     * the theme id held in the store.
     */
    public List getSphereNamesOfType(int themeId) {
        List names = new ArrayList();
        for (String name : (List<String>) SphereConfig.SPHERE_NAMES) {
            if (getSimIndex(name) == themeId) {
                names.add(name);
            }
        }
        return names;
    }

    public boolean isCurrentSphereAlias() {
        return SphereManager2.isAliasSphere(getSphereId());
    }

    @Override
    public void removeSpheres(String... names) {
        for (String name : names) {
            unregisterSphere(name);
        }
    }

    public boolean hasSpheresWithFlag() {
        return getSpheresWithFlag().size() > 0;
    }

    /**
     * A new list of enabled registered spheres in map order.
     */
    public List getSpheresWithFlag() {
        List filtered = new ArrayList<>();
        Collection spheres = spheresByName.values();
        for (Sphere info : (Collection<Sphere>) spheres) {
            if (info.isEnabled()) {
                filtered.add(info);
            }
        }
        return filtered;
    }

    /**
     * Uses the pending name only if it is fresh and registered; otherwise it returns the current
     * id. Either way the pending name is consumed.
     */
    public String getCurrentSphereName() {
        String pending = consumePendingSphere();
        return pending == null || !isDefaultSphere(pending) ? currentSphere.getSphereId() : pending;
    }

    /**
     * The placeholder is updated directly because it is not in the map. Other tags go through the
     * setters, which pick memory or the store.
     */
    @Override
    public void onColorChanged(String sphereTag, int themeId, int sphereIndex, int color) {
        new StringBuilder().append("onThemeUpdate : sphere : ").append(sphereTag).append(", themeId : ").append(themeId)
                .append(", color : ").append(color);
        if ("empty".equals(sphereTag)) {
            emptySphere.setColor(themeId);
            emptySphere.setOrder(color);
        } else {
            setSphereColor(sphereTag, color);
            setSphereThemeId(sphereTag, themeId);
        }
    }

    /**
     * Only enabled spheres can expire: the timestamp must be in the past and differ from
     * lastSwitchTime.
     */
    public boolean isSphereExpired(String sphereName) {
        Sphere sphere = getSphereOrDefault(sphereName);
        if (sphere.isEnabled()) {
            long expire = sphere.getTimestamp();
            return expire != lastSwitchTime && expire < System.currentTimeMillis();
        }
        return false;
    }

    public boolean hasPendingSphere() {
        return pendingSphereName != null && (System.currentTimeMillis() - pendingSetTime) < 3000L;
    }

    /**
     * Checks the raw name without the 3000 ms freshness test used by hasPendingSphere.
     */
    public boolean isPendingDefaultSphere() {
        return "default".equals(pendingSphereName);
    }

    /**
     * Counts registered spheres only; the placeholder never counts.
     */
    public boolean hasMultipleSpheres() {
        return spheresByName.keySet().size() > 1;
    }

    public boolean isPendingFlag() {
        return pendingFlag;
    }

    public boolean isCurrentSphereBuiltIn() {
        return isBuiltInSphere(getSphereId());
    }

    /**
     * Tags outside SPHERE_NAMES are ignored, and every known tag records its embedded theme id.
     * Non-default tags adopt the theme only if their theme id is 0 or already equal. Example:
     * sim_1 at 0 receiving theme 7 adopts it; sim_1 at 9 receiving 7 only stores the embedded id.
     */
    @Override
    public void onThemeApplied(Context context, EmbeddedTheme theme, int color) {
        String tag = theme.getSphereId();
        int themeId = theme.getId();
        new StringBuilder().append("onEmbeddedThemeInstalled : sphere : ").append(tag).append(", themeId : ").append(themeId)
                .append(", color : ").append(color);

        if (!SphereConfig.SPHERE_NAMES.contains(tag)) {
            new StringBuilder().append("Installation of embedded theme for unknown sphere : ").append(tag);
            return;
        }

        store.setEmbeddedThemeId(tag, themeId);

        if (!"default".equals(tag)) {
            int sphereThemeId = getSimIndex(tag);
            if (sphereThemeId == 0 || sphereThemeId == themeId) {
                setSphereThemeId(tag, themeId);
                setSphereColor(tag, color);
                themeManager.setSphereTheme(context, tag, themeId, theme.getRelease());
            }
        }
    }

    /**
     * Leaves the persisted name untouched.
     */
    private void resetCurrentSphere() {
        currentSphere = emptySphere;
    }

    private Callback createSwitchCallback(Activity activity) {
        return () -> restartActivity(activity);
    }

    /**
     * Returns null until init has run.
     */
    public static SphereManager2 getInstance() {
        return instance;
    }

    private boolean hasAccount(PhoneAccountHandle account) {
        return spheresByAccount.containsKey(account);
    }

    public static boolean isAliasSphere(String name) {
        return "alias".equals(name);
    }

    private void switchToPickedSphere(Context context, Callback resumeCallback, Sphere target) {
        switchSphere(context, target.getSphereId(), resumeCallback);
    }

    /**
     * Like most SphereConfig overrides below, this acts on currentSphere, which may be the
     * placeholder.
     */
    @Override
    public void setSimSlots(List accounts) {
        currentSphere.setSimSlots(accounts);
    }

    @Override
    public void setColor(int themeId) {
        currentSphere.setColor(themeId);
    }

    @Override
    public void setSize(int simIndex) {
        currentSphere.setSize(simIndex);
    }

    @Override
    public Drawable getIcon(Context context) {
        return currentSphere.getIcon(context);
    }

    /**
     * Looks the sphere up by id, so while the placeholder is current this returns the first
     * registered sphere if any exist.
     */
    @Override
    public Sphere getCurrentSphere() {
        return getSphereOrDefault(getSphereId());
    }

    @Override
    public int getSize() {
        return currentSphere.getSize();
    }

    /**
     * Stored through SphereValues keyed by this manager, not on the current sphere.
     */
    @Override
    public long getTimestamp() {
        return SphereValues.getValue(this);
    }

    @Override
    public void setTimestamp(long time) {
        SphereValues.setValue(this, time);
    }

    @Override
    public String getSphereId() {
        return currentSphere.getSphereId();
    }

    /**
     * True for any registered name; this is what routes the per-sphere setters and getters to
     * memory instead of the store.
     */
    @Override
    public boolean isDefaultSphere(String name) {
        return spheresByName.containsKey(name);
    }

    /**
     * Passes simIndex, defaultThemeId and colorIndex to the constructor in that order, then
     * registers the result, which can change the current sphere.
     */
    @Override
    public void saveSphere(String sphereName,
                          List phoneAccounts,
                          List colors,
                          int simIndex,
                          int defaultThemeId,
                          int colorIndex,
                          String voicemailNumber,
                          boolean autoSwitch) {
        registerSphere(new SphereImpl(
                store,
                sphereName,
                simIndex,
                defaultThemeId,
                colorIndex,
                phoneAccounts,
                colors,
                voicemailNumber,
                autoSwitch));
    }

    @Override
    public void setOrder(int sphereColor) {
        currentSphere.setOrder(sphereColor);
    }

    @Override
    public void setAccountId(String sphereName) {
        currentSphere.setAccountId(sphereName);
    }

    /**
     * Only sets pendingFlag; the current sphere is not touched.
     */
    @Override
    public void setAutoSelect(boolean enable) {
        pendingFlag = enable;
    }

    @Override
    public void setFilterId(CallLogFilterId defaultSelectedFilterId) {
        currentSphere.setFilterId(defaultSelectedFilterId);
    }

    @Override
    public String getDescription() {
        return currentSphere.getDescription();
    }

    @Override
    public CallLogFilterId getFilterId() {
        return currentSphere.getFilterId();
    }

    @Override
    public boolean isEnabled() {
        return currentSphere.isEnabled();
    }

    @Override
    public List getSimSlots() {
        return currentSphere.getSimSlots();
    }

    @Override
    public int getOrder() {
        return currentSphere.getOrder();
    }

    @Override
    public List getAccounts() {
        return currentSphere.getAccounts();
    }

    @Override
    public boolean isShown() {
        return currentSphere.isShown();
    }

    @Override
    public String getAccountId() {
        return currentSphere.getAccountId();
    }

    @Override
    public String getLabel() {
        return currentSphere.getLabel();
    }

    @Override
    public String getFilterText() {
        return currentSphere.getFilterText();
    }

    @Override
    public void setLabel(String sphereName) {
        currentSphere.setLabel(sphereName);
    }

    @Override
    public void setEnabled(boolean flagged) {
        currentSphere.setEnabled(flagged);
    }

    @Override
    public boolean isVisible() {
        return currentSphere.isVisible();
    }

    /**
     * A live view of the map, so it reflects later registrations and removals.
     */
    public Collection getSphereValues() {
        return spheresByName.values();
    }

    @Override
    public int getColor() {
        return currentSphere.getColor();
    }

    /**
     * A live key view; getAccountsOfOtherSpheres iterates it directly.
     */
    public Set getSphereNames() {
        return spheresByName.keySet();
    }

    /**
     * A null name gives null instead of reaching the map.
     */
    public Sphere getSphereByName(String name) {
        return name != null ? (Sphere) spheresByName.get(name) : null;
    }

    /**
     * Unlike getSphereForAccount, this has no fallback and returns null for unregistered accounts.
     */
    public Sphere getSphereByAccount(PhoneAccountHandle account) {
        return (Sphere) spheresByAccount.get(account);
    }

    /**
     * A single listener; setting a new one replaces the old, and null stops notifications.
     */
    public void setThemeChangeListener(ThemeChangeListener listener) {
        themeChangeListener = listener;
    }
}
