/*
 * Clickable RelativeLayout whose background is a ripple drawable built by RippleStyler from the
 * same attributes and default style attribute the view was created with.
 */
package com.orange.phone.widget;

import android.content.Context;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Class to draw a flat panel with ripple effect.
 */
public class FlatPanel extends RelativeLayout {

    public FlatPanel(Context context, AttributeSet attrs) {
        // -1 is forwarded as defStyleAttr to both the parent and RippleStyler.
        this(context, attrs, -1);
    }

    public FlatPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        RippleDrawable rippleDrawable =
                new RippleStyler(context, attrs, defStyleAttr).createRippleDrawable();
        setBackground(rippleDrawable);
    }
}
