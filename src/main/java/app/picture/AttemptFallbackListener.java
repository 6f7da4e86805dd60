/*
 * Glide bitmap listener that turns a load into one boolean outcome for a LoadResultCallback. A
 * ready bitmap reports true through onBitmapReady, which subclasses override to act on the bitmap
 * first. Failures are counted, and false is reported only once the count reaches maxAttempts. Both
 * handlers return false, so Glide still applies the resource or error handling to its target.
 */
package app.picture;

import android.graphics.Bitmap;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class AttemptFallbackListener implements RequestListener<Bitmap> {

    private final LoadResultCallback callback;
    /**
     * Incremented on every failure and never reset, so one instance serves one load.
     */
    private int attemptCount = 0;
    private final int maxAttempts;

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        return onBitmapReady(resource, model, target, dataSource, isFirstResource);
    }

    @Override
    public boolean onLoadFailed(GlideException glideException, Object model, Target<Bitmap> target, boolean isFirstResource) {
        // With maxAttempts 2, the first failure leaves the count at 1 and reports nothing; the
        // second failure reaches 2 and reports false. A null callback stops the report but not the
        // counting.
        ++attemptCount;

        if (callback != null && attemptCount >= maxAttempts) {
            PictureLoader.getTag();
            StringBuilder sb = new StringBuilder();
            sb.append("Failed to load picture with glide, attempt number : ");
            sb.append(attemptCount);
            callback.onResult(false);
        }
        return false;
    }

    /**
     * attemptCount + 1 is the attempt that succeeded; for example, after one failure this reports
     * attempt 2.
     */
    public boolean onBitmapReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource){
        if (callback != null) {
            PictureLoader.getTag();
            StringBuilder sb = new StringBuilder();
            sb.append("Managed to load picture with glide, on attempt number : ");
            sb.append(attemptCount + 1);
            sb.append(", url : ");
            sb.append(model);
            sb.append(", dataSource : ");
            sb.append(dataSource);
            callback.onResult(true);
        }
        return false;
    }

    AttemptFallbackListener(LoadResultCallback callback, int maxAttempts) {
        this.callback = callback;
        this.maxAttempts = maxAttempts;
    }
}
