/*
 * Shared Glide request listener that takes no action on a result: both callbacks return false, so
 * Glide still delivers the loaded bitmap or the failure to the target.
 */
package com.orange.phone.util;

import android.graphics.Bitmap;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class GlidePictureLogger implements RequestListener {

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target
            , DataSource dataSource, boolean isFirstResource) {
        // The cast to Bitmap needs a request built with asBitmap.
        return handleBitmapLoaded((Bitmap) resource, model, target, dataSource, isFirstResource);
    }

    public boolean handleBitmapLoaded(Bitmap resource, Object model, Target target
            , DataSource dataSource, boolean isFirstResource) {
        return false;
    }
}
