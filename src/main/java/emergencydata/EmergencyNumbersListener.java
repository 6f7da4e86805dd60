package emergencydata;

/**
 * Told when the emergency numbers were loaded, whether the load succeeded or not.
 */
public interface EmergencyNumbersListener {
    void onNumbersLoaded();
}
