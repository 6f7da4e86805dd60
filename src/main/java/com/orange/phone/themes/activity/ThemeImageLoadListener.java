/*
 * Glide request listener that returns false from each callback, so Glide still puts the loaded
 * image on the target or goes through its own failure handling. Ready resources are cast to
 * Drawable and passed to onDrawableReady, which a subclass can override; the cast throws for any
 * resource that is not a Drawable.
 */
package com.orange.phone.themes.activity;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class ThemeImageLoadListener implements RequestListener {
    final ThemesAdapter adapter;

    ThemeImageLoadListener(ThemesAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        ThemesAdapter.getTag();
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        return onDrawableReady((Drawable)resource, model, target, dataSource, isFirstResource);
    }

    public boolean onDrawableReady(Drawable resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        return false;
    }
}
