/*
 * Provides a header that grows or shrinks under vertical drags between a minimum and maximum
 * height read from styled attributes. Resizing happens only while its enclosing SheetLayout sits
 * exactly at its top margin. drag() clamps the new layout height, and applyHeight reports the
 * progress t, in [0,1], to the subclass through onHeightChanged.
 */
package com.orange.phone.contact.contactcard;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.orange.phone.ResourceIds;

public abstract class SheetHeaderView extends RelativeLayout {
    private int minHeight;
    private int maxHeight;

    public SheetHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    SheetHeaderView(Context context, AttributeSet attrs, int defStyleAttrs, int defStyleRes) {
        super(context, attrs, defStyleAttrs, defStyleRes);
        if (attrs != null) {
            // Index 1 of the attribute array gives the minimum height dimension and index 0 the
            // maximum; without attrs both stay 0.
            TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.sheetHeaderViewAttrs, 0, 0);
            try {
                int resource = a.getResourceId(1, 0);
                minHeight = getResources().getDimensionPixelSize(resource);
                resource = a.getResourceId(0, 0);
                maxHeight = getResources().getDimensionPixelSize(resource);
            } finally {
                a.recycle();
            }
        }
    }

    /**
     * Walks up the parents to the nearest SheetLayout. It returns true only when that sheet's top
     * equals its top margin, and false when no sheet encloses this view.
     */
    private boolean isAtTop() {
        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof SheetLayout)) {
            parent = parent.getParent();
        }

        if (parent != null) {

            SheetLayout sheet = (SheetLayout)parent;
            RelativeLayout.LayoutParams params = (LayoutParams)sheet.getLayoutParams();
            return sheet.getTop() == params.topMargin;
        } else {

            return false;
        }
    }

    private void applyHeight(ViewGroup.LayoutParams layoutParams, int desired) {
        // t is the desired height's fraction of the min-to-max range, clamped to [0,1]. Example:
        // min 100, max 300 and desired 250 give 0.75. The unclamped desired value, not the clamped
        // layout height, is what onHeightChanged receives.
        float demi_t = (float)(desired - minHeight) / (maxHeight - minHeight);
        float t = (demi_t <= 0f) ? 0f : ((demi_t >= 1f) ? 1f : demi_t);
        setLayoutParams(layoutParams);
        onHeightChanged(t, desired);
    }

    protected abstract void onHeightChanged(float t, int desired);

    public boolean drag(float deltaY) {
        if (!isAtTop()) return false;

        ViewGroup.LayoutParams lp = getLayoutParams();

        // Growing is allowed only below maxHeight and shrinking only above minHeight, each clamped
        // at its bound. A zero delta, or a delta at a bound, changes nothing and returns false.
        int desired = lp.height + (int)deltaY;
        boolean moved = false;
        if ((deltaY > 0) && (getHeight() < maxHeight)) {

            lp.height = desired < maxHeight ? desired : maxHeight;
            moved = true;

        } else if (deltaY < 0 && getHeight() > minHeight) {

            lp.height = desired > minHeight ? desired : minHeight;
            moved = true;
        }

        if (moved) applyHeight(lp, desired);
        return moved;
    }
}
