/*
 * Drawable that draws nothing and ignores alpha and colour filters. It reports itself as opaque,
 * and any call to onStateChange fails with a NullPointerException.
 */
package app.ui.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.google.android.material.internal.q_2;

public class StateDrawable extends Drawable implements q_2 {

    @Override
    public boolean onStateChange(int[] stateSet) {
        // State changes are not supported; this always fails.
        throw null;
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

}
