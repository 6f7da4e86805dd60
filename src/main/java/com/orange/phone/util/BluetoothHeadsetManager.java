/*
 * Tracks whether a Bluetooth headset is connected and passes state changes to a single optional
 * IStateListener. The constructor registers one HeadsetUtil$HeadsetReceiver for wired-plug, ACL
 * connect and disconnect, adapter state and connection-state broadcasts. When Bluetooth is on, it
 * also requests the headset profile proxy, which HeadsetProfileListener later stores through
 * setHeadset. Package code enters state through handleHeadsetState, which sets headsetConnected
 * and calls the matching listener method. release unregisters the receiver, drops the listener and
 * closes the proxy.
 */
package com.orange.phone.util;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;

public class BluetoothHeadsetManager {
    private static final String TAG = "X";

    private final static IntentFilter headsetPlugFilter = new IntentFilter(AudioManager.ACTION_HEADSET_PLUG);

    //In this filter: the Bluetooth headset is connected (ACL connection established)
    private final static IntentFilter aclConnectedFilter = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
    //In this filter: the Bluetooth headset is disconnected (ACL connection released)
    private final static IntentFilter aclDisconnectedFilter = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);

    private final static IntentFilter stateChangedFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
    private final static IntentFilter connectionStateFilter = new IntentFilter("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED");


    private final BluetoothProfile.ServiceListener profileListener = new HeadsetProfileListener(this);
    private final BluetoothAdapter bluetoothAdapter;

    // indicate wether the headset receives call sound
    private boolean headsetConnected = false;
    // indicate wether the headset is ready within the profile
    private boolean profileReady = false;
    private final HeadsetUtil$HeadsetReceiver headsetReceiver;
    private BluetoothHeadset headset;
    private IStateListener stateListener;
    private final AudioManager audioManager;

    public BluetoothHeadsetManager(Context context) {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // register for receiver of these intents :
        headsetReceiver = new HeadsetUtil$HeadsetReceiver(this);
        // The same receiver object is registered once per filter, in order. A RuntimeException
        // from any call skips the filters after it, and construction goes on without them.
        try {
            context.registerReceiver(headsetReceiver, headsetPlugFilter);
            context.registerReceiver(headsetReceiver, aclConnectedFilter);
            context.registerReceiver(headsetReceiver, aclDisconnectedFilter);
            context.registerReceiver(headsetReceiver, stateChangedFilter);
            context.registerReceiver(headsetReceiver, connectionStateFilter);
        } catch (RuntimeException e) {
            // the headset filters could not be registered
        }
        // The proxy is requested only if the adapter is enabled at construction; otherwise headset
        // stays null until setHeadset is called.
        if (isBluetoothEnabled()) {
            connectProfile(context);
        }
    }

    /**
     * Update {@link BluetoothHeadset} state.
     * <br> If the `isBluetoothOn` parameter is <code>true</code> the connection state is calculated using {@link BluetoothHeadset}.
     * <br> If the `isBluetoothOn` parameter is <code>false</code> the connection state is calculated using {@link AudioManager}.
     *
     * @param isBluetoothOn whether the state is read from the headset profile
     * @param device        to be used in the case isBluetoothOn is true
     */
    @SuppressLint("WrongConstant")
    private void updateHeadsetState(boolean isBluetoothOn, BluetoothDevice device) {
        // -1 matches no BluetoothProfile state, so it falls to the default branch. It is kept when
        // the proxy or device is null or when the query throws SecurityException.
        int connectionStatus = -1;
        if (isBluetoothOn) {
            if ((headset != null) && (device != null)) {
                try {
                    connectionStatus = headset.getConnectionState(device);
                } catch (SecurityException e) {
                    connectionStatus = -1;
                }
            }
        } else {
            // With no device, the A2DP route is the only signal: an active route takes the
            // connecting branch and an inactive one takes the disconnected branch.
            if (audioManager.isBluetoothA2dpOn()) {
                connectionStatus = BluetoothProfile.STATE_CONNECTING;
            } else {
                connectionStatus = BluetoothProfile.STATE_DISCONNECTED;
            }
        }
        // headsetConnected becomes true for connecting and connected, and false for disconnecting
        // and disconnected; each case then calls its listener method if one is set. Example:
        // STATE_CONNECTED from the proxy sets the flag to true and calls onHeadsetConnected.
        switch (connectionStatus) {
            case BluetoothProfile.STATE_CONNECTING:
                headsetConnected = true;
                if (stateListener != null) {
                    stateListener.onHeadsetConnecting();
                }
                break;
            case BluetoothProfile.STATE_CONNECTED:
                headsetConnected = true;
                if (stateListener != null) {
                    stateListener.onHeadsetConnected();
                }
                break;
            case BluetoothProfile.STATE_DISCONNECTING:
                headsetConnected = false;
                if (stateListener != null) {
                    stateListener.onHeadsetDisconnecting();
                }
                break;
            case BluetoothProfile.STATE_DISCONNECTED:
                headsetConnected = false;
                if (stateListener != null) {
                    stateListener.onHeadsetDisconnected();
                }
                break;
            // An unknown state leaves headsetConnected unchanged and only reports onUnknownState.
            default:
                if (stateListener != null) {
                    stateListener.onUnknownState();
                }
        }
    }

    private void unregister(Context context) {
        if (context != null) {
            try {
                // One unregisterReceiver call removes the receiver from all the filters it was
                // registered with. IllegalArgumentException comes when it is not registered, for
                // example after an earlier release.
                context.unregisterReceiver(headsetReceiver);
            } catch (IllegalArgumentException e) {
                // the receiver was not registered
            }
        }
        // The listener is cleared and the proxy closed even when context is null, because only the
        // unregister step checks for null.
        clearStateListener();
        bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, headset);
    }

    private void connectProfile(Context context) {
        bluetoothAdapter.getProfileProxy(context, profileListener,
                BluetoothProfile.HEADSET);
    }

    private boolean isBluetoothEnabled() {
        return bluetoothAdapter.isEnabled();
    }

    private void clearStateListener() {
        stateListener = null;
    }

    /**
     * Only one listener is held: a new one replaces the previous one, and null turns callbacks
     * off.
     */
    public void setStateListener(IStateListener listener) {
        stateListener = listener;
    }

    public void release(Context context) {
        unregister(context);
    }

    public boolean isHeadsetConnected() {
        return headsetConnected;
    }

    public boolean isProfileReady() {
        return profileReady;
    }

    public BluetoothHeadset getHeadset() {
        return headset;
    }

    static String getLogTag() {
        return TAG;
    }

    /**
     * These package-private setters let helpers such as HeadsetProfileListener update state
     * without notifying the listener.
     */
    void setHeadsetConnected(boolean connected) {
        headsetConnected = connected;
    }

    void setHeadset(BluetoothHeadset headset) {
        this.headset = headset;
    }

    void setProfileReady(boolean profileReady) {
        this.profileReady = profileReady;
    }

    IStateListener getStateListener() {
        return stateListener;
    }

    /**
     * isBluetoothOn picks the source: true queries the profile proxy for device, and false reads
     * the AudioManager and ignores device.
     */
    void handleHeadsetState(boolean isBluetoothOn, BluetoothDevice device) {
        updateHeadsetState(isBluetoothOn, device);
    }
}
