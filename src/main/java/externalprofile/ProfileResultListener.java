package externalprofile;

/**
 * Gets the profile that a directory query found, before the query returns it.
 */
public interface ProfileResultListener {
    void onResult(ExternalProfileInfo profile);
}
