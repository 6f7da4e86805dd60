/*
 * Glide request listener that makes the survey's photo view visible once the bitmap is ready and
 * leaves it hidden when the load fails. Both callbacks return false, so Glide still carries out
 * its default handling, including setting the bitmap into the target view on success.
 */
package com.orange.incallui.rating;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class PhotoLoadListener implements RequestListener<android.graphics.Bitmap>
{
    final LrdEndCallSurveyActivity activity;

    final ImageView photoView;

    PhotoLoadListener(LrdEndCallSurveyActivity activity, ImageView photoView)
    {
        this.activity = activity;
        this.photoView = photoView;
    }

    /**
     * Changes only visibility. Returning false leaves placing the bitmap into the view to Glide.
     */
    public boolean showPhoto(
        android.graphics.Bitmap resource,
        Object model,
        Target<android.graphics.Bitmap> target,
        com.bumptech.glide.load.DataSource dataSource,
        boolean isFirstResource)
    {
        photoView.setVisibility(View.VISIBLE);
        return false;
    }

    /**
     * The photo view keeps the GONE state set in onCreate.
     */
    @Override public boolean onLoadFailed(GlideException e, Object model, Target<android.graphics.Bitmap> target, boolean isFirstResource) {
        return false;
    }

    @Override public boolean onResourceReady(android.graphics.Bitmap resource, Object model, Target<android.graphics.Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
        return showPhoto(resource, model, target, dataSource, isFirstResource);
    }
}
