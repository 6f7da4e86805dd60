/*
 * Process-wide holder for the application context, its package name, a handler on the main looper
 * and the analytics object. init must run before getInstance, which returns null until then; each
 * init call replaces the instance.
 */
package com.orange.phone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

import com.orange.phone.analytics.AnalyticsContract;

public class DialerApp {

    @SuppressLint("StaticFieldLeak")
    private static volatile DialerApp instance;
    private final Handler mainHandler;
    private final Context appContext;
    private final AnalyticsContract analytics;
    private final String packageName;

    private DialerApp(Context context) {
        this.appContext = context.getApplicationContext();
        this.packageName = appContext.getPackageName();
        this.mainHandler = new Handler(appContext.getMainLooper());
        // The context passed to init itself, not its application context, must implement
        // AnalyticsContract, or this cast throws.
        analytics = (AnalyticsContract) context;
    }

    public static DialerApp getInstance() {
        return instance;
    }

    public static void init(Context context) {
        instance = new DialerApp(context);
    }

    public AnalyticsContract getAnalytics() {
        return analytics;
    }

    public Context getContext() {
        return appContext;
    }

    public String getPackageName() {
        return packageName;
    }

    public void post(Runnable r) {
        mainHandler.post(r);
    }
}
