/*
 * Holds two tables, indexed by enum ordinal, that turn SpamTypeEnum constants into the int keys 1
 * to 3 and OverlayModeState constants into the keys 1 to 7. A switch over these enums can then
 * work on fixed ints, whatever order the constants are declared in.
 */
package com.orange.phone.overlaymode;

import com.orange.phone.spam.SpamTypeEnum;

class EnumSwitchMaps {
    /**
     * The table is sized from values().length, so every constant has a slot; any constant not
     * assigned below keeps 0, which matches none of the keys.
     */
    static final int[] $SwitchMap$com$orange$phone$spam$SpamTypeEnum = new int[SpamTypeEnum.values().length];
    static final int[] $SwitchMap$com$orange$phone$overlaymode$OverlayModeState;

    static {
        try {
            // Each assignment sits in its own try block, so if a constant is absent at run time,
            // the NoSuchFieldError leaves only that slot at 0 and class initialization still
            // completes.
            $SwitchMap$com$orange$phone$spam$SpamTypeEnum[SpamTypeEnum.SCAM.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$orange$phone$spam$SpamTypeEnum[SpamTypeEnum.ACCEPTABLE.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            $SwitchMap$com$orange$phone$spam$SpamTypeEnum[SpamTypeEnum.TELEMARKETING.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        // This table is a blank final and must be assigned exactly once here. For example,
        // INCOMING_OFF_HOOK maps to 4 whatever its ordinal is.
        $SwitchMap$com$orange$phone$overlaymode$OverlayModeState = new int[OverlayModeState.values().length];
        try {
            $SwitchMap$com$orange$phone$overlaymode$OverlayModeState[OverlayModeState.OUTGOING_START.ordinal()] = 1;
        } catch (NoSuchFieldError e4) {
        }
        try {
            $SwitchMap$com$orange$phone$overlaymode$OverlayModeState[OverlayModeState.NEW_MISSED_CALL.ordinal()] = 2;
        } catch (NoSuchFieldError e5) {
        }
        try {
            $SwitchMap$com$orange$phone$overlaymode$OverlayModeState[OverlayModeState.INCOMING_START.ordinal()] = 3;
        } catch (NoSuchFieldError e6) {
        }
        try {
            $SwitchMap$com$orange$phone$overlaymode$OverlayModeState[OverlayModeState.INCOMING_OFF_HOOK.ordinal()] = 4;
        } catch (NoSuchFieldError e7) {
        }
        try {
            $SwitchMap$com$orange$phone$overlaymode$OverlayModeState[OverlayModeState.INCOMING_STOP.ordinal()] = 5;
        } catch (NoSuchFieldError e8) {
        }
        try {
            $SwitchMap$com$orange$phone$overlaymode$OverlayModeState[OverlayModeState.OUTGOING_STOP.ordinal()] = 6;
        } catch (NoSuchFieldError e9) {
        }
        try {
            $SwitchMap$com$orange$phone$overlaymode$OverlayModeState[OverlayModeState.NO_NEW_MISSED_CALL.ordinal()] = 7;
        } catch (NoSuchFieldError e10) {
        }
    }
}
