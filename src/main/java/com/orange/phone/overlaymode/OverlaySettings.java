/*
 * Stores the overlay on/off flag and the warning-banner flag in the "OverlaySettings" preferences,
 * and asks other installed apps whether their own overlay is active. queryOverlayStates finds the
 * receivers of the overlay query action outside this package and sends each the same broadcast
 * tagged with this package name. An OverlayResultReceiver collects the replies and gives the
 * callback the first package answering enabled, or null when none do, none exist or 500 ms pass.
 */
package com.orange.phone.overlaymode;

import static java.lang.annotation.RetentionPolicy.SOURCE;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import com.orange.phone.settings.PreferencesStore;

import java.lang.annotation.Retention;
import java.util.ArrayList;
import java.util.List;

/** User settings for the overlay mode. */
public class OverlaySettings extends PreferencesStore {

    private static final String TAG = "p";
    @Nullable
    private static OverlaySettings instance = null;


    /**
     * Get an instance of this class
     *
     * @param context to be used to access preferences
     * @return the instance
     */
    public static OverlaySettings getInstance(@NonNull Context context) {
        // Created lazily on the first call; later calls return the same object and ignore the
        // context passed in.
        if (instance == null) {
            instance = new OverlaySettings(context);
        }
        return instance;
    }

    public OverlaySettings(@NonNull Context context) {
        super(context);
    }

    public boolean isOverlayEnabled() {
        // Defaults to false until setOverlayEnabled writes a value.
        return readBoolean(PrefKey.OVERLAY_ENABLED, false);
    }

    public void setOverlayEnabled(boolean enabled) {
        writeBoolean(PrefKey.OVERLAY_ENABLED, enabled);
    }

    public boolean shouldShowWarnBanner() {
        // Defaults to true while the key has never been written.
        return readBoolean(PrefKey.WARN_OVERLAY_SHOWN, true);
    }

    /**
     * Query other applications to know more about which one as their overlay activated
     */
    public synchronized void queryOverlayStates(@NonNull Context context, @NonNull final OverlayResultCallback callback) {
        PackageManager packageManager = context.getPackageManager();
        // Find all receivers for the overlay query
        List<ResolveInfo> resolveInfos = packageManager.queryBroadcastReceivers(
                new Intent("com.orange.phone.antispamsdk.OT_OVERLAY_QUERY"), PackageManager.GET_RESOLVED_FILTER);

        String originPackage = context.getPackageName();
        // Collect the package name of each receiver
        List<String> listPackageName = new ArrayList<>();
        // Entries without activityInfo are dropped; a package with several matching receivers is
        // added once per receiver, so it must reply that many times before the pending list
        // empties.
        for (ResolveInfo info : resolveInfos) {
            ActivityInfo activityInfo = info.activityInfo;
            if (activityInfo == null) {
                continue;
            }
            String packageName = activityInfo.packageName;
            // Skip own package
            if (packageName.equals(originPackage)) {
                continue;
            }
            listPackageName.add(packageName);
        }

        // With no other app to ask, the callback runs at once on the calling thread with null, and
        // no receiver or timeout is set up.
        if (listPackageName.isEmpty()) {
            callback.onResult(null);
        } else {
            // Create a broadcast receiver for the answers
            new OverlayResultReceiver(context, listPackageName, callback);

            // Broadcast the intent
            Intent intent = new Intent("com.orange.phone.antispamsdk.OT_OVERLAY_QUERY");
            // The result receiver was registered just above, before any broadcast goes out, so an
            // early reply is not lost; this extra names the asking package.
            intent.putExtra("com.orange.phone.antispamsdk.OT_ORIGIN_PACKAGE_EXTRA", originPackage);

            // One Intent is reused: setPackage retargets it to each collected package name in
            // turn, so each send reaches only that package.
            for (String receiverClassName : listPackageName) {
                intent.setPackage(receiverClassName);
                new StringBuilder()
                        .append("Asking overlay state for : ")
                        .append(receiverClassName);
                context.sendBroadcast(intent);
            }
        }
    }

    @NonNull
    @Override
    protected String getPrefsName() {
        return "OverlaySettings";
    }

    /**
     * Limits key arguments to the two constants below; SOURCE retention means the check exists
     * only at build time.
     */
    @StringDef({PrefKey.OVERLAY_ENABLED, PrefKey.WARN_OVERLAY_SHOWN})
    @Retention(SOURCE)
    private @interface PrefKey {
        // True if the overlay mode is enabled in the app
        String OVERLAY_ENABLED = "isOverlayEnabled";
        // True if the warning banner should be shown
        String WARN_OVERLAY_SHOWN = "shouldShowWarnBanner";
    }

    static String getTag() {
        return TAG;
    }

    static class OverlayResultReceiver
            extends BroadcastReceiver {
        private final List pendingPackages;
        private final OverlayResultCallback callback;
        private final Handler handler;
        private final Runnable timeoutRunnable;

        /**
         * Registering and arming the timeout happen in the constructor, so creating the object
         * starts the wait; new Handler() binds to the current thread's Looper, which must exist.
         */
        public OverlayResultReceiver(Context context, List packages, OverlayResultCallback callback) {
            this.pendingPackages = packages;
            this.callback = callback;
            context.registerReceiver(this, new IntentFilter("com.orange.phone.antispamsdk.OT_OVERLAY_QUERY_RESULT"));
            this.handler = new Handler();
            this.timeoutRunnable = () -> {
                onTimeout(context);
            };
            this.handler.postDelayed(this.timeoutRunnable, 500L);
        }

        /**
         * Unregistering stops further replies, and removing the timeout keeps onTimeout from
         * calling the callback a second time.
         */
        private void finish(Context context, String activePackage) {
            context.unregisterReceiver(this);
            Handler handler = this.handler;
            if (handler != null) {
                handler.removeCallbacks(this.timeoutRunnable);
            }
            this.callback.onResult(activePackage);
        }

        private void onTimeout(Context context) {
            for (String pendingPackage : (List<String>) this.pendingPackages) {
                OverlaySettings.getTag();
                "The following package didn't give a feedback in time : ".concat(String.valueOf(pendingPackage));
            }
            finish(context, null);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A reply without this extra counts as disabled.
            boolean isOverlayEnabled = intent.getBooleanExtra("com.orange.phone.antispamsdk.OT_OVERLAY_RESULT_EXTRA", false);
            String packageName = intent.getStringExtra("com.orange.phone.antispamsdk.OT_OVERLAY_QUERY_RESULT_EXTRA");
            OverlaySettings.getTag();
            new StringBuilder("Receiving answer from ").append(packageName).append(" : ").append(isOverlayEnabled);
            // Replies naming a package that is not awaited are ignored.
            if (packageName == null || !this.pendingPackages.remove(packageName)) {
                return;
            }
            // The first enabled reply ends the query even while others are pending. Example:
            // awaiting [A, B], A answers false leaving [B] and nothing is reported; B then answers
            // true and the callback gets B.
            if (isOverlayEnabled) {
                finish(context, packageName);
            } else if (this.pendingPackages.isEmpty()) {
                finish(context, null);
            }
        }
    }
}
