/*
 * Premium-services banner that starts hidden and appears only when showPremium(true) is called,
 * which fills its side text from a string resource first; passing false changes nothing.
 */
package com.orange.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.phone.R;

/**
 * View holding a premium services message, hidden until it is requested.
 */
public class ExtraPremiumView extends LinearLayout {

    public ExtraPremiumView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExtraPremiumView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setVisibility(GONE);
    }

    public void showPremium(boolean showMessage) {
        if (showMessage) {
            // The child text view is looked up on each call, so it must already exist in this
            // layout when showPremium runs.
            TextView textView = findViewById(R.id.text_ext_premium_side);
            textView.setText(2131887427);
            setVisibility(VISIBLE);
        }
    }

}
