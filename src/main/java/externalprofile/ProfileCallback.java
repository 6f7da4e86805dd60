package externalprofile;

/**
 * Callback interface for delivering ExternalProfileInfo asynchronously.
 */
public interface ProfileCallback {
    void onResult(ExternalProfileInfo info);
    /**
     * Receives a profile that is delivered after the waiting caller has already given up.
     */
    void onTimedOut(ExternalProfileInfo info);
}
