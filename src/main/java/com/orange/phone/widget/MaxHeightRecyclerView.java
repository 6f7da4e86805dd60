/*
 * RecyclerView that caps its height at the maxHeight attribute, read once in pixels from the
 * layout XML.
 */
package com.orange.phone.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import uiresources.StyleableIds;

public class MaxHeightRecyclerView extends RecyclerView {
    /**
     * 0, the default when the attribute is absent, means no cap.
     */
    private int maxHeight = 0;


    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);

        if ( attrs != null ) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.MaxHeightRecyclerView);
            try {
                maxHeight = a.getDimensionPixelSize(StyleableIds.MaxHeightRecyclerView_maxHeight,0);
            } finally {
                a.recycle();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a cap, the parent's height spec is replaced by AT_MOST maxHeight. For example, with
        // maxHeight 300px, 500px of rows is limited to 300 and scrolls, and the cap applies even
        // if the parent offered an exact 600.
        super.onMeasure(widthMeasureSpec, maxHeight>0 ? MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) : heightMeasureSpec);
    }

}
