/*
 * Runs photo request callbacks for messages obtained from ContactAsyncWorker.createMessage. An
 * arg1 of 1 reports the request's default image and photo, and an arg1 of 2 reports a failure for
 * the contact. Other kinds, and requests without a callback, are ignored.
 */
package caller.photo;

import android.os.Handler;
import android.os.Message;

class ContactHandler extends Handler {

    final ContactAsyncWorker owner;

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        PhotoRequest photoRequest = (PhotoRequest) message.obj;
        int requestType = message.arg1;
        if (requestType != 1) {
            if (requestType == 2 && photoRequest.callback != null) {
                photoRequest.callback.onLoadFailed(photoRequest.contactRequest, photoRequest.cookie);
                return;
            }
            return;
        }
        PhotoLoadCallback photoLoadCallback = photoRequest.callback;
        if (photoLoadCallback != null) {
            // message.what is the token given when the message was obtained, so callers can match
            // a result to its request.
            photoLoadCallback.onPhotoLoaded(message.what, photoRequest.defaultImage, photoRequest.photo, photoRequest.cookie);
        }
    }

    ContactHandler(ContactAsyncWorker contactAsyncWorker) {
        super();
        owner = contactAsyncWorker;
    }
}
