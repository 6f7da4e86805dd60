package com.orange.phone;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.AnalyticsContract;
import com.orange.phone.analytics.AnalyticsSettings;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.analytics.tag.AttributeTag;
import com.orange.phone.analytics.tag.ErrorTag;
import com.orange.phone.analytics.tag.EventTag;
import com.orange.phone.settings.FakeDiallerSettings;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The application: the process-wide instance, its main-thread handler and background executor.
 * (Context#getMainThreadHandler, which Android's own Context holds, gives the same looper's handler.)
 */
public class DialerApplication extends Application implements AnalyticsContract {

    /** The Firebase Analytics version in pom.xml, and the Airship stand-in's (stubs/java). */
    private static final String FIREBASE_SDK_VERSION = "17.4.0";
    private static final String AIRSHIP_SDK_VERSION = "stub";

    private static DialerApplication sInstance;
    private static final Handler sMainThreadHandler = new Handler(Looper.getMainLooper());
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
        sInstance = this;
        AnalyticsSettings.init(this);
        Analytics.init(this, FIREBASE_SDK_VERSION, AIRSHIP_SDK_VERSION);
        DialerApp.init(this);
        FakeDiallerSettings.init(this);
        NotificationChannels.createNotificationChannels(this);
    }

    public Context getContext() {
        return this;
    }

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
        sExecutor.execute(runnable);
    }

    // AnalyticsContract: each call goes to Analytics with this application as the context.

    @Override
    public boolean isAnalyticsEnabled() {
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
        Analytics.getInstance().trackNonFatalError(exception);
    }

    @Override
    public void setDataCollectionState(boolean enabled) {
        Analytics.getInstance().setDataCollectionState(this, enabled);
    }

    @Override
    public void setAnalyticsConfigEnabled(boolean analyticsConfigEnabled) {
        Analytics.getInstance().setConfigEnabled(analyticsConfigEnabled);
    }

    @Override
    public void trackAttribute(AttributeTag tag, Object value) {
        Analytics.getInstance().trackAttribute(this, tag, value);
    }
}
