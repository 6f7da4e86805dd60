/*
 * Root Glide module type whose registerComponents default leaves the registry unchanged for
 * subclasses to override.
 */
package app.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

public abstract class GlideModuleBase {


    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Default implementation does nothing.
    }
}
