/*
 * A RelativeLayout that inflates the bottom banner layout into itself and sets its name view to a
 * fixed string resource. The two-argument constructor passes -1 as defStyle to the three-argument
 * one, which does all the setup.
 */
package com.orange.incallui.overlaymode.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orange.phone.R;

/**
 * Wrapper for the bottom banner of the overlay.
 */
public class OverlayBottomBanner extends RelativeLayout {

    public OverlayBottomBanner(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public OverlayBottomBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated views to this layout, so findViewById below can reach
        // the name view.
        li.inflate(R.layout.overlay_banner_bottom, this, true);
        TextView text = (TextView) findViewById(R.id.overlay_banner_orange_name);
        text.setText(R.string.app_alternative_name);
    }
}
