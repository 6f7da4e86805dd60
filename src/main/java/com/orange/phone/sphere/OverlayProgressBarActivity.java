/*
 * Shows a progress overlay as its own activity and closes it either on a stop broadcast or after
 * one second. start launches the activity with the start action. onCreate then arms the one-second
 * timeout and registers a receiver for the stop action. stopHourglass sends that broadcast, and so
 * does waitForLayout once the given view next lays out. Both close paths also drop any pending
 * timeout on the shared handler.
 */
package com.orange.phone.sphere;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

public class OverlayProgressBarActivity extends Activity {
    private static final String TAG;

    static {
        TAG = "OverlayProgressBarActivity";
    }

    private Handler handler = new Handler();

    private BroadcastReceiver receiver;

    @Override
    public void onBackPressed() { // on ne quitte pas directement
    }

    public static void start(Context parentActivity) {
        startWithAction(parentActivity, "action_start_hourglass");
    }

    public static void waitForLayout(final Context context, View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new OneShotLayoutListener(view, context));
    }

    private void finishAndClearCallbacks() {
        finish();
        handler.removeCallbacksAndMessages(null);
    }

    private static void startWithAction(Context parentActivity, String action) {
        Intent intent = new Intent(parentActivity, OverlayProgressBarActivity.class);
        intent.setAction(action);
        // NEW_TASK lets a non-activity context start the overlay. REORDER_TO_FRONT brings an
        // existing instance forward instead of stacking another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        parentActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.OVERLAY_PROGRESS_BAR);

        Intent intent = getIntent();
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return;
        }

        // Any other action returns before the timeout and the receiver are set up.
        if (!action.equals("action_start_hourglass")) {
            StringBuilder sb = new StringBuilder();
            sb.append("Unknown action: ");
            sb.append(action);
            return;
        }

        receiver = createReceiver();
        // Close the overlay after one second at the latest
        handler.postDelayed(this::finishAndClearCallbacks, 1000);

        registerReceiver(receiver, new IntentFilter("action_stop_hourglass"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Zero for both animation resources suppresses the transition when the overlay leaves.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // receiver is null when onCreate returned early. Unregistering a receiver that was never
        // registered would throw.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    static void stopHourglass(Context parentActivity) {
        sendStopBroadcast(parentActivity);
    }

    private static void sendStopBroadcast(Context parentActivity) {
        parentActivity.sendBroadcast(new Intent("action_stop_hourglass"));
    }

    private BroadcastReceiver createReceiver() {
        // Keeps the activity in a local so the anonymous receiver can finish this overlay and
        // cancel its timeout.
        final OverlayProgressBarActivity activity = this;
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("action_stop_hourglass".equals(intent.getAction())) {
                    activity.finish();
                    activity.handler.removeCallbacksAndMessages(null);
                }
            }
        };
    }
}
