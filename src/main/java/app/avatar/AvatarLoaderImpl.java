/*
 * loadInto shows a placeholder at once: the factory's drawable when there is an AvatarInfo,
 * otherwise the holder's. Then, for a photo URI that the options allow, it serves the bitmap from
 * the cache or decodes it on the shared executor and posts it back to the view. The view's tag
 * records the URI requested last, so a late decode for a recycled view is dropped. A granted
 * permission and low memory both empty the cache.
 */
package app.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.orange.phone.DialerApplication;

import java.io.InputStream;

/**
 * The loader: a contact's photo when it has one (read off the main thread and kept in a byte-weighed
 * cache), else the factory's avatar for the AvatarInfo.
 */
class AvatarLoaderImpl extends AvatarLoader {
    private final AvatarBitmapCache photos;

    AvatarLoaderImpl(AvatarFactory factory) {
        this.holder = new AvatarDrawableHolder(factory);
        // The cache is capped at 4 MB of bitmap bytes.
        this.photos = new AvatarBitmapCache(this, 4 * 1024 * 1024);
    }

    @Override
    public void loadInto(ImageView imageView, Uri uri, long id, AvatarInfo avatarInfo, AvatarOptions avatarOptions, String key) {
        Context context = imageView.getContext();
        // The tag is set before any asynchronous work, so the check made when the decode posts
        // back compares against the latest request.
        imageView.setTag(uri);
        if (avatarInfo != null) {
            imageView.setImageDrawable(getFactory().getDrawable(context, avatarInfo, key));
        } else {
            holder.applyTo(imageView);
        }
        if (uri == null || isDefaultImage(uri) || (avatarOptions != null && !avatarOptions.enabled)) {
            return;
        }
        // The cache key leaves out the fragment, so URIs that differ only in their fragment share
        // one entry.
        Uri photoUri = stripFragment(uri);
        Bitmap cached = photos.get(photoUri);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        DialerApplication.getExecutor().execute(() -> {
            Bitmap bitmap = null;
            try (InputStream in = context.getContentResolver().openInputStream(photoUri)) {
                bitmap = in == null ? null : BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                // no readable photo: the avatar stays
            }
            if (bitmap == null) {
                return;
            }
            Bitmap photo = bitmap;
            photos.put(photoUri, photo);
            imageView.post(() -> {
                // The view may have been rebound to another URI while the decode ran.
                if (uri.equals(imageView.getTag())) {
                    imageView.setImageBitmap(photo);
                }
            });
        });
    }

    @Override
    protected void onPermissionGranted() {
        // Clearing the cache lets photos that couldn't be read before the grant load again.
        photos.evictAll();
    }

    @Override
    public void onLowMemory() {
        photos.evictAll();
    }
}
