/*
 * Digit entry field that keeps the soft keyboard away. The constructor turns off suggestions and
 * soft input on focus, and every focus change and touch event asks to hide the keyboard. Touch
 * still goes through the superclass first, so cursor handling works as usual.
 */
package com.orange.phone.widget;

import strings.Attrs;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class DigitsEditText extends ResizingTextEditText {
    static private final String TAG = DigitsEditText.class.getSimpleName();

    /**
     * OR-ed into the existing input type, so the other input type flags are kept.
     */
    private static final int FLAG_FORCE_NO_SUGGESTION = 0x80000;

    public DigitsEditText(Context context, AttributeSet attrs) {
        this(context, attrs, Attrs.edittext_ldp_style);
    }
    public DigitsEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        int inputType = getInputType();
        setInputType(inputType | FLAG_FORCE_NO_SUGGESTION);

        setShowSoftInputOnFocus(false);
    }

    /**
     * Hides only when the input method is active for this view; runtime exceptions from the input
     * method service are swallowed.
     */
    public static void hideKeyboard(Context context, View view){
        try {
            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isActive(view)) {
                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
            }
        } catch (RuntimeException ignored) {}
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Runs on both gaining and losing focus.
        hideKeyboard(getContext(), this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean mActionOnUp = super.onTouchEvent(event);

        hideKeyboard(getContext(), this);

        return mActionOnUp;
    }
}
