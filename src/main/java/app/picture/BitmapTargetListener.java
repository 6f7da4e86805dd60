/*
 * Extends the attempt-counting listener so a loaded bitmap is also stored in a ZalviDorResult
 * before the parent reports success. Failures keep the parent's counting. With a null holder it
 * behaves exactly like its parent.
 */
package app.picture;

import android.graphics.Bitmap;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;

import zalvidor.result.ZalviDorResult;

class BitmapTargetListener extends AttemptFallbackListener {
    /**
     * May be null; only its photo field is written.
     */
    final ZalviDorResult resultHolder;

    @Override
    public boolean onBitmapReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource){
        // The photo is stored before the callback is notified, so a callback reading
        // resultHolder.photo sees this bitmap.
        if (resultHolder != null) {
            resultHolder.photo = bitmap;
        }
        super.onBitmapReady(bitmap, model, target, dataSource, isFirstResource);
        return false;
    }

    BitmapTargetListener(LoadResultCallback callback, int maxAttempts, ZalviDorResult resultHolder) {
        super(callback, maxAttempts);
        this.resultHolder = resultHolder;
    }
}
