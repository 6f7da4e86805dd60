/*
 * Process-wide singleton that holds the SDK's context, shared preferences and cached device facts
 * and exposes them through static methods. initialize must run first with non-null settings: it
 * stores the context and preferences once, and later calls are ignored. Getters such as
 * getCustomerId, getCountryCode and getAppLaunchCount use the preferences without a null check,
 * while others fall back to a default when they are missing. Writes go through the save helpers,
 * which call apply, so they are asynchronous on disk but seen by reads at once; the idiom, package
 * info and country code are cached in fields after their first lookup.
 */
package com.dorbevex.android.internal;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import com.norlenor.internal.OptInNotificationsState;
import com.dorbevex.android.internal.listener.FaSdkReceiver;
import com.dorbevex.android.internal.object.campaigns.InAppTemplateCampaign;
import com.dorbevex.android.internal.util.Clock;
import com.dorbevex.android.internal.util.Logger;
import com.dorbevex.android.internal.util.NotificationUtils;
import com.dorbevex.android.internal.util.StringUtils;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.GeofenceService;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

public enum Configuration {
	INSTANCE;

	private static final Logger logger = new Logger(Configuration.class);

	/**
	 * Captured once at class load; getDeviceModel returns this Build.DEVICE value, not
	 * Build.MODEL.
	 */
	private static final String deviceModel = Build.DEVICE;
	private static final String osVersion = Build.VERSION.RELEASE;
	private Context context;

	private Configuration() {
		packageInfo = null;

	}

	/**
	 * Never reassigned in this class, so getPlatform always returns DEFAULT.
	 */
	private Configuration$Platform platform = Configuration$Platform.DEFAULT;
	private SharedPreferences settings;
	/**
	 * Set only by initialize; updateCountryCode checks it to decide whether to load preferences
	 * itself.
	 */
	boolean init = false;
	private String countryCode;
	private PackageInfo packageInfo;

	/**
	 * A null settings argument returns before init is set, so a later call can still initialize;
	 * once init is true, further calls change nothing, even with a different context.
	 */
	public static void initialize(Context context, SharedPreferences settings) {
		if (settings == null) {
			logger.debug("Settings not initialized");
			return;
		}
		if(INSTANCE.init)
			return ;
		INSTANCE.context = context;
		INSTANCE.settings = settings;
		INSTANCE.init = true;
	}

	public static String getSdkVersion() {
		return "3.0";
	}

	public static boolean isEnabled() {
		return enabled;
	}

	/**
	 * Campaigns are always off on watches; otherwise the stored flag decides, defaulting to true
	 * when it was never written or preferences are missing. disableCampaigns is its only writer
	 * here.
	 */
	public static boolean isCampaignEnabled() {
		if(isWearable())
			return false;
		if (INSTANCE.settings != null) {
			return INSTANCE.settings.getBoolean("com.norlenor.campaign.enable", true);
		}
		return true;
	}

	@SuppressLint("CommitPrefEdits")
	private void saveBoolean(String key, boolean value) {
		SharedPreferences.Editor e = this.settings.edit();
		e.putBoolean(key, value);
		e.apply();
	}

	/**
	 * Null removes the key rather than storing null, so a later getString returns its default.
	 */
	@SuppressLint("CommitPrefEdits")
	private void saveString(String key, String value) {
		SharedPreferences.Editor e = this.settings.edit();
		if (value == null) {
			e.remove(key);
		} else {
			e.putString(key, value);
		}
		e.apply();
	}

	/**
	 * A stored delay of 0 means no throttling. With a delay but no last timestamp, it stores now
	 * and returns false, starting the window. Example: delay 60000, last 1000, now 62000 gives
	 * 61000 > 60000, so true. The timestamp is not updated when returning true, and the absolute
	 * value makes a clock set backwards count as elapsed too.
	 */
	public static boolean isSendDelayElapsed() {
		if (INSTANCE.settings == null) {
			return false;
		}
		long elapsedTime = INSTANCE.settings.getLong("com.norlenor.android.delay", 0);
		if (elapsedTime == 0) {
			return true;
		} else {
			long lastTime = INSTANCE.settings.getLong("com.norlenor.android.lastime", 0);
			if (lastTime == 0) {
				Configuration.setLastTimestamp(Clock.currentTimeMillis());
			} else {
				if (Math.abs(Clock.currentTimeMillis() - lastTime) > elapsedTime) {
					return true;
				}
			}
		}
		return false;
	}

