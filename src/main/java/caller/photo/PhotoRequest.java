/*
 * Mutable holder carried as a Message's obj between ContactAsyncWorker, the worker handler and
 * ContactHandler. Requesters set the inputs, and photo and defaultImage are read back when the
 * result is delivered.
 */
package caller.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.orange.incallui.DialerCall;

class PhotoRequest {
    public Context context;
    public ContactDisplayInfo contactRequest;
    public Uri photoUri;
    public Bitmap photo;
    public Uri displayPhotoUri;
    public PhotoLoadCallback callback;
    public DialerCall callbackInfo;
    public Drawable defaultImage;
    public Object cookie;
}
