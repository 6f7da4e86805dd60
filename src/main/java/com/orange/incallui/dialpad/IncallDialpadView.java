/*
 * Inflates the in-call dialpad layout into this RelativeLayout and exposes its digit field and the
 * ids of its twelve key buttons for callers to wire up. The three-argument constructor inflates
 * the layout and finds the digit field. onFinishInflate then uses that field, so the lookup must
 * happen first. Hover events are swallowed.
 */
package com.orange.incallui.dialpad;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orange.phone.R;

/**
 * Incall dialpad layout.
 */
public class IncallDialpadView extends RelativeLayout {

    /**
     * Ids of the dialpad key buttons.
     */
    private final int[] buttonIds = {R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six,
            R.id.seven, R.id.eight, R.id.nine, R.id.star, R.id.zero, R.id.pound};

    private EditText digits; // Phone number view

    public IncallDialpadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Adjust anchor position
        TextView anchor = findViewById(R.id.dpad_anchor);
        Rect bounds = new Rect();
        TextPaint textPaint = anchor.getPaint();
        textPaint.getTextBounds(anchor.getText().toString(), 0, 1, bounds);
        // Moves the anchor up by half of how far its first character reaches below the baseline.
        // For example, a bounds.bottom of 6 px shifts it up by 3 px. Only that first character is
        // measured, so the anchor text needs at least one character.
        anchor.setY((anchor.getY() - bounds.bottom / 2.0f));

        AccessibilityManager am =
                (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        // getSystemService may return null, so the field is only selected when the manager exists
        // and accessibility is turned on.
        if (am != null && am.isEnabled()) {
            // The text view must be selected to send accessibility events.
            digits.setSelected(true);
        }
    }

    public IncallDialpadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.incall_dialpad_view, this);
        digits = findViewById(R.id.digits);
    }

    /**
     * Returns the field's own array, so a caller that changes it changes this view's list. The
     * order is one to nine, then star, zero and pound.
     */
    public int[] getButtonIds() {
        return buttonIds;
    }

    public EditText getDigits() {
        return digits;
    }

    /**
     * Returning true marks every hover event as handled, so the default RelativeLayout hover
     * handling never runs.
     */
    @Override
    public boolean onHoverEvent(MotionEvent event) {
        // Don't do anything when dialpad is being hovered.
        return true;
    }
}
