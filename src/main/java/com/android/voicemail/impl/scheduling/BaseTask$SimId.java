/*
 * Identifies a SIM as the first, the second, or unknown.
 */
package com.android.voicemail.impl.scheduling;

public enum BaseTask$SimId {
        SIM1,
        SIM2,
        UNKNOWN
    }
