/*
 * Checks that BluetoothHeadsetManager turns wired-headset and Bluetooth broadcasts into
 * IStateListener calls and updates its own state. A dynamic proxy stands in for the listener and
 * records the name of each called method in calls. Each test then compares the full ordered list
 * of callbacks.
 */
package com.orange.phone.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HeadsetReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();
    private final BluetoothHeadsetManager manager = new BluetoothHeadsetManager(app);

    {
        // The proxy handler returns the boolean from calls.add, and for void listener methods that
        // return value is ignored.
        manager.setStateListener((IStateListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IStateListener.class}, (proxy, method, args) -> calls.add(method.getName())));
    }

    /**
     * Broadcasts are delivered through the main looper, so idling it lets the receiver run before
     * the caller asserts.
     */
    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wiredHeadsetPlugReachesTheListener() {
        // A state extra of 1 means plugged and makes the profile ready, and 0 unplugs and clears
        // it. With no extra, the listener gets the unknown-state callback.
        send(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1));
        assertTrue(manager.isProfileReady());
        send(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 0));
        assertFalse(manager.isProfileReady());
        send(new Intent(AudioManager.ACTION_HEADSET_PLUG));
        assertEquals(List.of("onHeadsetPlugged", "onHeadsetUnplugged", "onHeadsetUnknownState"), calls);
    }

    @Test
    public void bluetoothStatesReachTheListener() {
        // Connection state 2 is reported as connected and adapter state 10 as off. An
        // adapter-state broadcast without its extra is reported as unknown.
        send(new Intent(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, 2));
        send(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, 10));
        send(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        assertEquals(List.of("onBluetoothConnected", "onBluetoothOff", "onUnknownState"), calls);
        // After the off state, the manager no longer reports a connected headset.
        assertFalse(manager.isHeadsetConnected());
    }
}
