/*
 * Deprecated contract for a Glide module that sets builder options and registers components into
 * Glide's registry.
 */
package app.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

@Deprecated
public interface LegacyGlideModule {

    void applyOptions(Context context, GlideBuilder builder);

    void registerComponents(Context context, Glide glide, Registry registry);
}
