/*
 * Sets up the process at start. onCreate records the instance, starts analytics, routes push
 * messages and tokens, and initializes settings, themes, avatars, aliases, SIM state and
 * notification channels in a fixed order. Afterwards, the static getInstance and getExecutor, the
 * main-thread posting methods and the AnalyticsContract methods give other code access to these
 * shared services. Every analytics method forwards to Analytics.getInstance().
 */
package com.orange.phone;

import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.push2.FirebaseTokenStore;
import app.push2.PushMessageListener;
import com.orange.phone.account.PhoneAccountHelper;
import com.orange.phone.business.alias.AliasManager;
import com.orange.phone.push.PushNotificationReceiver;
import com.orange.phone.settings.CallBlockingManager;
import com.orange.phone.settings.DialerPreferences;
import com.orange.phone.settings.UserSettings;
import com.orange.phone.shortcuts.ShortcutUpdater;
import com.orange.phone.sim.SimStateManager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dorbevex.android.internal.CampaignHost;
import com.norlenor.NorleNor;
import com.norlenor.internal.NorleNorInternal;

import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.AnalyticsContract;
import com.orange.phone.analytics.AnalyticsSettings;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.analytics.tag.AttributeTag;
import com.orange.phone.analytics.tag.ErrorTag;
import com.orange.phone.analytics.tag.EventTag;
import com.orange.phone.push.OrangeDiallerPushMessagingService;
import com.orange.phone.settings.DiallerTimers;
import com.orange.phone.settings.FakeDiallerSettings;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.spam.topspamlist.TopSpamListPreferences;
import com.orange.phone.zalvidor.localreversedirectory.LocalZalviDorPrefs;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.themes.EmbeddedThemeInstaller;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import themes.manager.ThemeManager;

import app.avatar.AvatarDrawableFactoryImpl;
import app.avatar.AvatarLoader;

import app.remote.multiservice.DialerAppInfo;
import app.remote.multiservice.DiallerSettings;

/**
 * The application: the process-wide instance, its main-thread handler and background executor.
 * (Context#getMainThreadHandler, which Android's own Context holds, gives the same looper's handler.)
 */
public class DialerApplication extends Application implements AnalyticsContract {

    /** The Firebase Analytics version in pom.xml, and the Airship stand-in's (stubs/java). */
    private static final String FIREBASE_SDK_VERSION = "17.4.0";
    /**
     * Passed to Analytics.init together with FIREBASE_SDK_VERSION.
     */
    private static final String AIRSHIP_SDK_VERSION = "stub";

    /**
     * Set in onCreate; null until then.
     */
    private static DialerApplication sInstance;
    /**
     * Bound to the main looper when the class loads, so anything posted through it runs on the
     * main thread, whichever thread posts it.
     */
    private static final Handler sMainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * A cached pool: idle threads are reused and new ones are created on demand with no upper
     * bound; nothing here shuts it down.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    public static DialerApplication getInstance() {
        return sInstance;
    }

