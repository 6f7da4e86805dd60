package aldanix;

import com.android.voicemail.impl.sync.VvmNetworkRequestCallback.NetworkRequestErrorCode;

/**
 * activated is true only when the upload also set the "greeting on" flag.
 */
public interface GreetingUploadCallback {

    /**
     * Called when upload has succeeded
     */
    void onUploadSucceeded(boolean activated);

    /**
     * Called when upload has failed
     */
    void onUploadFailed(NetworkRequestErrorCode reason);

}
