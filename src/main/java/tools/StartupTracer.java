package tools;

import android.os.SystemClock;
import android.util.Log;

/**
 * Measures the steps of a start-up path and logs them when the whole path was slow.
 */
public final class StartupTracer {

    private final String name;
    private final long start;
    private final StringBuilder steps = new StringBuilder();
    private long last;

    private StartupTracer(String name) {
        this.name = name;
        this.start = SystemClock.elapsedRealtime();
        this.last = start;
    }

    public static StartupTracer begin(String name) {
        return new StartupTracer(name);
    }

    /**
     * Records the time spent since the previous mark under the given label.
     */
    public void mark(String label) {
        long now = SystemClock.elapsedRealtime();
        steps.append(' ').append(label).append('=').append(now - last);
        last = now;
    }

    /**
     * Logs the steps when the path took more than thresholdMillis.
     */
    public void end(String tag, long thresholdMillis) {
        long total = SystemClock.elapsedRealtime() - start;
        if (total > thresholdMillis) {
            Log.w(tag, name + " took " + total + " ms:" + steps);
        }
    }
}
