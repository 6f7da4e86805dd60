/*
 * Receives photo request results: the token, placeholder, bitmap and cookie on success, or the
 * contact and cookie on failure.
 */
package caller.photo;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface PhotoLoadCallback {
    void onPhotoLoaded(int token, Drawable placeholder, Bitmap photo, Object cookie);

    void onLoadFailed(ContactDisplayInfo info, Object cookie);
}
