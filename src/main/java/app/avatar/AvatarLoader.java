/*
 * Keeps one process-wide avatar loader: init creates an AvatarLoaderImpl around the given factory
 * the first time and registers it for component callbacks, and getInstance returns it, so init has
 * to run before getInstance. Subclasses implement loadInto to fill an ImageView and
 * onPermissionGranted for work that needs contacts access. The memory and configuration callbacks
 * do nothing at this level.
 */
package app.avatar;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.orange.phone.DialerApp;
import com.orange.phone.util.PermissionUtils;

public abstract class AvatarLoader implements ComponentCallbacks2 {
    private static AvatarLoader instance;
    /**
     * Becomes true after onPermissionGranted has run, so that hook fires once per loader.
     */
    private boolean permissionChecked;
    protected AvatarDrawableHolder holder;

    public abstract void loadInto(ImageView imageView, Uri uri, long id, AvatarInfo avatarInfo, AvatarOptions avatarOptions, String key);

    protected abstract void onPermissionGranted();

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onLowMemory() {
    }

    public void onTrimMemory(int level) {
    }

    public static synchronized AvatarLoader getInstance() {
        AvatarLoader loader;
        synchronized (AvatarLoader.class) {
            // Runs the permission-dependent setup once, as soon as contacts can be read
            if (!instance.permissionChecked && PermissionUtils.hasPermission(DialerApp.getInstance().getContext(), "android.permission.READ_CONTACTS")) {
                instance.onPermissionGranted();
                instance.permissionChecked = true;
            }
            loader = instance;
        }
        return loader;
    }

    private static synchronized AvatarLoader create(Context context, AvatarFactory factory) {
        AvatarLoaderImpl avatarLoaderImpl;
        synchronized (AvatarLoader.class) {
            avatarLoaderImpl = new AvatarLoaderImpl(factory);
        }
        return avatarLoaderImpl;
    }

    public static void init(Context context, AvatarFactory factory) {
        // Later calls are ignored, so the first factory stays in use.
        if (instance == null) {
            instance = create(context, factory);
            context.registerComponentCallbacks(instance);
        }
    }

    static Uri stripFragment(Uri avatarUri) {
        // A uri without an encoded fragment is returned as is; otherwise a copy is built with only
        // the fragment removed.
        if (TextUtils.isEmpty(avatarUri.getEncodedFragment())) {
            return avatarUri;
        }
        Uri.Builder builder = avatarUri.buildUpon();
        builder.encodedFragment(null);
        return builder.build();
    }

    public AvatarFactory getFactory() {
        return AvatarDrawableHolder.getFactory(this.holder);
    }

    boolean isDefaultImage(Uri avatarUri) {
        return "defaultimage".equals(avatarUri.getScheme());
    }
}
