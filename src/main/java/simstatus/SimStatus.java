package simstatus;

import android.telephony.TelephonyManager;

/** The state of the SIM card; a SIM that is not ready is flagged. */
public class SimStatus {

    private final int simState;

    public SimStatus(int simState) {
        this.simState = simState;
    }

    public boolean isFlagged() {
        return simState != TelephonyManager.SIM_STATE_READY;
    }

    @Override
    public String toString() {
        return "SimStatus{simState=" + simState + '}';
    }
}
