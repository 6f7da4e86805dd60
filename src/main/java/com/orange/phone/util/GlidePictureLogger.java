package com.orange.phone.util;

import android.graphics.Bitmap;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import y1.g_2;
import z1.h_2;

/**
 * Shared by requests that need no result handling; both callbacks return false.
 */
class GlidePictureLogger implements g_2 {

    @Override
    public boolean onLoadFailed(GlideException e, Object model, h_2 target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, h_2 target
            , DataSource dataSource, boolean isFirstResource) {
        // The cast assumes the request produced a Bitmap; any other type throws
        // ClassCastException.
        return handleBitmapLoaded((Bitmap) resource, model, target, dataSource, isFirstResource);
    }

    /**
     * Returns false for every bitmap.
     */
    public boolean handleBitmapLoaded(Bitmap resource, Object model, h_2 target
            , DataSource dataSource, boolean isFirstResource) {
        return false;
    }
}
