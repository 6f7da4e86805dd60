/*
 * Receives the possibly null bitmap that BitmapLoadTask delivers.
 */
package app.picture;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
