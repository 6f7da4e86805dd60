/*
 * Callbacks for start, token delivery, token failure with provider, retry and stop.
 */
package app.callbacks;

public interface TokenCallback  {
    void onStart();

    void onTokenReceived(String token);
    void onTokenError(String errorMessage, String serviceProvider);
    void onRetry();
    void onStop();
}
