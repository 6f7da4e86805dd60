package lookup;

/**
 * Told when the identification of a number starts, and when it ends (false when cancelled).
 */
public interface CallerIdCallback {
    void onStarted();

    void onFinished(boolean success);
}
