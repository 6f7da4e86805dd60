/*
 * Wraps an avatar factory so loaders can reach it and put its default avatar into an ImageView.
 */
package app.avatar;

import android.widget.ImageView;

class AvatarDrawableHolder {
    private final AvatarFactory factory;

    AvatarDrawableHolder(AvatarFactory factory) {
        this.factory = factory;
    }

    void applyTo(ImageView imageView) {
        imageView.setImageDrawable(this.factory.drawDefault(imageView.getContext()));
    }

    static AvatarFactory getFactory(AvatarDrawableHolder holder) {
        return holder.factory;
    }
}
