package listeners;

/**
 * Told when DND is switched on or off for a sphere.
 */
public interface SphereStateListener {
    void onStateChanged(String sphereId, boolean enabled);
}
