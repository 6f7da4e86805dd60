/*
 * Callback contract with connecting, connected, disconnecting and disconnected steps for headset
 * and for Bluetooth, Bluetooth turning on and off, plug events and two unknown-state calls;
 * implementers must define all sixteen.
 */
package com.orange.phone.util;

/**
 * Hears the headset and Bluetooth states of the headset manager.
 */
public interface IStateListener {

    void onHeadsetConnecting();

    void onHeadsetConnected();

    void onHeadsetDisconnecting();

    void onHeadsetDisconnected();

    void onUnknownState();

    void onBluetoothConnecting();

    void onBluetoothConnected();

    void onBluetoothDisconnecting();

    void onBluetoothDisconnected();

    void onBluetoothTurningOn();

    void onBluetoothOn();

    void onBluetoothTurningOff();

    void onBluetoothOff();

    void onHeadsetPlugged();

    void onHeadsetUnplugged();

    void onHeadsetUnknownState();
}
