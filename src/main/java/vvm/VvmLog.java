package vvm;

import android.util.Log;

/** Debug log of visual voicemail. */
public final class VvmLog {

    private VvmLog() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
