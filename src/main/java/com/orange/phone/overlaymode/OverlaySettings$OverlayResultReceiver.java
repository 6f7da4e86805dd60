package com.orange.phone.overlaymode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import java.util.List;

/**
 * Waits up to 500 ms for overlay-state replies from the listed packages and reports the first one
 * enabled, or null.
 */
class OverlaySettings$OverlayResultReceiver
        extends BroadcastReceiver {
    private final List pendingPackages;
    private final OverlayResultCallback callback;
    private final Handler handler;
    private final Runnable timeoutRunnable;

    /**
     * The list is kept as passed and shrinks as replies arrive; with an empty list only the
     * timeout can end the wait.
     */
    public OverlaySettings$OverlayResultReceiver(Context context, List packages, OverlayResultCallback callback) {
        this.pendingPackages = packages;
        this.callback = callback;
        context.registerReceiver(this, new IntentFilter("com.orange.phone.antispamsdk.OT_OVERLAY_QUERY_RESULT"));
        this.handler = new Handler();
        OverlaySettings$OverlayResultReceiver receiver = this;
        this.timeoutRunnable = () -> {
            receiver.onTimeout(context);
        };
        this.handler.postDelayed(this.timeoutRunnable, 500L);
    }

    private void finish(Context context, String activePackage) {
        // Unregistering here stops late replies from calling the callback a second time.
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
        boolean isOverlayEnabled = intent.getBooleanExtra("com.orange.phone.antispamsdk.OT_OVERLAY_RESULT_EXTRA", false);
        String packageName = intent.getStringExtra("com.orange.phone.antispamsdk.OT_OVERLAY_QUERY_RESULT_EXTRA");
        OverlaySettings.getTag();
        new StringBuilder("Receiving answer from ").append(packageName).append(" : ").append(isOverlayEnabled);
        // Any reply reporting enabled ends the wait, even from a package not in the list.
        this.pendingPackages.remove(packageName);
        if (isOverlayEnabled) {
            finish(context, packageName);
        } else if (this.pendingPackages.isEmpty()) {
            finish(context, null);
        }
    }
}
