/*
 * Turns Bluetooth and wired-headset broadcasts into calls on a BluetoothHeadsetManager. It picks a
 * branch by the intent action and reads that action's state extra. Where needed it updates flags
 * on the manager, and for state changes it forwards one callback to the manager's state listener.
 * ACL link events go to handleHeadsetState instead. A null intent, or an action matching none of
 * the four branches, is ignored.
 */
package com.orange.phone.util;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

@SuppressLint("WrongConstant")
class HeadsetUtil$HeadsetReceiver extends BroadcastReceiver {
    /**
     * Manager whose flags and state listener are read or updated by every branch; it is set once
     * in the constructor.
     */
    final BluetoothHeadsetManager owner;

    HeadsetUtil$HeadsetReceiver(BluetoothHeadsetManager bluetoothHeadsetManager) {
        super();
        this.owner = bluetoothHeadsetManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        IStateListener stateListener;
        if (intent != null) {
            String action = intent.getAction();
            BluetoothDevice bluetoothDevice;
            // ACL connect and disconnect are compared case-insensitively and take the same path:
            // both pass true to handleHeadsetState, so the two events are not told apart here.
            if (action.equalsIgnoreCase("android.bluetooth.device.action.ACL_CONNECTED")
                    || action.equalsIgnoreCase("android.bluetooth.device.action.ACL_DISCONNECTED")) {

                bluetoothDevice = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // An intent without a device extra is dropped without touching the manager.
                if (bluetoothDevice != null) {
                    BluetoothHeadsetManager.getLogTag();
                    this.owner.handleHeadsetState(true, bluetoothDevice);
                }
            } else if (action.equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)) {
                // A missing state extra yields Integer.MIN_VALUE, which matches no case and falls
                // to default, so the listener gets onUnknownState.
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, Integer.MIN_VALUE)) {
                    case BluetoothAdapter.STATE_DISCONNECTED:
                        BluetoothHeadsetManager.getLogTag();
                        stateListener = this.owner.getStateListener();
                        stateListener.onBluetoothDisconnected();
                        return;
                    // Connecting and connected both clear the manager's headset-connected flag
                    // before notifying; disconnected and disconnecting leave the flag as it is.
                    case BluetoothAdapter.STATE_CONNECTING:
                        BluetoothHeadsetManager.getLogTag();
                        this.owner.setHeadsetConnected(false);
                        stateListener = this.owner.getStateListener();
                        stateListener.onBluetoothConnecting();
                        return;
                    case BluetoothAdapter.STATE_CONNECTED:
                        BluetoothHeadsetManager.getLogTag();
                        this.owner.setHeadsetConnected(false);
                        stateListener = this.owner.getStateListener();
                        stateListener.onBluetoothConnected();
                        return;
                    case BluetoothAdapter.STATE_DISCONNECTING:
                        BluetoothHeadsetManager.getLogTag();
                        stateListener = this.owner.getStateListener();
                        stateListener.onBluetoothDisconnecting();
                        return;
                    default:
                        BluetoothHeadsetManager.getLogTag();
                        stateListener = this.owner.getStateListener();
                        stateListener.onUnknownState();
                        return;
                }
            } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // For adapter power changes, off and turning off clear the headset-connected flag,
                // while on and turning on only notify. A missing extra again falls to
                // onUnknownState.
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE)) {
                    case BluetoothAdapter.STATE_OFF:
                        BluetoothHeadsetManager.getLogTag();
                        this.owner.setHeadsetConnected(false);
                        stateListener = this.owner.getStateListener();
                        stateListener.onBluetoothOff();
                        return;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        BluetoothHeadsetManager.getLogTag();
                        stateListener = this.owner.getStateListener();
                        stateListener.onBluetoothTurningOn();
                        return;
                    case BluetoothAdapter.STATE_ON:
                        BluetoothHeadsetManager.getLogTag();
                        stateListener = this.owner.getStateListener();
                        stateListener.onBluetoothOn();
                        return;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        BluetoothHeadsetManager.getLogTag();
                        this.owner.setHeadsetConnected(false);
                        stateListener = this.owner.getStateListener();
                        stateListener.onBluetoothTurningOff();
                        return;
                    default:
                        BluetoothHeadsetManager.getLogTag();
                        stateListener = this.owner.getStateListener();
                        stateListener.onUnknownState();
                        return;
                }
            } else if (action.equalsIgnoreCase("android.intent.action.HEADSET_PLUG")) {
                // For the wired plug state, 0 marks the profile not ready and reports unplugged,
                // and 1 marks it ready and reports plugged. The -1 default for a missing extra, or
                // any other value, reports an unknown headset state.
                switch (intent.getIntExtra("state", -1)) {
                    case 0:
                        BluetoothHeadsetManager.getLogTag();
                        this.owner.setProfileReady(false);
                        stateListener = this.owner.getStateListener();
                        stateListener.onHeadsetUnplugged();
                        return;
                    case 1:
                        BluetoothHeadsetManager.getLogTag();
                        this.owner.setProfileReady(true);
                        stateListener = this.owner.getStateListener();
                        stateListener.onHeadsetPlugged();
                        return;
                    default:
                        BluetoothHeadsetManager.getLogTag();
                        stateListener = this.owner.getStateListener();
                        stateListener.onHeadsetUnknownState();
                        return;
                }
            }
        }
    }
}
