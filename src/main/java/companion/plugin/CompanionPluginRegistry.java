/*
 * Finds companion plugin components through PackageManager intent queries, keeps the ones that
 * pass the package and signature checks, and stores one registry object per component in the
 * static plugins list. getPlugins clears and rebuilds that list. loadPlugins runs one query per
 * action and hands each result to dispatchPlugin, which passes authorized results to a metadata
 * reader. Each reader finds or creates the entry for that component and turns on the flags its
 * matched intent filter declares. The static lookups only read this list, so they find nothing
 * until getPlugins or refreshPlugins has run. Separate helpers send authorization, reset and
 * dismiss intents straight to plugin services, and the shared IN_CALL instance lets the call card
 * work through the single in-call UI plugin.
 */
package companion.plugin;

import plugin.PluginFactory;
import plugin.PluginViewListener;

import app.dialog2.AlertDialogBuilder;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import caller.photo.ContactDisplayInfo;
import com.orange.phone.R;

import androidx.fragment.app.Fragment;

import com.orange.incallui.widget.CompanionCallView;
import com.orange.phone.DialerApp;
import com.orange.phone.settings.DialerPreferences;
import com.orange.phone.settings.multiservice.AbstractServiceConfig;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.util.NotificationHelper;
import com.orange.phone.util.UiUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CompanionPluginRegistry {
    /**
     * isAuthorizedPlugin checks this set before anything else, so a package listed here is refused
     * even if it is this app's package or has an accepted signature.
     */
    private static final Set VIDEOCALL_PACKAGES = new HashSet(Arrays.asList("com.orange.labs.videocall", "com.orange.videocall"));

    /**
     * Capability flags set by the metadata readers from the actions in the component's resolved
     * intent filter. readCallActionMetadata only ever sets its flags to true, so flags found by
     * different queries for the same component add up. readTabMetadata overwrites tabEnabled at
     * its end.
     */
    boolean settingsEnabled = false;
    protected boolean sheetEnabled = false;
    protected boolean inCallUiEnabled = false;
    protected boolean tabEnabled = false;
    protected boolean bannerEnabled = false;
    private CharSequence label;
    /**
     * icon comes from the constructor and is shown in the chooser. inCallIcon and sheetIcon are
     * loaded when the matching action is found in the filter, and stay null otherwise.
     */
    private Drawable icon, inCallIcon, sheetIcon;
    /**
     * An explicit intent naming the plugin's component. Each reader sets it right after it finds
     * or creates the entry, and findPluginByComponent dereferences it, so every entry in plugins
     * must keep a non-null intent.
     */
    private Intent intent;
    /**
     * Read from the tab activity's metadata. tabServiceName decides, in readTabMetadata, whether
     * the tab is kept.
     */
    private String tabFragmentClass;
    private String tabFragmentTitle;
    private int tabFragmentRes;
    private String tabServiceName;
    /**
     * Banner strings are resolved from resource ids in the metadata. Each is "" when its id is
     * missing or zero, and null if the component had no metadata at all.
     */
    private String bannerTitle;
    private String bannerSummary;
    private String bannerButton;
    private boolean dismissible;

    /**
     * Filled by loadPlugins and emptied by clearCache, both synchronized on the class. getPlugins
     * returns this same list, not a copy.
     */
    protected static List plugins = new ArrayList();

    public CompanionPluginRegistry(CharSequence label, Drawable icon) {
        this.label = label;
        this.icon = icon;
    }

    /**
     * Compares package names ignoring case. It gives false when the ResolveInfo carries no
     * activity, service or provider info, because getPackageName then returns null.
     */
    private static boolean isSamePackage(Context context, ResolveInfo info) {
        String pkg = getPackageName(info);
        return pkg != null && pkg.equalsIgnoreCase(context.getPackageName());
    }

    /**
     * Looks up the signing certificates of the resolved package and accepts it when any
     * certificate's hashCode equals one of the two values listed. A package that can't be found,
     * or a NullPointerException during the lookup (for example from a null signatures array),
     * gives false instead of throwing.
     */
    private static boolean hasTrustedSignature(PackageManager pm, ResolveInfo info) {
        try {
            Signature[] signatures = pm.getPackageInfo(getPackageName(info), PackageManager.GET_SIGNATURES).signatures;
            // Accepted signing certificates, identified by their hash code
            for (Signature signature : signatures) {
                switch (signature.hashCode()) {
                    case -298231097:
                    case 171567117:
                        return true;
                    default:
                        break;
                }
            }
        } catch (PackageManager.NameNotFoundException | NullPointerException ignore) {
        }
        return false;
    }

    /**
     * The checks run in this order: first the excluded packages, then same package, which needs no
     * signature lookup, then the signature check.
     */
    private static boolean isAuthorizedPlugin(Context context, PackageManager pm, ResolveInfo info) {
        if (VIDEOCALL_PACKAGES.contains(getPackageName(info))) {
            return false;
        }
        if (isSamePackage(context, info)) {
            return true;
        }
        if (hasTrustedSignature(pm, info)) {
            return true;
        }
        return false;
    }

    /**
     * Returns true at the first authorized service whose SERVICE_NAME metadata equals serviceName
     * ignoring case and is either a key of genericServices or, when it is not, allowed because the
     * allow-all preference is on. Services with no metadata, an empty name or a different name are
     * skipped. Example: serviceName "news" with metadata "News" in the config gives true; if it is
     * not in the config and allow-all is off, the loop continues and ends with false.
     */
    public static boolean isCompanionServiceAllowed(final Context context, final String serviceName) {
        final PackageManager pm = context.getPackageManager();
        final Intent intent = new Intent("com.orange.phone.companion.action.PLUGIN_AUTHORIZED");
        // setPackage limits the query to services declared by this app's own package.
        intent.setPackage(context.getPackageName());

        final List<ResolveInfo> authorizedServices = pm.queryIntentServices(intent, PackageManager.GET_META_DATA
                | PackageManager.GET_RESOLVED_FILTER);

        for (ResolveInfo info : authorizedServices) {
            if (isAuthorizedPlugin(context, pm, info)) {
                boolean isServiceNameAuthorized = false;
                final Bundle metaData = info.serviceInfo.metaData;
                if (metaData != null) {
                    String metaDataServiceName = (String) metaData.get("com.orange.phone.companion.SERVICE_NAME");
                    new StringBuilder().append("Service name : ").append(serviceName);
                    if (!TextUtils.isEmpty(metaDataServiceName) && metaDataServiceName.equalsIgnoreCase(serviceName)) {
                        MultiServiceManager multiServiceManager = MultiServiceManager.getInstance();

                        boolean isServiceNameInConfig;
                        HashMap subServices = multiServiceManager.genericServices;
                        isServiceNameInConfig = (subServices != null && subServices.containsKey(metaDataServiceName));

                        if (isServiceNameInConfig) {
                            new StringBuilder().append("The service \"")
                                    .append(metaDataServiceName).append("\" is allowed by config");
                            isServiceNameAuthorized = true;
                        } else {
                            new StringBuilder().append("The service \"")
                                    .append(metaDataServiceName).append("\" is NOT allowed in the config");
                            if (DialerPreferences.getInstance().isAllowAllPlugins()) {
                                return true;
                            }
                        }
                    }
                }
                // Only the branch where the name is in the config sets this flag; the allow-all
                // branch returns directly.
                if (isServiceNameAuthorized) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * which is the index of the tapped dialog item. It indexes the same list showPluginChooser
     * built, so it maps straight to an entry.
     */
    private static void launchSelected( List list, boolean inCallUI,  Context context,  String number, int which) {
        CompanionPluginRegistry plugin = ((PluginEntry)list.get(which)).getPlugin();
        if (inCallUI) {
            plugin.launchInCallUi(context, number);
            return;
        }
        plugin.launchInCallSheet(context, number);
    }

    private void launchInCallUi( Context context,  String number) {
        if (this.inCallUiEnabled) {
            Intent actionIntent = new Intent(this.intent);
            actionIntent.setAction("com.orange.phone.companion.action.IN_CALL_UI");
            actionIntent.setDataAndNormalize(Uri.parse("number://" + number));
            UiUtil.startActivitySafely(context, actionIntent);
        }
    }

    /**
     * Sends each authorized service in this package one explicit intent, either PLUGIN_AUTHORIZED
     * or PLUGIN_UNAUTHORIZED. A service counts as authorized by default when it has no metadata or
     * no service name. Otherwise its name must be in genericServices, or the allow-all preference
     * must be on. Either way, the AUTHORIZED intent is sent only when antispamService is also
     * enabled. Example: a service name missing from the config, with allow-all off, gets
     * UNAUTHORIZED.
     */
    public static void sendAuthorizationStates(Context context) {
        final PackageManager pm = context.getPackageManager();
        final Intent intent = new Intent("com.orange.phone.companion.action.PLUGIN_AUTHORIZED");
        intent.setPackage(context.getPackageName());

        final List<ResolveInfo> candidates = pm.queryIntentServices(intent, PackageManager.GET_META_DATA
                | PackageManager.GET_RESOLVED_FILTER);

        for (ResolveInfo info : candidates) {
            if (isAuthorizedPlugin(context, pm, info)) {
                boolean authorized = true;
                final Bundle metaData = info.serviceInfo.metaData;
                if (metaData != null) {
                    String serviceName = (String) metaData.get("com.orange.phone.companion.SERVICE_NAME");
                    new StringBuilder().append("Service name : ").append(serviceName);
                    if (!TextUtils.isEmpty(serviceName)) {
                        MultiServiceManager multiServiceManager = MultiServiceManager.getInstance();
                        HashMap subServices = multiServiceManager.genericServices;

                        authorized = (subServices != null && subServices.containsKey(serviceName));

                        if (authorized) {
                            new StringBuilder().append("The service \"")
                                    .append(serviceName).append("\" is allowed by config");
                        } else {
                            new StringBuilder().append("The service \"")
                                    .append(serviceName).append("\" is NOT allowed in the config");
                            if (DialerPreferences.getInstance().isAllowAllPlugins()) {
                                authorized = true;
                            }
                        }
                    }
                }
                // The explicit component makes the intent reach this one service rather than every
                // service that handles the action.
                final ComponentName componentName = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
                final Intent start;
                if (authorized && MultiServiceManager.getInstance().antispamService.isEnabled()) {
                    String.format("Send Authorization to %s/%s", new Object[]{info.serviceInfo.packageName, info.serviceInfo.name});
                    start = new Intent("com.orange.phone.companion.action.PLUGIN_AUTHORIZED");
                    start.setComponent(componentName);
                } else {
                    String.format("Send Un-Authorization to %s/%s", new Object[]{info.serviceInfo.packageName, info.serviceInfo.name});
                    start = new Intent("com.orange.phone.companion.action.PLUGIN_UNAUTHORIZED");
                    start.setComponent(componentName);
                }
                NotificationHelper.startServiceCompat(context, start);
            }
        }
    }

    /**
     * Rebuilds the list from scratch, clearing it first so that plugins which no longer resolve
     * disappear. The first pass queries the three call-action activities across all packages, with
     * no metadata needed because readCallActionMetadata reads only the filter. The tab and banner
     * passes are limited to this app's package and request metadata. A component found by several
     * queries is merged into one entry through findPluginByComponent.
     */
    private static synchronized void loadPlugins() {
        plugins.clear();
        DialerApp application = DialerApp.getInstance();
        Context context = application.getContext();
        PackageManager pm = context.getPackageManager();
        List apps = new ArrayList();
        Intent intent = new Intent("com.orange.phone.companion.action.IN_CALL_SHEET");
        // A component that declares several of these actions shows up once per query. The reader
        // visits it each time but reuses the same entry.
        apps.addAll(pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY
                | PackageManager.GET_RESOLVED_FILTER));
        intent = new Intent("com.orange.phone.companion.action.IN_CALL_UI");
        apps.addAll(pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY
                | PackageManager.GET_RESOLVED_FILTER));
        intent = new Intent("com.orange.phone.companion.action.SETTINGS");
        apps.addAll(pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY
                | PackageManager.GET_RESOLVED_FILTER));
        Iterator i = apps.iterator();
        while (i.hasNext()) {
            dispatchPlugin(context,pm,(ResolveInfo)i.next(),(pm1,info,ctx)->readCallActionMetadata(pm1,info,ctx));
        }
        // Clears the earlier results so that the tab pass does not dispatch them again to the tab
        // reader.
        apps.clear();
        intent = new Intent("com.orange.phone.companion.action.FRAGMENT_IN_TAB");
        intent.setPackage(context.getPackageName());
        // GET_META_DATA is needed here because the tab and banner readers read
        // activityInfo.metaData; without it that field would be null and their fields would stay
        // unset.
        apps.addAll(pm.queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY
                | PackageManager.GET_META_DATA
                | PackageManager.GET_RESOLVED_FILTER));
        for (Iterator i1 = apps.iterator(); i1.hasNext();) {
            dispatchPlugin(context,pm,(ResolveInfo)i1.next(),(pm1,info,ctx)->readTabMetadata(pm1,info,ctx));
        }
        apps.clear();
        intent = new Intent("com.orange.phone.companion.action.BANNER");
        intent.setPackage(context.getPackageName());
        apps.addAll(pm.queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY
                | PackageManager.GET_META_DATA
                | PackageManager.GET_RESOLVED_FILTER));
        for (Iterator i2 = apps.iterator(); i2.hasNext();) {
            dispatchPlugin(context,pm,(ResolveInfo)i2.next(),(pm1,info,ctx)->readBannerMetadata(pm1,info,ctx));
        }
    }

    /**
     * Sends PLUGIN_RESET to every service in this package that handles it. Unlike
     * sendAuthorizationStates, it does no authorization check.
     */
    public static void resetPlugins(Context context) {
        final PackageManager pm = context.getPackageManager();
        final Intent intent = new Intent("com.orange.phone.companion.action.PLUGIN_RESET");
        intent.setPackage(context.getPackageName());
        final List<ResolveInfo> resolveInfos = pm.queryIntentServices(intent, PackageManager.GET_RESOLVED_FILTER);

        for (ResolveInfo serviceInfo : resolveInfos) {
            Intent resetServiceIntent = new Intent("com.orange.phone.companion.action.PLUGIN_RESET");
            resetServiceIntent.setComponent(new ComponentName(serviceInfo.serviceInfo.packageName, serviceInfo.serviceInfo.name));
            NotificationHelper.startServiceCompat(context, resetServiceIntent);
        }
    }

    /**
     * True for one or more in-call UI plugins, whereas getInCallUiPlugin needs exactly one.
     */
    public static boolean hasInCallUiPlugin() {
        for (CompanionPluginRegistry registry : (List<CompanionPluginRegistry>) plugins) {
            if (registry.inCallUiEnabled) {
                return true;
            }
        }
        return false;
    }

    /**
     * With exactly one matching plugin it launches that plugin directly and skips the dialog. With
     * zero or several it shows the chooser, which has no items when none match. inCallUi selects
     * which flag qualifies a plugin and which launch method runs.
     */
    public static void showPluginChooser( final Context context, final String number, final boolean inCallUi) {
        List list = new ArrayList();

        for (CompanionPluginRegistry plugin : (List<CompanionPluginRegistry>) plugins) {
            if ((!inCallUi && plugin.sheetEnabled) || (inCallUi && plugin.inCallUiEnabled)) {
                // label.toString needs a non-null label. The readers take it from loadLabel;
                // IN_CALL, whose label is null, is never in plugins.
                list.add(new PluginEntry(plugin.label.toString(), plugin.icon, plugin));
            }
        }
        if (list.size() == 1) {
            CompanionPluginRegistry plugin = ((PluginEntry)list.get(0)).getPlugin();
            if (inCallUi) {
                plugin.launchInCallUi(context, number);
            } else {
                plugin.launchInCallSheet(context, number);
            }
        } else {
            (new AlertDialogBuilder(context))
                    .setTitle(2131886378)
                    .setItems(list, which -> launchSelected(list, inCallUi, context, number, which))
                    .create().show();
        }
    }

    /**
     * If the count is not exactly one, the labelled block exits before setCompanion, so the view
     * keeps whatever it showed. The icon and label kept from the loop are those of the last
     * enabled plugin, and they are used only when that plugin is the only one.
     */
    public static void updateCallView(CompanionCallView view) {
        INSTANCE_INCALLUI:
        {
            Drawable icon = null;
            int count= 0;
            String label = null;
            for (CompanionPluginRegistry plugin : (List<CompanionPluginRegistry>) plugins) {
                if (plugin.inCallUiEnabled) {
                    ++count;
                    icon = plugin.inCallIcon;
                    label = plugin.label.toString();
                }
            }
            if (count != 1) break INSTANCE_INCALLUI;
            view.setCompanion(icon, label);
        }
    }

    /**
     * The metadata holds string resource ids, resolved with the app's own context; the banner
     * query is limited to this package. Any value stored under IS_DISMISSIBLE, even false, makes
     * the banner dismissible, because only the key's presence is checked.
     */
    private static void readBannerMetadata(PackageManager pm, ResolveInfo info, Context context) {
        final ComponentName componentName = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        CompanionPluginRegistry plugin = findPluginByComponent(componentName);

        if (plugin == null) {
            plugin = new CompanionPluginRegistry(info.loadLabel(pm), info.loadIcon(pm));
            plugins.add(plugin);
        }
        final Intent companionIntent = new Intent();
        companionIntent.setComponent(componentName);
        plugin.intent = companionIntent;
        if (info.filter != null) {
            for (int action = 0; action < info.filter.countActions(); ++action) {
                if ("com.orange.phone.companion.action.BANNER".equals(info.filter.getAction(action))) {
                    plugin.bannerEnabled = true;
                    final Bundle metaData = info.activityInfo.metaData;
                    if (metaData != null) {
                        final int titleResId = metaData.getInt("com.orange.phone.companion.BANNER_TITLE");
                        final int summaryResId = metaData.getInt("com.orange.phone.companion.BANNER_SUMMARY");
                        final int buttonResId = metaData.getInt("com.orange.phone.companion.BANNER_BUTTON");
                        plugin.bannerTitle = titleResId > 0 ? context.getString(titleResId) : "";
                        plugin.bannerSummary = summaryResId > 0 ? context.getString(summaryResId) : "";
                        plugin.bannerButton = buttonResId > 0 ? context.getString(buttonResId) : "";
                        plugin.dismissible = metaData.get("com.orange.phone.companion.IS_DISMISSIBLE") != null;
                    }
                }
            }
        }
    }

    /**
     * Sets a flag, and for the sheet and in-call actions an icon, for each matching action in the
     * resolved filter. Nothing is cleared here, so an entry keeps flags set by earlier passes.
     */
    private static void readCallActionMetadata(PackageManager pm, ResolveInfo info, Context context) {
        final ComponentName componentName = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        CompanionPluginRegistry plugin = findPluginByComponent(componentName);

        if (plugin == null) {
            plugin = new CompanionPluginRegistry(info.loadLabel(pm), info.loadIcon(pm));
            plugins.add(plugin);
        }

        final Intent companionIntent = new Intent();
        companionIntent.setComponent(componentName);
        plugin.intent = companionIntent;

        if (info.filter != null) {
            for (int action = 0; action < info.filter.countActions(); ++action) {
                if ("com.orange.phone.companion.action.IN_CALL_SHEET".equals(info.filter.getAction(action))) {
                    plugin.sheetEnabled = true;
                    plugin.sheetIcon = info.loadIcon(pm);
                }
                if ("com.orange.phone.companion.action.IN_CALL_UI".equals(info.filter.getAction(action))) {
                    plugin.inCallUiEnabled = true;
                    plugin.inCallIcon = info.loadIcon(pm);
                }
                if ("com.orange.phone.companion.action.SETTINGS".equals(info.filter.getAction(action))) {
                    plugin.settingsEnabled = true;
                }
            }
        }
    }

    /**
     * The metadata loop reads the tab fields, but the final assignment replaces tabEnabled.
     * Example: service name "s" missing from genericServices, allow-all on and antispamService
     * enabled gives true. An empty service name gives false even with allow-all on.
     */
    private static void readTabMetadata(PackageManager pm, ResolveInfo info, Context context) {
        final ComponentName componentName = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        CompanionPluginRegistry plugin = findPluginByComponent(componentName);

        if (plugin == null) {
            plugin = new CompanionPluginRegistry(info.loadLabel(pm), info.loadIcon(pm));
            plugins.add(plugin);
        }

        final Intent companionIntent = new Intent();
        companionIntent.setComponent(componentName);
        plugin.intent = companionIntent;

        final IntentFilter filter = info.filter;
        if (filter != null) {
            for (int action = 0; action < info.filter.countActions(); ++action) {
                if ("com.orange.phone.companion.action.FRAGMENT_IN_TAB".equals(info.filter.getAction(action))) {
                    plugin.tabEnabled = true;
                    final Bundle metaData = info.activityInfo.metaData;
                    if (metaData != null) {
                        plugin.tabFragmentClass = (String) metaData.get("com.orange.phone.companion.TAB_FRAGMENT_CLASS");
                        plugin.tabFragmentTitle = (String) metaData.get("com.orange.phone.companion.TAB_FRAGMENT_TITLE");
                        plugin.tabFragmentRes = metaData.getInt("com.orange.phone.companion.TAB_FRAGMENT_RES");
                        plugin.tabServiceName = (String) metaData.get("com.orange.phone.companion.TAB_SERVICE_NAME");
                    }
                }
            }
        }

        // The tab is only kept when its service is allowed and the service config is enabled
        MultiServiceManager multiServiceManager = MultiServiceManager.getInstance();
        HashMap subServices = multiServiceManager.genericServices;
        AbstractServiceConfig serviceConfig = MultiServiceManager.getInstance().antispamService;
        plugin.tabEnabled = !TextUtils.isEmpty(plugin.tabServiceName)
                && (subServices != null && subServices.containsKey(plugin.tabServiceName)
                || DialerPreferences.getInstance().isAllowAllPlugins())
                && serviceConfig != null
                && serviceConfig.isEnabled();
    }

    /**
     * This is the one authorization gate for every loadPlugins pass, so an unauthorized resolution
     * never creates an entry.
     */
    private static void dispatchPlugin(Context context, PackageManager pm, ResolveInfo info, PluginVisitor visitor) {
        if (isAuthorizedPlugin(context, pm, info)) {
            visitor.onPluginResolved(pm, info, context);
        }
    }

    /**
     * Loads tabFragmentClass by name, creates it with its no-argument constructor, casts it to
     * PluginFactory and returns its createHeaderCallbacks. It returns null when there is no tab
     * plugin, the class is not found, or instantiation fails. A class that is not a PluginFactory
     * throws ClassCastException, which is not caught here.
     */
    public static Fragment createTabFragment() {
        CompanionPluginRegistry plugin = findTabPlugin();
        Fragment headerCallbacks;

        if (plugin == null) {
            headerCallbacks = null;
        } else
        {
            try {
                Class clazz = null;
                String classStr = plugin.tabFragmentClass;
                // The plugin factory is instantiated by reflection from its class name
                try {
                    clazz = Class.forName(classStr);
                } catch (ClassNotFoundException ex) {
                    new StringBuilder().append("Could not find class : ").append(classStr);
                }
                if (clazz == null) {
                    headerCallbacks = null;
                } else {
                    PluginFactory pluginFactory = PluginFactory.class.cast(clazz.newInstance());
                    headerCallbacks = null;
                    if (pluginFactory != null) {
                        headerCallbacks = pluginFactory.createHeaderCallbacks();
                    }
                }
            } catch (Fragment.InstantiationException | IllegalAccessException | InstantiationException ex) {
                headerCallbacks = null;
            }
        }
        return headerCallbacks;
    }

    /**
     * Returns the first banner plugin in discovery order, or null.
     */
    public static CompanionPluginRegistry findBannerPlugin() {
        for (CompanionPluginRegistry plugin : (List<CompanionPluginRegistry>) plugins) {
            if (plugin.bannerEnabled) {
                return plugin;
            }
        }
        return null;
    }

    /**
     * ComponentName equality compares both the package and the class name.
     */
    private static CompanionPluginRegistry findPluginByComponent(ComponentName componentName) {
        for (CompanionPluginRegistry plugin : (List<CompanionPluginRegistry>) plugins) {
            if (plugin.intent.getComponent() != null && plugin.intent.getComponent().equals(componentName)) {
                return plugin;
            }
        }
        return null;
    }

    /**
     * Queries activities fresh on each call instead of reading plugins, limited to this package
     * and filtered by isAuthorizedPlugin. A title or summary is "" when its resource id is missing
     * or zero. Each entry holds an explicit intent to the settings activity.
     */
    public static List getSettingsEntries(Context context) {
        List<SettingsEntry> entries = new ArrayList<>();
        final PackageManager pm = context.getPackageManager();
        final Intent intent = new Intent("com.orange.phone.companion.action.MY_TELEPHONE_SETTINGS");
        intent.setPackage(context.getPackageName());
        final List<ResolveInfo> activities = pm.queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY
                | PackageManager.GET_META_DATA
                | PackageManager.GET_RESOLVED_FILTER);
        for (ResolveInfo info : activities) {
            if (isAuthorizedPlugin(context, pm, info)) {
                final Bundle metaData = info.activityInfo.metaData;
                String title = "";
                String summary = "";
                if (metaData != null) {
                    final int titleInt = metaData.getInt("com.orange.phone.companion.MY_TELEPHONE_SETTINGS_TITLE");
                    final int summaryInt = metaData.getInt("com.orange.phone.companion.MY_TELEPHONE_SETTINGS_SUMMARY");
                    title = titleInt > 0 ? context.getString(titleInt) : "";
                    summary = summaryInt > 0 ? context.getString(summaryInt) : "";
                }
                String.format("Render the setting activity %s/%s with title %s and summary %s", new Object[]{info.activityInfo.packageName, info.activityInfo.name, title, summary});
                final Intent pluginSettingIntent = new Intent();
                pluginSettingIntent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                entries.add(new SettingsEntry(title, summary, pluginSettingIntent));
            }
        }
        return entries;
    }

    /**
     * createTabFragment, getTabFragmentTitle and getTabFragmentRes all use this first match, so
     * they describe the same plugin.
     */
    private static CompanionPluginRegistry findTabPlugin() {
        for (CompanionPluginRegistry plugin : (List<CompanionPluginRegistry>) plugins) {
            if (plugin.tabEnabled) {
                return plugin;
            }
        }
        return null;
    }

    /**
     * Builds a new list each time. The local variable shadows the static field, which is why the
     * loop names CompanionPluginRegistry.plugins in full.
     */
    public static ArrayList getSheetPlugins() {
        ArrayList plugins = new ArrayList();
        for (Object plugin : CompanionPluginRegistry.plugins) {
            if (((CompanionPluginRegistry)plugin).sheetEnabled) {
                plugins.add(plugin);
            }
        }
        return plugins;
    }

    /**
     * Reloads on every call, so callers can read the list without loading it first; the list
     * returned is the live static one.
     */
    public static synchronized List getPlugins() {
        CompanionPluginRegistry.loadPlugins();
        return plugins;
    }

    /**
     * Takes the package from the activity, service or provider info, in that order, and returns
     * null if none is set.
     */
    private static String getPackageName(ResolveInfo info) {
        if (info.activityInfo != null) {
            return info.activityInfo.packageName;
        }
        if (info.serviceInfo != null) {
            return info.serviceInfo.packageName;
        }
        if (info.providerInfo != null) {
            return info.providerInfo.packageName;
        }
        return null;
    }

    public static String getTabFragmentTitle() {
        CompanionPluginRegistry plugin = findTabPlugin();
        return plugin != null ? plugin.tabFragmentTitle : "";
    }

    /**
     * -1 marks the case where there is no tab plugin.
     */
    public static int getTabFragmentRes() {
        CompanionPluginRegistry plugin = findTabPlugin();
        return plugin != null ? plugin.tabFragmentRes : -1;
    }

    /**
     * Launches a copy of the explicit intent unchanged, and only for a banner plugin.
     */
    public void launchBanner(Context context) {
        if (this.bannerEnabled) {
            UiUtil.startActivitySafely(context, new Intent(this.intent));
        }
    }

    /**
     * Works like launchInCallUi but uses the sheet action and flag.
     */
    public void launchInCallSheet( final Context context,  final String number) {
        if (this.sheetEnabled) {
            Intent actionIntent = new Intent(this.intent);
            actionIntent.setAction("com.orange.phone.companion.action.IN_CALL_SHEET");
            actionIntent.setDataAndNormalize(Uri.parse("number://" + number));
            UiUtil.startActivitySafely(context, actionIntent);
        }
    }

    /**
     * Does not contact the banner activity. It sends DISMISS_BANNER to every service in this
     * package that handles it, with the banner activity's class name as an extra so the service
     * can tell which banner was dismissed.
     */
    public void dismissBanner(Context context) {
        if (bannerEnabled) {
            if (this.intent.getComponent() != null) {
                PackageManager pm = context.getPackageManager();
                final Intent actionIntent = new Intent("com.orange.phone.companion.action.DISMISS_BANNER");
                actionIntent.setPackage(context.getPackageName());

                final List<ResolveInfo> resolveInfo = pm.queryIntentServices(actionIntent, PackageManager.GET_RESOLVED_FILTER);

                for (ResolveInfo info : resolveInfo) {
                    Intent startServiceIntent = new Intent("com.orange.phone.companion.action.DISMISS_BANNER");
                    startServiceIntent.putExtra("com.orange.phone.companion.action.DISMISS_BANNER_COMPONENT_NAME_EXTRA",
                            this.intent.getComponent().getClassName());
                    startServiceIntent.setComponent(
                            new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
                    NotificationHelper.startServiceCompat(context, startServiceIntent);
                }
            }
        }
    }

    public static boolean hasTabPlugin() {
        return findTabPlugin() != null;
    }

    public static void refreshPlugins() {
        getPlugins();
    }

    /**
     * Forgets the plugins found, so that the next getPlugins looks for them again.
     */
    public static synchronized void clearCache() {
        plugins.clear();
    }

    public boolean isDismissible() {
        return this.dismissible;
    }

    /**
     * Entries in plugins must keep a non-null intent, because findPluginByComponent dereferences
     * it.
     */
    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setLabel(CharSequence label) {
        this.label = label;
    }


    public String getBannerButton() {
        return this.bannerButton;
    }

    public String getBannerSummary() {
        return this.bannerSummary;
    }

    public String getBannerTitle() {
        return this.bannerTitle;
    }

    public Drawable getSheetIcon() {
        return this.sheetIcon;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public Intent getIntent() {
        return this.intent;
    }

    public CharSequence getLabel() {
        return this.label;
    }

    // The call card's side of the plugins: one shared instance that acts through the registered
    // in-call UI plugins.
    private static final CompanionPluginRegistry IN_CALL = new CompanionPluginRegistry(null, null);

    /**
     * Returns the same IN_CALL object every time. Because it is never added to plugins, its own
     * flags and null label are never used by the static lookups; its instance methods act through
     * getInCallUiPlugin.
     */
    public static CompanionPluginRegistry getInstance() {
        return IN_CALL;
    }

    /**
     * The only in-call UI plugin, or null when there are none or several.
     */
    private static CompanionPluginRegistry getInCallUiPlugin() {
        CompanionPluginRegistry found = null;
        for (CompanionPluginRegistry plugin : (List<CompanionPluginRegistry>) plugins) {
            if (plugin.inCallUiEnabled) {
                // A second match ends the search with null, for example with two in-call UI
                // plugins.
                if (found != null) {
                    return null;
                }
                found = plugin;
            }
        }
        return found;
    }

    /**
     * A caller is opened in a plugin when an in-call UI plugin is there to take the number.
     */
    public boolean isPluginContact(String number) {
        // hasInCallUiPlugin accepts several plugins, so this is true with two of them, and
        // openPluginContact then shows the chooser.
        return !TextUtils.isEmpty(number) && hasInCallUiPlugin();
    }

    public void openPluginContact(Activity activity, String number) {
        // Passes inCallUi as true, so only in-call UI plugins are offered, and a single one is
        // launched at once.
        showPluginChooser(activity, number, true);
    }

    /**
     * In the alias sphere, an address book contact is opened as that sphere's contact.
     */
    public boolean isSphereContact(String sphereId, ContactDisplayInfo callerInfo) {
        // callerInfo must be non-null; the sphere id must match "alias" exactly, including case.
        return "alias".equals(sphereId) && callerInfo.isLocal() && callerInfo.getContactUri() != null;
    }

    public void openSphereContact(Activity activity, ContactDisplayInfo callerInfo) {
        UiUtil.startActivitySafely(activity, new Intent(Intent.ACTION_VIEW, callerInfo.getContactUri()));
    }

    public void bindPluginAction(ImageView icon, TextView label) {
        // With no single in-call UI plugin, the views are left as they were.
        CompanionPluginRegistry plugin = getInCallUiPlugin();
        if (plugin != null) {
            icon.setImageDrawable(plugin.inCallIcon);
            label.setText(plugin.label);
        }
    }

    public void bindSphereAction(ImageView icon, TextView label) {
        icon.setImageResource(R.drawable.ic_contact_card);
        label.setText(R.string.end_of_call_see_contact);
    }

    /**
     * The label names the in-call UI plugin, and is hidden without exactly one.
     */
    public void bindLabel(Activity activity, TextView label) {
        CompanionPluginRegistry plugin = getInCallUiPlugin();
        label.setVisibility(plugin != null ? View.VISIBLE : View.GONE);
        if (plugin != null) {
            label.setText(plugin.label);
        }
    }

    /**
     * A plugin's layout lives in its own package, so the card inflates none: -1.
     */
    public int getLayoutResId() {
        return -1;
    }

    public void showPluginView(Activity activity, View container, View pluginView, int themeId, String number, int type,
                               PluginViewListener listener) {
        // The container is made visible before the request, so it shows even when no plugin is
        // launched.
        container.setVisibility(View.VISIBLE);
        requestNumberInfo(activity, number, listener);
    }

    /**
     * The in-call UI plugin is handed the number; what it finds comes back through its own screen.
     */
    public void requestNumberInfo(Activity activity, String number, PluginViewListener listener) {
        CompanionPluginRegistry plugin = getInCallUiPlugin();
        // With an empty number, or with no single plugin, nothing is launched.
        if (plugin != null && !TextUtils.isEmpty(number)) {
            plugin.launchInCallUi(activity, number);
        }
    }

    public void updatePluginView(View pluginView, String text, int type) {
        // Only a TextView receives the text; any other view is ignored.
        if (pluginView instanceof TextView) {
            ((TextView) pluginView).setText(text);
        }
    }

    /**
     * Walks the view tree depth first and colours every TextView inside it, which includes
     * subclasses such as Button. Views that are neither text nor groups are skipped.
     */
    public void applyTextColor(View pluginView, int color) {
        if (pluginView instanceof TextView) {
            ((TextView) pluginView).setTextColor(color);
        } else if (pluginView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) pluginView;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTextColor(group.getChildAt(i), color);
            }
        }
    }
}
