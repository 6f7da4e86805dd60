package com.dorbevex.android.internal.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Keeps the SDK in step with the campaign server while the device is online: each start sends the
 * waiting logs and reloads the campaigns; losing the network stops it until it comes back.
 */
public class SyncService {

    private final Context context;
    private final AtomicBoolean registered = new AtomicBoolean();
    private volatile boolean stopped;

    public SyncService(Context context) {
        this.context = context;
    }

    public void startSync() {
        stopped = false;
        RequestProcessor.schedule(context, true);
        RequestProcessor.loadCampaigns(context);
    }

    public void stopSync() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }

    /** Watches the network once: sync starts when it comes and stops when it goes. */
    public void register() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null || !registered.compareAndSet(false, true)) {
            return;
        }
        manager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                startSync();
            }

            @Override
            public void onLost(Network network) {
                stopSync();
            }
        });
    }
}