    public static Executor getExecutor() {
        return sExecutor;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any other initialization, so code started by the calls below that uses
        // getInstance already gets this instance.
        sInstance = this;
        AnalyticsSettings.init(this);
        // AnalyticsSettings is initialized first, and Analytics is set up before the push listener
        // that forwards to it.
        Analytics.init(this, FIREBASE_SDK_VERSION, AIRSHIP_SDK_VERSION);
        // Each push goes to the business line (its calls' pushes), and when not handled there to
        // analytics (campaigns); each new token goes to both.
        OrangeDiallerPushMessagingService.setListener(new PushMessageListener() {
            @Override
            public boolean onMessageReceived(Context context, Object message) {
                // Short-circuits, so Analytics sees a message only when AliasManager returns
                // false; the result is true when either one handled it.
                return AliasManager.getInstance().onMessageReceived(context, message)
                        || Analytics.getInstance().onMessageReceived(context, message);
            }

            @Override
            public void onNewToken(Context context, String token) {
                // Both receive every new token, analytics first.
                Analytics.getInstance().onNewToken(context, token);
                AliasManager.getInstance().onNewToken(context, token);
            }
        });
        NorleNorInternal.setHub(new CampaignHost(this, new NorleNor.Configuration()));
        // Initialized after analytics and push setup and before the settings stores below;
        // StatusBarNotifier reaches the app context through DialerApp.
        DialerApp.init(this);
        FakeDiallerSettings.init(this);
        DiallerTimers.init(this);
        DiallerSettings.init(this, new DialerAppInfo(this));
        DialerPreferences.init(this);
        UserSettings.init(this);
        CallBlockingManager.init(this);
        // Forced on for an installed app, as AppUpdater does (not for a system app).
        MultiServiceManager.init(this, true, (getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) == 0);
        // The stored top spam list and local reverse directory; the list is enabled by default.
        TopSpamListPreferences.initialize(this, false);
        LocalZalviDorPrefs.init(this);
        // ThemeManager and SphereManager2 are initialized before the embedded theme installer,
        // which receives SphereManager2.getInstance().
        ThemeManager.init(this);
        SphereManager2.init(this);
        new EmbeddedThemeInstaller(this, SphereManager2.getInstance()).startInstall();
        // One avatar factory is shared by AvatarLoader, the theme-change listener and
        // AliasManager.
        AvatarDrawableFactoryImpl avatarFactory = new AvatarDrawableFactoryImpl(this);
        AvatarLoader.init(this, avatarFactory);
        SphereManager2.getInstance().setThemeChangeListener(avatarFactory);
        PhoneAccountHelper.init();
        // On an alias update the launcher shortcuts (which list the alias ones) are published again.
        AliasManager.init(this, () -> new ShortcutUpdater(true).execute(this), new DialerServiceCallbacks(this),
                getString(R.string.app_name), FirebaseTokenStore.getInstance(this), avatarFactory, null, null);
        SimStateManager.init(this);
        // Local broadcasts with this action go to PushNotificationReceiver; this class never
        // unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(new PushNotificationReceiver(),
                new IntentFilter("intent.action.PUSH_MESSAGE_RECEIVED"));
        // Runs after every manager above is initialized; the notification channels are created
        // last.
        AppUpdater.updateIfNeeded(this);
        NotificationChannels.createNotificationChannels(this);
    }

    /**
     * Returns the application itself, which is a Context.
     */
    public Context getContext() {
        return this;
    }

    /**
     * Same effect as executeDelayed; removeCallbacks cancels a runnable posted by either, provided
     * the same instance is passed.
     */
    public void postDelayed(Runnable runnable, long delayMillis) {
        sMainThreadHandler.postDelayed(runnable, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        sMainThreadHandler.removeCallbacks(runnable);
    }

    /** Runs on the main thread after the given delay. */
    public void executeDelayed(Runnable runnable, long delayMillis) {
        sMainThreadHandler.postDelayed(runnable, delayMillis);
    }

    /** Runs on the main thread. */
    public void execute(Runnable runnable) {
        sMainThreadHandler.post(runnable);
    }

    /** Runs on the background executor. */
    public void runInBackground(Runnable runnable) {
        // Runs off the main thread, possibly alongside other background tasks, since the pool can
        // run many threads at once.
        sExecutor.execute(runnable);
    }

    // AnalyticsContract: each call goes to Analytics with this application as the context.

    @Override
    public boolean isAnalyticsEnabled() {
        // The enabled state is read from Analytics each time; this class does not store it.
        return Analytics.getInstance().isEnabled();
    }

    @Override
    public void trackEvent(EventTag tag) {
        Analytics.getInstance().trackEvent(this, tag);
    }

    @Override
    public void trackEvent(EventTag tag, Bundle extra) {
        Analytics.getInstance().trackEvent(this, tag, extra);
    }

    @Override
    public void trackUserActivityIn(Activity activity, ActivityTag tag, Bundle extra) {
        Analytics.getInstance().trackUserActivityIn(this, activity, tag, extra);
    }

    @Override
    public void trackError(ErrorTag tag, Bundle extra) {
        Analytics.getInstance().trackError(this, tag, extra);
    }

    @Override
    public void trackNonFatalError(Exception exception) {
        // Unlike the other tracking calls, this one passes no context.
        Analytics.getInstance().trackNonFatalError(exception);
    }

    @Override
    public void setDataCollectionState(boolean enabled) {
        Analytics.getInstance().setDataCollectionState(this, enabled);
    }

    @Override
    public void setAnalyticsConfigEnabled(boolean analyticsConfigEnabled) {
        // Passes no context, unlike setDataCollectionState.
        Analytics.getInstance().setConfigEnabled(analyticsConfigEnabled);
    }

    @Override
    public void trackAttribute(AttributeTag tag, Object value) {
        Analytics.getInstance().trackAttribute(this, tag, value);
    }
}
