/*
 * Maps integer configuration codes to named Visual Voicemail configuration states and back, so a
 * stored code can be turned into a constant with fromValue and a constant into its code or its
 * short label. isUsable reads the current configuration for one phone account and treats it as
 * unusable only in one combination: the state is DISABLED and the status string is "unknown-user".
 */
package com.android.voicemail.impl;

import vvmconfig.VvmConfiguration;

import vvmprovider.VvmConfigurationProvider;

import android.content.Context;
import android.telecom.PhoneAccountHandle;

/**
 * State indicating the current Visual Voicemail configuration state for a specific sub.
 *
 * Values MUST be unique
 *
 */
public enum VvmConfState {
    CONFIGURATION_STATE_OK(0,"OK"),
    CONFIGURATION_STATE_NOT_CONFIGURED(1,"NO_CONFIG"),
    CONFIGURATION_STATE_CAN_BE_CONFIGURED(2,"CAN_BE_CONFIGURED"),
    CONFIGURATION_STATE_CONFIGURING(3,"CONFIGURING"),
    CONFIGURATION_STATE_FAILED(4,"FAILED"),
    CONFIGURATION_STATE_DISABLED(5,"DISABLED"),
    /**
     * -1 lies outside the 0..5 range of real states, which lets fromValue return it as its
     * fallback.
     */
    CONFIGURATION_STATE_INVALID(-1,"INVALID");

    private final int mValue;
    private final String mName;

    VvmConfState(int value, String name) {
        mValue = value;
        mName = name;
    }

    /**
     * Scans the constants in declaration order and returns the first one whose code matches, so 3
     * gives CONFIGURING while an unknown code such as 7 gives INVALID instead of null.
     */
    public static VvmConfState fromValue(int value) {
        for (VvmConfState t : values()) {
            if (t.mValue == value) {
                return t;
            }
        }
        return CONFIGURATION_STATE_INVALID;
    }

    public String getName() {
        return mName;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Returns false only when the Visual Voicemail configuration is DISABLED for an unknown user.
     */
    public static boolean isUsable(Context context, PhoneAccountHandle phoneAccountHandle) {
        VvmConfiguration configuration = VvmConfigurationProvider.getConfiguration(context, phoneAccountHandle);
        // Any state other than DISABLED gives true, and DISABLED with a status other than
        // "unknown-user" also gives true.
        return (CONFIGURATION_STATE_DISABLED !=  configuration.state
        || !"unknown-user".equals(configuration.status));
    }
}
