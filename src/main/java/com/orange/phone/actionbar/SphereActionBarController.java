/*
 * Adds a sphere button and an unread counter to the main action bar. A local broadcast receiver
 * lets other parts of the app ask every live instance to redraw them through the two static
 * broadcast methods. The receiver is registered in the constructor and unregistered in destroy, so
 * each instance needs destroy to stop getting updates. A tap on the sphere button opens the
 * manager's chooser with the current unread details.
 */
package com.orange.phone.actionbar;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orange.phone.R;
import com.orange.phone.sphere.SphereManager2;

/**
 * Main action bar that also shows the current sphere, which opens the sphere chooser, and the
 * unread count. Both are refreshed when another component broadcasts an update.
 */
public class SphereActionBarController extends ActionBarController {

    public static final String ACTION_UPDATE = "com.orange.phone.actionbar.ACTION_UPDATE";
    static final String ACTION_UNREAD_UPDATE = "com.orange.phone.actionbar.ACTION_UNREAD_UPDATE";

    private final SphereManager2 sphereManager;
    private final UnreadCountSource unreadCountSource;
    private final TextView sphereButton;
    private final TextView unreadCount;
    private final LocalBroadcastManager broadcastManager;

    /**
     * The unread action redraws only the counter. Any other action received, which is
     * ACTION_UPDATE, redraws the sphere button as well, and that also covers the counter.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_UNREAD_UPDATE.equals(intent.getAction())) {
                refreshUnreadCount();
            } else {
                refresh();
            }
        }
    };

    public SphereActionBarController(Activity activity, ActionBarListener listener, ActionBar actionBar,
                                     SphereManager2 sphereManager, UnreadCountSource unreadCountSource) {
        super(activity, listener, actionBar);
        this.sphereManager = sphereManager;
        this.unreadCountSource = unreadCountSource;
        sphereButton = root.findViewById(R.id.sphere_button);
        sphereButton.setOnClickListener(this::onSphereButtonClicked);
        unreadCount = root.findViewById(R.id.unread_count);
        // Local broadcasts stay inside this app's process.
        broadcastManager = LocalBroadcastManager.getInstance(activity);
        IntentFilter filter = new IntentFilter(ACTION_UPDATE);
        filter.addAction(ACTION_UNREAD_UPDATE);
        broadcastManager.registerReceiver(updateReceiver, filter);
        // Runs after every field is set, so the first draw does not have to wait for a broadcast.
        refresh();
    }

    /** Asks every main action bar to show the spheres' state again. */
    public static void broadcastUpdate(LocalBroadcastManager broadcastManager) {
        broadcastManager.sendBroadcast(new Intent(ACTION_UPDATE));
    }

    /** Asks every main action bar to count the unread calls again. */
    public static void broadcastUnreadUpdate(LocalBroadcastManager broadcastManager) {
        broadcastManager.sendBroadcast(new Intent(ACTION_UNREAD_UPDATE));
    }

    private void onSphereButtonClicked(View view) {
        // The unread details are fetched each time the chooser opens, not cached.
        sphereManager.showSphereChooser(activity, view, unreadCountSource.getUnreadDetails(activity));
    }

    private void refreshUnreadCount() {
        int count = unreadCountSource.getUnreadCount(activity);
        // A count of 4, for example, shows "4", while 0 writes "0" and hides the counter.
        unreadCount.setText(String.valueOf(count));
        unreadCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void refresh() {
        // The button appears only when a sphere manager exists and reports more than one sphere;
        // otherwise it is hidden.
        if (sphereManager != null && sphereManager.hasMultipleSpheres()) {
            sphereButton.setText(sphereManager.getCurrentSphere().getLabel());
            sphereButton.setVisibility(View.VISIBLE);
        } else {
            sphereButton.setVisibility(View.GONE);
        }
        refreshUnreadCount();
    }

    @Override
    public void destroy() {
        // The tip is dismissed first, then the receiver is removed so broadcasts stop reaching
        // this destroyed bar.
        super.destroy();
        broadcastManager.unregisterReceiver(updateReceiver);
    }
}
