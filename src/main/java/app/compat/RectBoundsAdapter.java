/*
 * Implements RectListener by casting each item to ItemView and passing the Rect to its setBounds.
 */
package app.compat;

import android.graphics.Rect;

import app.widget.ItemView;

class RectBoundsAdapter implements RectListener {
    @Override
    public void obtainBounds(Object item, Rect rect) {
        setBounds((ItemView) item, rect);
    }

    public void setBounds(final ItemView itemView, final Rect rect) {
        itemView.setBounds(rect);
    }
}
