/*
 * Receives profile proxy connect and disconnect callbacks for a BluetoothHeadsetManager and stores
 * or clears its headset proxy. On connect it has the owner recompute state through the
 * AudioManager path, since no device is passed.
 */
package com.orange.phone.util;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;

class HeadsetProfileListener
        implements BluetoothProfile.ServiceListener {

    final BluetoothHeadsetManager owner;

    HeadsetProfileListener(BluetoothHeadsetManager bluetoothHeadsetManager) {
        owner = bluetoothHeadsetManager;
    }

    @Override
    public void onServiceDisconnected(int profile) {
        // Callbacks for other profiles are ignored.
        if (profile == BluetoothProfile.HEADSET) {
            owner.setHeadset(null);
        }
    }

    @Override
    public void onServiceConnected(int profile, BluetoothProfile proxy) {
        if (profile == BluetoothProfile.HEADSET) {
            owner.setHeadset((BluetoothHeadset) proxy);
            if (owner.getHeadset() != null) {
                owner.handleHeadsetState(false, null);
            }
        }
    }
}
