/*
 * Glide drawable listener used by PictureLoader.loadPictureFromUrl. It reports nothing to callers.
 * Both handlers return false, so Glide still sets the loaded drawable, or handles the error, on
 * the target.
 */
package app.picture;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class DrawableLogListener implements RequestListener<Drawable> {
    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        return onDrawableReady(resource, model, target, dataSource, isFirstResource);
    }

    @Override
    public boolean onLoadFailed(GlideException glideException, Object model, Target<Drawable> target, boolean isFirstResource) {
        PictureLoader.getTag();
        return false;
    }

    /**
     * Public hook, so a subclass can react to the drawable; returning true from an override would
     * stop Glide from setting it on the target.
     */
    public boolean onDrawableReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource){
        PictureLoader.getTag();
        StringBuilder sb = new StringBuilder();
        sb.append("Managed to load picture with glide, url : ");
        sb.append(model);
        sb.append(", dataSource : ");
        sb.append(dataSource);
        return false;
    }
}
