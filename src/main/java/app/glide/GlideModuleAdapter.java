/*
 * Base for Glide modules: manifest parsing stays enabled and applyOptions leaves the builder
 * untouched.
 */
package app.glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

public abstract class GlideModuleAdapter extends GlideModuleBase {

    public boolean isManifestParsingEnabled() {
        return true;
    }

    public void applyOptions(Context context, GlideBuilder builder) {

    }
}
