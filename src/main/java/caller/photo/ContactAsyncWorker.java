/*
 * Queues contact photo requests onto one background thread and routes the results back through a
 * second handler. Each request is packed into a PhotoRequest and sent as a Message. The message's
 * what is the caller's token, and its arg1 marks the kind: 1 for a plain photo load, 2 for a
 * detailed photo. The worker handler processes the message off the calling thread. Messages from
 * createMessage go to ContactHandler, which calls onPhotoLoaded for kind 1 and onLoadFailed for
 * kind 2.
 */
package caller.photo;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.orange.incallui.DialerCall;

public class ContactAsyncWorker {

    /**
     * Created when the class loads, so the first call to any static method starts the worker
     * thread; the constructor is what assigns workerHandler.
     */
    private static ContactAsyncWorker instance = new ContactAsyncWorker();
    private static Handler workerHandler;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds it, here
     * the thread that first touches this class.
     */
    private final Handler incomingHandler = new ContactHandler(this);

    private ContactAsyncWorker() {
        HandlerThread handlerThread = new HandlerThread("ODContactAsyncWorker");
        handlerThread.start();
        ContactAsyncWorker.workerHandler = new ImageLoaderHandler(handlerThread.getLooper(), this);
    }

    /**
     * Does nothing for a null contact; otherwise the request carries both the photo URI and the
     * contact URI (as displayPhotoUri) plus the call, and is tagged arg1 = 2.
     */
    static void requestDetailedPhoto(int token, Context context, ContactDisplayInfo contactDisplayInfo, PhotoLoadCallback callback, DialerCall callbackInfo, Object cookie) {

        if (contactDisplayInfo == null) {
            return;
        }

        PhotoRequest requestObj = new PhotoRequest();
        requestObj.cookie = cookie;
        requestObj.context = context;
        requestObj.photoUri = contactDisplayInfo.photoUri;
        requestObj.contactRequest = contactDisplayInfo;
        requestObj.displayPhotoUri = contactDisplayInfo.contactUri;
        requestObj.callback = callback;
        requestObj.callbackInfo = callbackInfo;

        Message message = workerHandler.obtainMessage(token);
        message.arg1 = 2;
        message.obj = requestObj;
        workerHandler.sendMessage(message);
    }


    /**
     * Queued only when both the contact and its photoUri are non-null; otherwise the request is
     * dropped and no callback ever runs.
     */
    public static void requestPhotoAsync(int token, Context context, ContactDisplayInfo contact, PhotoLoadCallback callback, Object cookie) {

        if ((contact != null) && (contact.photoUri != null)) {
            PhotoRequest request = new PhotoRequest();
            request.cookie = cookie;
            request.context = context;
            request.contactRequest = contact;
            request.photoUri = contact.photoUri;
            request.callback = callback;

            // Add the loading request
            Message message = ContactAsyncWorker.workerHandler.obtainMessage(token);
            message.arg1 = 1;
            message.obj = request;
            StringBuilder last = new StringBuilder();
            last.append("startObtainPhotoAsync: Begin loading image: ");
            last.append(request.photoUri);
            last.append(", displaying default image for now.");
            ContactAsyncWorker.workerHandler.sendMessage(message);
        }
    }

    /**
     * A worker that fills in a PhotoRequest and sends it through this message has its callback run
     * on the thread owning ContactHandler.
     */
    public Message createMessage(int token) {
        return this.incomingHandler.obtainMessage(token);
    }
}
