/*
 * Static helpers for the dialer. They open an app's store page through an installed store app or a
 * web page, read this package's version, installer and update time from PackageManager, and decide
 * whether prompts or overlay mode should be offered. Three of the prompt checks and
 * enableOverlayIfNeeded first require isMultiServiceEnabled, then add conditions on Android
 * version, Wi-Fi calling, blocking restriction and permission state. Nothing is cached: each call
 * reads the system or the settings singletons again.
 */
package com.orange.phone.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.telecom.TelecomManager;
import android.text.format.DateFormat;

import com.orange.phone.AppUpdater;
import com.orange.phone.R;
import com.orange.phone.settings.AppSettings;
import com.orange.phone.settings.DialerPreferences;
import com.orange.phone.settings.SendCorrespondentNumberManager;
import com.orange.phone.settings.multiservice.AbstractServiceConfig;
import com.orange.phone.settings.multiservice.MultiServiceManager;

import java.util.Date;
import java.util.List;

import app.block.BlockHelper;
import overlay.tracking.OverlayModeSettings;

public class AppHelper {

	/**
	 * Asks PackageManager for activities that handle ACTION_SHOW_CALL_SETTINGS in the default
	 * category, and returns true when at least one resolves.
	 */
	public static boolean hasCallSettingsActivity(Context context) {
		Intent getCallSettingsIntent = new Intent(TelecomManager.ACTION_SHOW_CALL_SETTINGS);
		getCallSettingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
		PackageManager mgr = context.getPackageManager();
		// MATCH_DEFAULT_ONLY keeps only activities that declare CATEGORY_DEFAULT, the same
		// category added to the intent above.
		final int flags = PackageManager.MATCH_DEFAULT_ONLY;
		
		List<ResolveInfo> list = mgr.queryIntentActivities(getCallSettingsIntent, flags);
		if(list.size() > 0) {
			return true;
		}
		return false;
	}


    /**
     * Looks through the handlers of marketIntent for one whose package is exactly packageName,
     * pins the intent to that component so no chooser appears, and starts it. It returns true once
     * a start has been attempted. It returns false without touching the intent when that package
     * does not handle it.
     */
    private static boolean launchMarketApp(Context context, Intent marketIntent, String packageName) {
        boolean intentResolved = false;
        PackageManager pacMan = context.getPackageManager();
        // Flags 0 lists every matching activity, not only default-category ones, so a store
        // activity is found even if it does not declare CATEGORY_DEFAULT.
        List<ResolveInfo> activities = pacMan.queryIntentActivities(marketIntent, 0);
        for (ResolveInfo activityInfo : activities) {
            if (activityInfo.activityInfo.applicationInfo.packageName.equals(packageName)) {
                ComponentName name = new ComponentName(activityInfo.activityInfo.applicationInfo.packageName,
                        activityInfo.activityInfo.name);
                // NEW_TASK lets the start work from a non-Activity context. RESET_TASK_IF_NEEDED
                // and CLEAR_TOP bring the store's existing task forward and drop whatever sits
                // above the target activity.
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                marketIntent.setComponent(name);
                UiUtil.startActivitySafely(context, marketIntent);
                intentResolved = true;
                break;
            }
        }
        return intentResolved;
    }
    
    public static void openStorePage(Context context, String packageName) {
        Uri marketUri = Uri.parse("market://details?id=" + packageName);
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        boolean googlePlayIntentResolved = launchMarketApp(context, marketIntent, "com.android.vending");
        boolean huaweiStoreIntentResolved = false;
        
        if (!googlePlayIntentResolved) {
            marketUri = Uri.parse("appmarket://details?id=" + packageName);
            marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            huaweiStoreIntentResolved = launchMarketApp(context, marketIntent, "com.huawei.appmarket");
        }

        // Reached only when neither store package handles its Uri. The https page is opened with
        // whatever app handles it, usually a browser.
        if (!googlePlayIntentResolved && !huaweiStoreIntentResolved) {
            Uri webUri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
            Intent webIntent = new Intent(Intent.ACTION_VIEW, webUri);
            UiUtil.startActivitySafely(context, webIntent);
        }
    }

    public static void openOwnStorePage(Context context) {
        // The package name is fixed here rather than read from the context.
        openStorePage(context, "com.orange.phone");
    }
    
    // Get version suffix from version name, for example 1.0.0 from 4.1.5_1.0.0
    public static String getVersionSuffix(Context context) {
        // Starts as "" so the split below still works when the package lookup fails, and the
        // method then returns "".
        String versionName = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Only the part after the first underscore is kept, and no more. For example "2.0_beta_3"
        // gives "beta", and "4.1.5" with no underscore gives "".
        String[] splitVersionName = versionName.split("_");
        if (splitVersionName.length > 1) {
            return splitVersionName[1];
        }
        return "";
    }

