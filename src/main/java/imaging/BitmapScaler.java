package imaging;

import android.graphics.Bitmap;

/**
 * Scales bitmaps to a given size.
 */
public final class BitmapScaler {

    private BitmapScaler() {
    }

    /** The bitmap itself when it has the size already, else a filtered copy stretched to it. */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
