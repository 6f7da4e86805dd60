/*
 * Maps the integer call states used across the in-call code to readable names and groups them for
 * state checks; any code outside the listed cases reads as INVALID.
 */
package com.orange.incallui;

/**
 * Names and groups of the call states kept by DialerCall (see DialerCall.toDialerState).
 */
public final class CallStateNames {

    private CallStateNames() {
    }

    /**
     * Used to show a state in readable form; for example 8 gives ONHOLD.
     */
    public static String getName(int state) {
        switch (state) {
            case 2:
                return "IDLE";
            case 3:
                return "ACTIVE";
            case 4:
                return "INCOMING";
            case 5:
                return "CALL_WAITING";
            case 6:
                return "DIALING";
            case 7:
                return "REDIALING";
            case 8:
                return "ONHOLD";
            case 9:
                return "DISCONNECTING";
            case 10:
                return "DISCONNECTED";
            case 11:
                return "CONFERENCED";
            case 12:
                return "SELECT_PHONE_ACCOUNT";
            case 13:
                return "CONNECTING";
            default:
                // Any code not listed above, including 0 and 1, maps to INVALID.
                return "INVALID";
        }
    }

    public static boolean isDialing(int state) {
        // Only the two outgoing states, 6 (DIALING) and 7 (REDIALING), count.
        return state == 6 || state == 7;
    }

    /**
     * Ringing, being placed, active, held or in a conference.
     */
    public static boolean isConnectionState(int state) {
        // Idle (2), disconnecting (9), disconnected (10), account selection (12) and unknown codes
        // all give false.
        switch (state) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 11:
            case 13:
                return true;
            default:
                return false;
        }
    }
}
