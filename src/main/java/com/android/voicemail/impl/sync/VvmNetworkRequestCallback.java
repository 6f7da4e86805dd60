package com.android.voicemail.impl.sync;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;
import android.telecom.PhoneAccountHandle;

import com.orange.phone.DialerApp;

import vvm.ImapConfig;

/**
 * Asks the system for a network with internet access to reach an account's voicemail server:
 * onAvailable runs when it comes, onFailed when it does not come within the timeout.
 */
public abstract class VvmNetworkRequestCallback extends ConnectivityManager.NetworkCallback {

    /** Why a network request ended without a result. */
    public enum NetworkRequestErrorCode {
        NETWORK_REQUEST_FAILED_TIMEOUT,
        NETWORK_REQUEST_FAILED_EXCEPTION,
        NETWORK_REQUEST_FAILED_APP
    }

    protected final ImapConfig config;
    protected final PhoneAccountHandle phoneAccountHandle;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeoutRunnable = () -> onFailed(NetworkRequestErrorCode.NETWORK_REQUEST_FAILED_TIMEOUT);
    private int timeout;
    private boolean requested;

    protected VvmNetworkRequestCallback(ImapConfig config, PhoneAccountHandle phoneAccountHandle) {
        this.config = config;
        this.phoneAccountHandle = phoneAccountHandle;
    }

    public abstract void requestNetwork();

    /** Requests the network, and fails the request if it does not come within timeoutMillis. */
    protected void startTimeout(int timeoutMillis) {
        timeout = timeoutMillis;
        getConnectivityManager().requestNetwork(new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(), this);
        requested = true;
        handler.postDelayed(timeoutRunnable, timeoutMillis);
    }

    public int getTimeout() {
        return timeout;
    }

    @Override
    public void onAvailable(Network network) {
        handler.removeCallbacks(timeoutRunnable);
    }

    @Override
    public void onUnavailable() {
        onFailed(NetworkRequestErrorCode.NETWORK_REQUEST_FAILED_TIMEOUT);
    }

    public void onFailed(NetworkRequestErrorCode reason) {
        finish();
    }

    /** Gives the network back; the request gets no more callbacks. */
    public void finish() {
        handler.removeCallbacks(timeoutRunnable);
        if (requested) {
            requested = false;
            try {
                getConnectivityManager().unregisterNetworkCallback(this);
            } catch (IllegalArgumentException e) {
                // already given back
            }
        }
    }

    private ConnectivityManager getConnectivityManager() {
        Context context = DialerApp.getInstance().getContext();
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
