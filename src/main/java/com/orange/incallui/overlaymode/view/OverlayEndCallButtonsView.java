package com.orange.incallui.overlaymode.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.phone.R;

/**
 * Custom view to display the bottom panel with the 4 buttons:
 * - block number
 * - hold and mute
 * - SMS
 * - end ongoing call
 */
public class OverlayEndCallButtonsView extends LinearLayout {

    /**
     * Instantiate the end call buttons panel with a default style.
     * @param context application context
     * @param attrs the set of attributes associated with this panel in the XML file
     */
    public OverlayEndCallButtonsView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     *
     * @param context application context
     * @param attrs the set of attributes associated with this panel in the XML file
     * @param defStyle the default style to apply to this view.
     */
    public OverlayEndCallButtonsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated into this view before any findViewById below, which depends on these children.
        inflater.inflate(R.layout.incall_overlay_end_call_button_layout, this, true);

        View hideElt = findViewById(R.id.background);
        hideElt.setVisibility(View.VISIBLE);

        tintRippleButtons(context);
        formatButtonLabels();
    }

    /**
     * Applies the overlay ripple color to the buttons whose background is a {@link RippleDrawable}.
     * @param context application context
     */
    private void tintRippleButtons(Context context) {
        int[] buttons = {R.id.smsButton, R.id.endCallButton, R.id.blockNumberButton, R.id.holdAndMuteButton};
        ColorStateList colorStateList = ColorStateList.valueOf(context.getColor(R.color.dialer_button_ripple_od_overlay));

        for (int resourceId : buttons) {
            View currentView = findViewById(resourceId);
            Drawable drawable = currentView.getBackground();
            // Backgrounds that are not ripples keep their own color.
            if (drawable instanceof RippleDrawable) {
                RippleDrawable rd = (RippleDrawable) drawable;
                rd.setColor(colorStateList);
            }
        }
    }

    private void removeVerticalMargins(TextView tv) {
        // The cast requires each label to sit directly in a LinearLayout; setLayoutParams is
        // needed for the changed margins to take effect.
        LinearLayout.LayoutParams txtLp = (LinearLayout.LayoutParams) tv.getLayoutParams();
        txtLp.topMargin = 0;
        txtLp.bottomMargin = 0;
        tv.setLayoutParams(txtLp);
    }

    // Change the button text to sentence case(only first letter is UPPERCASE, rest are lowercase).
    private void capitalizeLabel(TextView tv) {
        String oldLabel = tv.getText().toString();
        // E.g. "END CALL" becomes "End call". An empty label throws at substring(0, 1), and case
        // changes follow the default locale.
        String newLabel = oldLabel.substring(0, 1).toUpperCase() + oldLabel.substring(1).toLowerCase();
        tv.setText(newLabel);
    }

    /**
     * <p>Removes the vertical margins of the button labels and puts them in sentence case.</p>
     *
     */
    private void formatButtonLabels() {
        // Each label must be non-empty and a direct child of a LinearLayout, as
        // removeVerticalMargins and capitalizeLabel require.
        int[] resourceIds = {R.id.smsButtonLabel, R.id.endCallButtonLabel, R.id.blockNumberButtonLabel, R.id.holdAndMuteButtonLabel};

        for (int resourceId : resourceIds) {
            TextView currentLabel = findViewById(resourceId);
            removeVerticalMargins(currentLabel);
            capitalizeLabel(currentLabel);
        }
    }
}
