package avatar;

import android.content.Context;

import com.orange.phone.sphere.SphereManager2;

import app.avatar.AvatarLoader;

/**
 * Keeps contact avatars in line with the theme in force.
 */
public final class AvatarManager {
    private static final AvatarManager INSTANCE = new AvatarManager();

    public static AvatarManager getInstance() {
        return INSTANCE;
    }

    /**
     * Drops the avatars drawn so far, so that they are drawn again with the given theme.
     */
    public void updateAvatar(Context context, int themeId) {
        AvatarLoader.getInstance().onLowMemory();
    }

    /**
     * After the spheres were registered again: avatars follow the current sphere's theme.
     */
    public void refresh(Context context, SphereManager2 spheres) {
        updateAvatar(context, spheres.getColor());
    }
}
