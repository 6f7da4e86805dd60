package app.avatar;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Draws avatars for the loader: the default one, and the one an AvatarInfo asks for.
 */
public interface AvatarFactory {
    Drawable drawDefault(Context context);

    Drawable getDrawable(Context context, AvatarInfoBase avatarInfo, String key);
}
