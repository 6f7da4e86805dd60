package app.remote.multiservice;

/**
 * Told by UpdateInfo when a new application version is available or mandatory.
 */
public interface UpdateListener {
    void onUpdateAvailable();
}
