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

    /**
     * Extras naming the sphere of the event.
     */
    public static Bundle withSphere(String sphereId) {
        Bundle extras = new Bundle();
        putNumber(extras, sphereId);
        return extras;
    }

    /**
     * Adds the sphere of the event to the extras.
     */
    public static void putNumber(Bundle extras, String sphereId) {
        extras.putString("sphere", sphereId);
    }
}
