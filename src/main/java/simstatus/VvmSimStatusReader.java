package simstatus;

import android.content.Context;
import android.telephony.TelephonyManager;

/** Reads the SIM state that visual voicemail depends on. */
public final class VvmSimStatusReader {

    private VvmSimStatusReader() {
    }

    /** Null when the device has no telephony. */
    public static SimStatus read(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager == null ? null : new SimStatus(telephonyManager.getSimState());
    }
}
