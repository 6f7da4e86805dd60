/*
 * Builds the dialpad by inflating its layout into this vertical LinearLayout, then hands callers
 * the twelve key ids, the digits field and the backspace view, each found among the inflated
 * children. The animate flag is read only in onAttachedToWindow, so it has to be set before the
 * view is attached to affect that attachment.
 */
package com.orange.phone.widget.dialpad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.orange.phone.R;

/**
 * The dialpad: the dialled digits with their backspace, above the twelve keys.
 */
public class DialpadView extends LinearLayout {

    private static final int[] BUTTON_IDS = {R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six,
            R.id.seven, R.id.eight, R.id.nine, R.id.star, R.id.zero, R.id.pound};

    private boolean animateButtons;

    public DialpadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The finders below work only because the layout's views become children of this view
        // here.
        LayoutInflater.from(context).inflate(R.layout.dialpad_view_content, this);
    }

    public int[] getButtonIds() {
        // Returns the shared static array itself, so a caller writing into it changes which keys
        // fade in.
        return BUTTON_IDS;
    }

    public EditText getDigitsEditText() {
        return findViewById(R.id.digits);
    }

    public View getBackspaceView() {
        return findViewById(R.id.backspace);
    }

    /**
     * With animation, the keys fade in each time the dialpad is shown.
     */
    public void setAnimateButtons(boolean animate) {
        animateButtons = animate;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animateButtons) {
            for (int id : BUTTON_IDS) {
                View key = findViewById(id);
                // Each key starts fully transparent so that the 300 ms fade to opaque is visible.
                key.setAlpha(0f);
                key.animate().alpha(1f).setDuration(300L).start();
            }
        }
    }
}