    public static boolean isFeatureEnabled() {
        // Depends only on the Android version.
        return DeviceUtils.isAtLeastR();
    }

    /**
     * If overlays are already allowed, turns overlay mode on and returns true. Otherwise it stores
     * OverlayMode as the pending permission request, asks for the permission with request code
     * 10039 and returns false. The caller must then wait for the permission result.
     */
    public static boolean requestOverlayPermission(Activity activity) {
        if (PermissionUtils.canDrawOverlays(activity)) {
            OverlayModeSettings.getInstance(activity).setOverlayModeEnabled(true);
            return true;
        } else {
            DialerPreferences.getInstance().setPendingPermissionRequest(AppSettings.PermissionRequest.OverlayMode);
            PermissionUtils.requestOverlayPermission(activity, 10039);
            return false;
        }
    }

    /**
     * @return true if the app is not embedded, the device runs Android R or later and the special
     * permission is not granted.
     */
    public static boolean shouldShowOverlayPrompt(Context context) {
        // Unlike the dialer, anonymous and settings prompts, this check does not depend on
        // isMultiServiceEnabled.
        return !AppUpdater.isEmbedded(context) && DeviceUtils.isAtLeastR() && !PermissionUtils.isSpecialPermissionGranted(context);
    }

    /**
     * Requires blocking not to be restricted, while shouldShowAnonymousPrompt requires it to be
     * restricted. The two prompts can therefore never both be true.
     */
    public static boolean shouldShowDialerPrompt(Context context) {
        return isMultiServiceEnabled() && !NetworkUtils.isWifiCallingActive(context) && !BlockHelper.isBlockingRestricted(context);
    }

    public static boolean shouldShowAnonymousPrompt(Context context) {
        return isMultiServiceEnabled() && !AppUpdater.isEmbedded(context) && DeviceUtils.isAtLeastR()
                && BlockHelper.isBlockingRestricted(context);
    }

    public static boolean shouldShowSettingsPrompt(Context context) {
        return isMultiServiceEnabled() && !SendCorrespondentNumberManager.getInstance(context).isSendPhoneNumbersPermitted();
    }

    /**
     * A missing antispam service counts as disabled. This is the first condition of the dialer,
     * anonymous and settings prompts and of enableOverlayIfNeeded.
     */
    public static boolean isMultiServiceEnabled() {
        AbstractServiceConfig antispamService = MultiServiceManager.getInstance().antispamService;
        return antispamService != null && antispamService.isEnabled();
    }

    public static String getTextFromResource(Context context) {
        return "" + context.getString(R.string.overlay_mode_disabled_snackbar_text);
    }

    public static boolean isNotBlocked(Context context) {
        return !isSetupBlocked(context);
    }

    private static boolean isSetupBlocked(Context context) {
        // Setup counts as blocked on an excluded device model or while Wi-Fi calling is active.
        // isNotBlocked returns the negation.
        return DeviceUtils.isExcludedModel(context) || NetworkUtils.isWifiCallingActive(context);
    }

    public static void enableOverlayIfNeeded(Context context) {
        // Same gate as shouldShowDialerPrompt, but without the blocking-restriction check.
        if (isMultiServiceEnabled() && !NetworkUtils.isWifiCallingActive(context)) {
            OverlayModeSettings overlayModeSettings = OverlayModeSettings.getInstance(context);
            // Sets the automatic flag only once; later calls do nothing while it is true. On R and
            // later the special permission decides, and earlier versions check the draw-over-apps
            // permission.
            if (!overlayModeSettings.isOverlayModeAutomaticallyEnabled() &&
                    (DeviceUtils.isAtLeastR() ? PermissionUtils.isSpecialPermissionGranted(context) : PermissionUtils.canDrawOverlays(context))) {
                overlayModeSettings.setOverlayModeAutomaticallyEnabled(true);
            }
        }
    }

    /**
     * Label of the app store that installed this app, its package name when it has no label, or
     * "" when the app was not installed from a store.
     */
    public static String getStoreName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // A null installer, meaning no installing package is recorded, gives "".
        String installer = packageManager.getInstallerPackageName(context.getPackageName());
        if (installer == null) {
            return "";
        }
        try {
            // Reads the installer's display label. If the installer package cannot be found, for
            // example because it was removed, the raw package name is returned instead.
            return packageManager.getApplicationLabel(packageManager.getApplicationInfo(installer, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return installer;
        }
    }

    /**
     * Date at which this build was installed, in the user's date format.
     */
    public static String getBuildDate(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Formats the package's lastUpdateTime, in milliseconds since the epoch, with the
            // user's short date pattern. A failed package lookup gives "".
            return DateFormat.getDateFormat(context).format(new Date(info.lastUpdateTime));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
