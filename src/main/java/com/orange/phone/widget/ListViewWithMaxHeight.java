/*
 * ListView whose height can be capped through setMaxHeight; onMeasure shrinks the incoming height
 * spec before the normal measurement runs.
 */
package com.orange.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Extension of the regular ListView that can limit its preferred height
 */
public class ListViewWithMaxHeight extends ListView {

    private int maxHeight;

    public ListViewWithMaxHeight(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListViewWithMaxHeight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);
        // A cap of 0 or less disables the limit, and the spec is only ever reduced: with maxHeight
        // 300, a spec of 800 becomes 300 in the same mode, while a spec of 200 stays as it is.
        if (maxHeight > 0 && maxHeight < specHeight) {
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, mode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
