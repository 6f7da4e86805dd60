/*
 * Glide request listener made for each profile picture load, holding the ExternalProfileInfo and
 * Context it was made for. Both callbacks return false, so Glide still hands the bitmap or the
 * failure to the request's target as usual.
 */
package com.orange.phone.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import externalprofile.ExternalProfileInfo;

/**
 * Listener for contact profile picture loading
 */

class ContactPictureListener implements RequestListener {
    final ExternalProfileInfo profileInfo;
    final Context context;

    ContactPictureListener(ExternalProfileInfo profileInfo, Context context) {
        this.profileInfo = profileInfo;
        this.context = context;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        // The cast to Bitmap holds for requests built with asBitmap; any other resource type
        // throws ClassCastException.
        return handleBitmapLoaded((Bitmap) resource, model, target, dataSource, isFirstResource);
    }

    public boolean handleBitmapLoaded(Bitmap resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        return false;
    }
}
