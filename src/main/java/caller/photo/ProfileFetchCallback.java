/*
 * Receives the outcome of an external profile lookup started by ImageLoaderHandler for one
 * PhotoRequest. Both outcomes save the profile, store it on the request's contactRequest, mark
 * that request local, and report an analytics event with fromCache false. Only the timeout path
 * also posts a runnable that calls the request's onLoadFailed, so a late result reaches the caller
 * through that callback.
 */
package caller.photo;

import com.orange.phone.DialerApp;

import externalprofile.ExternalProfileInfo;
import externalprofile.ExternalProfileSaver;
import externalprofile.ProfileCallback;

class ProfileFetchCallback implements ProfileCallback {
    final ImageLoaderHandler owner;
    final PhotoRequest request;

    ProfileFetchCallback(ImageLoaderHandler imageLoaderHandler, PhotoRequest photoRequest) {
        this.owner = imageLoaderHandler;
        this.request = photoRequest;
    }

    @Override
    public void onResult(ExternalProfileInfo externalProfileInfo) {
        ImageLoaderHandler.getLogTag();
        new StringBuilder().append("onSuccessfulFetchComplete, externalProfileInfo = ").append(externalProfileInfo);
        // The profile is saved before the request fields are updated.
        ExternalProfileSaver.saveInfo(this.request.context, externalProfileInfo);
        this.request.contactRequest.externalProfile = externalProfileInfo;
        this.request.contactRequest.local = true;
        ImageLoaderHandler.reportExternalDirectory(this.owner, externalProfileInfo, false);
    }

    @Override
    public void onTimedOut(ExternalProfileInfo externalProfileInfo) {
        ImageLoaderHandler.getLogTag();
        new StringBuilder().append("onTimeoutFetchComplete, externalProfileInfo = ").append(externalProfileInfo);
        ExternalProfileSaver.saveInfo(this.request.context, externalProfileInfo);
        this.request.contactRequest.externalProfile = externalProfileInfo;
        this.request.contactRequest.local = true;
        // Posted through DialerApp, so onLoadFailed runs later from that app-level post rather
        // than inside this callback.
        DialerApp.getInstance().post(new ProfileCallbackRunnable(this.request));
        ImageLoaderHandler.reportExternalDirectory(this.owner, externalProfileInfo, false);
    }

    private static class ProfileCallbackRunnable implements Runnable {
        final PhotoRequest request;

        ProfileCallbackRunnable(PhotoRequest photoRequest) {
            this.request = photoRequest;
        }

        @Override
        public void run() {
            // A request without a callback is skipped and nothing is notified.
            PhotoLoadCallback photoLoadCallback = this.request.callback;
            if (photoLoadCallback != null) {
                photoLoadCallback.onLoadFailed(this.request.contactRequest, this.request.cookie);
            }
        }
    }
}
