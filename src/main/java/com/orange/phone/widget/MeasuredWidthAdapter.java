package com.orange.phone.widget;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

/**
 * An extension of {@link BaseAdapter} that adds a method to measure the widest item within the
 * list.
 */
public abstract class MeasuredWidthAdapter extends BaseAdapter {

    /**
     * Measures all possible views, returning the width of the widest view.
     *
     * @param context The context from which to generate a parent ({@link android.widget.FrameLayout})
     *                for each view
     * @return The width of the widest view
     */
    public int measureMaxWidth(final Context context) {
        // Both axes are UNSPECIFIED so each item reports its natural size.
        final int widthHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int width;
        int maxWidth = 0;

        // Keep track of the last item type we tested so we can reuse the same view unless it
        // changes
        int lastType = 0;
        // The parent is created only once there is an item, then shared so every getView call
        // builds FrameLayout params. An empty adapter returns 0.
        FrameLayout parent = null;
        View itemView = null;

        final int adapterCount = getCount();
        for (int adapterIndex = 0; adapterIndex < adapterCount; adapterIndex++) {
            final int currentType = getItemViewType(adapterIndex);
            // A view inflated for one type must not be recycled into another, so reuse restarts
            // whenever the type changes.
            if (currentType != lastType) {
                itemView = null;
                lastType = currentType;
            }
            if (parent == null) {
                parent = new FrameLayout(context);
            }
            itemView = getView(adapterIndex, itemView, parent);
            itemView.measure(widthHeightSpec, widthHeightSpec);
            width = itemView.getMeasuredWidth();
            if (width > maxWidth) {
                maxWidth = width;
            }
        }
        return maxWidth;
    }

}