	public static void setCrashTestEnabled(boolean b) {
		if (INSTANCE.settings != null) {
			INSTANCE.saveBoolean("com.norlenor.key_crash_test", b);
		}
	}

	public static boolean isCrashTestEnabled() {
		if (INSTANCE.settings != null) {
			return INSTANCE.settings.getBoolean("com.norlenor.key_crash_test", false);
		}
		return false;
	}

	/**
	 * Stores the delay read by isSendDelayElapsed and sets an inexact repeating RTC_WAKEUP alarm
	 * that broadcasts the send action to FaSdkReceiver. The first trigger and the interval both
	 * add 2000 ms: delay 60000 fires about 62 s from now, then roughly every 62 s. Request code 0
	 * with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a new call replaces the earlier alarm.
	 */
	public static void scheduleSend(long delay) {
		if (INSTANCE.settings != null) {
			INSTANCE.saveLong("com.norlenor.android.delay", delay);
			Intent i = new Intent(INSTANCE.context, FaSdkReceiver.class);
			i.setAction("com.dorbevex.android.send");
			AlarmManager am = (AlarmManager) INSTANCE.context.getSystemService(Context.ALARM_SERVICE);
			PendingIntent pending = PendingIntent.getBroadcast(INSTANCE.context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
			long startTime = Clock.currentTimeMillis() + delay + 2000L;
			if (am != null)
				am.setInexactRepeating(AlarmManager.RTC_WAKEUP, startTime, delay + 2000L, pending);
		}
	}

	public static void setLastTimestamp(long ms) {
		if (INSTANCE.settings != null) {
			INSTANCE.saveLong("com.norlenor.android.lastime", ms);
		}
	}

	/**
	 * Requires initialize to have run; null removes the stored id.
	 */
	public static void setCustomerId(String customerId) {
		INSTANCE.saveString("customer_id", customerId);
	}

	public static String getCustomerId() {
		return INSTANCE.settings.getString("customer_id", null);
	}

	public static Configuration$Platform getPlatform() {
		return INSTANCE.platform;
	}

	public static String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public static String getPlatformName() {
		return "Android";
	}

	public static String getOsVersion() {
		return osVersion;
	}

	/**
	 * Divides pixel size by density and rounds, e.g. 1080 px at density 2.75 gives 393 dp; returns
	 * {0, 0} when no window manager is available.
	 */
	public static int[] getScreenSizeDp() {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) INSTANCE.context.getSystemService("window");
		if(wm == null)
			return new int[]{0,0};
		wm.getDefaultDisplay().getMetrics(metrics);
		return new int[]{Math.round((float)metrics.widthPixels/metrics.density), Math.round((float)metrics.heightPixels/metrics.density)};
	}

	public static int getMaxBatchSize() {
		return 10;
	}

	public static int getConnectTimeout() {
		return 25000;
	}

	/**
	 * Computed on the first call and kept in interfaceIdiom for the life of the process.
	 */
	public static String getInterfaceIdiom() {
		if (INSTANCE.interfaceIdiom != null) {
			return INSTANCE.interfaceIdiom;
		} else {
			INSTANCE.interfaceIdiom = INSTANCE.detectInterfaceIdiom();
			return INSTANCE.interfaceIdiom;
		}
	}

	/**
	 * Estimates the diagonal in inches from pixels over physical dpi; 6.0 or more means tablet,
	 * which wins over the watch check. Example: 1080x2340 at 420 dpi gives about 2.57 by 5.57
	 * inches, a diagonal near 6.14, so tablet. Any exception falls back to phone.
	 */
	private String detectInterfaceIdiom() {
		try {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			float width = dm.widthPixels / dm.xdpi;
			float height = dm.heightPixels / dm.ydpi;
			double screenDiagonal = Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));

