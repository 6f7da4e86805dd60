package com.orange.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import scroll.ScrollOffsetProvider;

/**
 * Extension of the regular ListView that can provide the vertical scroll offset.
 */
public class ListWithVerticalOffsetInfo extends ListView implements ScrollOffsetProvider {

    public ListWithVerticalOffsetInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }
}
