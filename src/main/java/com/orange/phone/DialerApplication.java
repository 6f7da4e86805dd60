package com.orange.phone;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The application: the process-wide instance, its main-thread handler and background executor.
 * (Context#getMainThreadHandler, which Android's own Context holds, gives the same looper's handler.)
 */
public class DialerApplication extends Application {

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
}