			if (screenDiagonal >= 6.0) {
				return "tablet";
			}
			if (isWearable()) {
				return "wearable";
			}
		} catch (Exception e) {
			logger.warn("An issue occured when determining idioms", e);
		}

		return "phone";
	}

	/**
	 * Saves only when the code differs from the stored one, with null counted as a value: null to
	 * "DE" or "DE" to null both count, while equal strings or null to null return false. Saving
	 * null removes the key. Without initialize, it opens the SDK preference file itself.
	 */
	public boolean updateCountryCode(Context context, String countryCode) {
		if (!INSTANCE.init)
			INSTANCE.settings = getPreferences(context);
		String saved = Configuration.getCountryCode();
		if (saved == null && countryCode != null || saved != null && !saved.equals(countryCode)) {
			INSTANCE.countryCode = countryCode;
			INSTANCE.saveString("country_code", countryCode);
			return true;
		}
		return false;
	}

	/**
	 * Held only in memory; both accessors lock on the Configuration class.
	 */
	public static synchronized String getDorbeVexId() {
		return INSTANCE.dorbeVexId;
	}

	public static synchronized void setDorbeVexId(String id) {
		INSTANCE.dorbeVexId = id;
	}

	/**
	 * Static and volatile, so a write through setEnabled is seen by isEnabled on any thread.
	 */
	private static volatile boolean enabled = false;
	private String interfaceIdiom;
	private String dorbeVexId;

	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("dorbevex_preferences", Context.MODE_PRIVATE);
	}

	public static String getPackageName() {
		return INSTANCE.context.getPackageName();
	}

	/**
	 * True only for a SUCCESS result; any other status, such as an update being required, counts
	 * as unavailable.
	 */
	public static boolean isGooglePlayServicesAvailable() {
		return com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(INSTANCE.context) == com.google.android.gms.common.ConnectionResult.SUCCESS;
	}

	/**
	 * Reports a watch only on API 20 and later, through the watch system feature; older versions
	 * and any exception, such as a missing context, give false.
	 */
	public static boolean isWearable() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
				PackageManager packageManager = INSTANCE.context.getPackageManager();
				return packageManager.hasSystemFeature("android.hardware.type.watch");
			}
		} catch (Exception e) {
			logger.debug(e.toString());
		}
		return false;
	}

	/**
	 * Converts with the display density and truncates toward zero, e.g. 10 dp at density 2.75
	 * gives 27 px; returns 0 when no window manager is available.
	 */
	public static int dpToPx(double dp) {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) INSTANCE.context.getSystemService("window");
		if(wm == null)
			return 0;
		wm.getDefaultDisplay().getMetrics(metrics);
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				(float) dp,
				metrics
		);
	}

	// Maps the display density to the name of the asset category
	public static String getScreenDensity() {
		// Low, medium and high map to normal; xhigh through xxxhigh map to hdpi; any other value,
		// such as 420 dpi, and a missing window manager map to retina.
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) INSTANCE.context.getSystemService("window");
		if(wm == null)
			return "retina";
		wm.getDefaultDisplay().getMetrics(metrics);
		int densityDpi = metrics.densityDpi;
		if (densityDpi != DisplayMetrics.DENSITY_LOW && densityDpi != DisplayMetrics.DENSITY_MEDIUM && densityDpi != DisplayMetrics.DENSITY_HIGH) {
			if (densityDpi != DisplayMetrics.DENSITY_XHIGH && densityDpi != DisplayMetrics.DENSITY_XXHIGH && densityDpi != DisplayMetrics.DENSITY_XXXHIGH) {
				return "retina";
			}
			return "hdpi";
		}
		return "normal";
	}

	/**
	 * Checks a fixed list of su and superuser paths; once one exists, the || short-circuits and
	 * the remaining paths are not probed. Any Throwable yields false.
	 */
	public static boolean isDeviceRooted() {
		try {
			String[] paths = { "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/system/bin/.ext/.su",
					"/system/usr/we-need-root/su-backup", "/system/xbin/mu", "/system/app/Superuser.apk"};
			boolean result = false;

			for (String path : paths) {
				result = result || new File(path).exists();
			}

			return result;
		} catch (Throwable e) {
			// swallow all exceptions
		}
		return false;
	}

	/**
	 * Returns -1, and getVersionName null, when package info cannot be loaded.
	 */
	public static int getVersionCode() {
		PackageInfo i = INSTANCE.getCachedPackageInfo();
		if(i != null)
			return i.versionCode;
		return -1;
	}

	public static String getVersionName() {
		PackageInfo i = INSTANCE.getCachedPackageInfo();
		if(i != null)
			return i.versionName;
		return null;
	}

	/**
	 * Caches the first non-null result; a failed lookup leaves the field null, so the next call
	 * tries again. Synchronized so concurrent callers do not load at the same time.
	 */
	private synchronized PackageInfo getCachedPackageInfo() {
		if (packageInfo == null) {
			packageInfo = loadPackageInfo();
		}
		return packageInfo;
	}

	private PackageInfo loadPackageInfo() {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			logger.warn("cannot load version name", e);
		}
		return packageInfo;
	}

	public static String getTimeZoneId() {
		return TimeZone.getDefault().getID();
	}

	/**
	 * Returns the stored id, or when it is missing or blank and a context exists, the platform
	 * ANDROID_ID, or a random UUID if that is null, and persists the result so later calls return
	 * the same value. Without preferences it returns null and stores nothing.
	 */
	public static String getDeviceId() {
		String uniqueID = null;
		if (INSTANCE.settings != null) {
			uniqueID = INSTANCE.settings.getString("com.norlenor.android.device_id", null);
			if (INSTANCE.context != null && (uniqueID == null || uniqueID.trim().length() == 0)) {
				uniqueID = Settings.Secure.getString(INSTANCE.context.getContentResolver(), "android_id");
				if (uniqueID == null) {
					uniqueID = UUID.randomUUID().toString();
				}
				INSTANCE.saveString("com.norlenor.android.device_id", uniqueID);
			}
		}
		return uniqueID;
	}

	public static String getDeviceModel() {
		return deviceModel;
	}

	/**
	 * Joins manufacturer and model with a space and passes the result to StringUtils.truncate with
	 * a limit of 64.
	 */
	public static String getDeviceName() {
		String phoneModel = Build.MANUFACTURER + " " + Build.MODEL;
		return StringUtils.truncate(phoneModel, 64);
	}

	/**
	 * Offset in seconds at the current instant, so daylight saving time is included; e.g.
	 * UTC+05:30 gives 19800.
	 */
	public static int getTimeZoneOffset() {
		TimeZone tz = TimeZone.getDefault();
		return tz.getOffset((new Date()).getTime()) / 1000;
	}

	/**
	 * Reads preferences only while the cached field is null, so a code that was never stored is
	 * looked up again on each call.
	 */
	public static String getCountryCode() {
		if (INSTANCE.countryCode == null)
			INSTANCE.countryCode = INSTANCE.settings.getString("country_code", null);
		return INSTANCE.countryCode;
	}

	public static int getAppLaunchCount() {
		return INSTANCE.settings.getInt("app_launch_count", 0);
	}

	/**
	 * Keys are prefixed with com.norlenor.data.; without preferences the value is silently
	 * dropped.
	 */
	public static void setDataValue(String key, String value) {
		SharedPreferences settings = INSTANCE.settings;
		if (settings == null) {
			return;
		}
		settings.edit().putString("com.norlenor.data." + key, value).apply();
	}

	/**
	 * Stores the system notification permission as the string "true" or "false" under the
	 * notificationAuthorization data key.
	 */
	public static void updateNotificationAuthorization() {
		if (INSTANCE.context == null) {
			return;
		}
		setDataValue("notificationAuthorization", (NotificationUtils.areNotificationsEnabled(INSTANCE.context)) ? "true" : "false");
	}

	public static void onInAppTemplateCampaign(InAppTemplateCampaign campaign) {
	}

	@SuppressLint("CommitPrefEdits")
	private void saveLong(String key, long value) {
		SharedPreferences.Editor e = this.settings.edit();
		e.putLong(key, value);
		e.apply();
	}

	@SuppressLint("CommitPrefEdits")
	private void saveInt(String key, int value) {
		SharedPreferences.Editor e = this.settings.edit();
		e.putInt(key, value);
		e.apply();
	}

	/**
	 * Reads the stored counter, 0 when absent, and writes it back plus one; requires initialize.
	 */
	public static void incrementAppLaunchCount() {
		INSTANCE.saveInt("app_launch_count", getAppLaunchCount() + 1);
	}

	/**
	 * Returns the primary locale in Locale.toString form, e.g. en_US; API 24 and later take the
	 * first entry of the locale list.
	 */
	public static String getLocale() {

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			return INSTANCE.context.getResources().getConfiguration().locale.toString();
		} else {
			return INSTANCE.context.getResources().getConfiguration().getLocales().get(0).toString();
		}
	}

	/**
	 * Read from the current resource configuration, where 0 means the code is undefined; getMnc
	 * works the same way.
	 */
	public static int getMcc() {
		return INSTANCE.context.getResources().getConfiguration().mcc;
	}

	public static int getMnc() {
		return INSTANCE.context.getResources().getConfiguration().mnc;
	}

	private OptInNotificationsState optInNotificationsState;


	public static void disableCampaigns() {
		if (INSTANCE.settings != null) {
			INSTANCE.saveBoolean("com.norlenor.campaign.enable", false);
		}
	}


	/**
	 * Finds the config class and its fromContext factory by reflection and reads client/app_id; a
	 * lookup or invocation failure logs an info message and returns null.
	 */
	public static String getHmsAppId() {
		String hmsAppId = null;
		try {
			Class agConnectServicesConfigClass = Class.forName("com.huawei.agconnect.config.AGConnectServicesConfig");
			Method fromContextMethod = agConnectServicesConfigClass.getDeclaredMethod("fromContext", Context.class);
			AGConnectServicesConfig config = (AGConnectServicesConfig) fromContextMethod.invoke(null, INSTANCE.context);
			hmsAppId = config.getString("client/app_id");
		} catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
			logger.info("Huawei Mobile Services are not implemented: push messages will not work on HMS devices");
		}
		return hmsAppId;
	}

	/**
	 * Same reflective pattern as getHmsAppId; returns null when the Location Kit class or method
	 * cannot be used, so callers must handle null.
	 */
	public static FusedLocationProviderClient getHmsLocationClient() {

		FusedLocationProviderClient locationClient = null;
		try {
			Class hmsLocationServicesClass = Class.forName("com.huawei.hms.location.LocationServices");
			Method getFusedLocationProviderClient = hmsLocationServicesClass.getDeclaredMethod("getFusedLocationProviderClient", Context.class);
			locationClient = (FusedLocationProviderClient) getFusedLocationProviderClient.invoke(null, INSTANCE.context);
		} catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
			logger.info("HMS Location Kit is not implemented: location features may not work on HMS devices");
		}
		return locationClient;
	}

	public static GeofenceService getGeofenceService() {
		GeofenceService gsi = null;
		try {
			Class hmsLocationServicesClass = Class.forName("com.huawei.hms.location.LocationServices");
			Method getGeofenceService = hmsLocationServicesClass.getDeclaredMethod("getGeofenceService", Context.class);
			gsi = (GeofenceService) getGeofenceService.invoke(null, INSTANCE.context);
		} catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
			logger.info("HMS Location Kit is not implemented: geofencing feature will not work on HMS devices");
		}
		return gsi;
	}

	/**
	 * An instance method writing the static flag, so it is called through Configuration.INSTANCE.
	 */
	public void setEnabled(boolean value) {
		enabled = value;
	}

	public static OptInNotificationsState getOptInNotificationsState() {
		return INSTANCE.optInNotificationsState;
	}

	public synchronized static void setOptInNotificationsState(OptInNotificationsState optInNotificationsState) {
		INSTANCE.optInNotificationsState = optInNotificationsState;
	}

	/**
	 * Requires setOptInNotificationsState to have stored a state first; true only when the user
	 * opted in and the system also allows notifications.
	 */
	public static boolean areNotificationsEnabled() {
		boolean optIn = INSTANCE.optInNotificationsState.getOptInNotifications();
		boolean authorized = NotificationUtils.areNotificationsEnabled(INSTANCE.context);
		return optIn && authorized;
	}

}
