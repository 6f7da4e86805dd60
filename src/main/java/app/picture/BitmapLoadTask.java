/*
 * Runs a contact-photo download in an AsyncTask and hands the result to a BitmapCallback. Only a
 * weak reference to the context is kept. If the context has been collected, null is produced
 * instead of a load, and that null still reaches the callback through onPostExecute.
 */
package app.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.orange.phone.util.ContactPhotoLoader;

import java.lang.ref.WeakReference;

/**
 * Loads a bitmap from a url in the background.
 */
public final class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {
    /**
     * Weak, so a pending task does not keep the context reachable.
     */
    private final WeakReference<Context> contextRef;
    private final BitmapCallback listener;

    public BitmapLoadTask(Context context, BitmapCallback listener) {
        contextRef = new WeakReference<>(context);
        this.listener = listener;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        final Context context = contextRef.get();
        if(context == null) {
            return null;
        }

        // Only the first url is used, so callers must pass at least one; extra urls are ignored.
        String pictureUrl = params[0];
        return loadBitmap(pictureUrl);
    }

    /**
     * Loads the bitmap for the given url.
     */
    protected Bitmap loadBitmap(String pictureUrl) {
        // The context is looked up again because this protected method can also be called or
        // overridden on its own.
        Context context = contextRef.get();
        if(context == null) {
            return null;
        }

        return ContactPhotoLoader.loadBitmapFromUrl(context, pictureUrl);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // AsyncTask runs this on the main thread, so the listener may update views.
        deliverResult(bitmap);
    }

    /** Delivers the computed result to the listener. */
    protected void deliverResult(Bitmap bitmap) {
        listener.onBitmapLoaded(bitmap);
    }
}
