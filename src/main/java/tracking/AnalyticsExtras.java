package tracking;

import android.os.Bundle;

/**
 * Extras sent along with an analytics event.
 */
public final class AnalyticsExtras {

    private AnalyticsExtras() {
    }

    /**
     * A new, empty set of extras.
     */
    public static Bundle create() {
        return new Bundle();
    }
}
