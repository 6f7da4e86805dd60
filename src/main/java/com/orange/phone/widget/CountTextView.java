/*
 * Text view that sets its own margins from its height after every layout; nothing changes until a
 * nonzero height is known.
 */
package com.orange.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

public class CountTextView extends AppCompatTextView {
    public CountTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        adjustTopMargin();
    }

    private void adjustTopMargin() {
        int height = getHeight();

        // shift the view up and towards the start by half of its height
        if (height > 0) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
            // Example: height 31 gives -31 / 2 = -15, since integer division rounds toward zero.
            layoutParams.topMargin = - height / 2;
            layoutParams.setMarginStart(layoutParams.topMargin);
            // Setting the params again applies the new margins.
            setLayoutParams(layoutParams);
        }
    }
}
