/*
 * Compound text field built from an inflated layout holding a hint label, an EditText and a helper
 * line. The android:text attribute supplies both the EditText hint and the label text. The label
 * stays hidden until the first touch, which clears the hint and shows the label. Setting helper
 * text shows it in the error color and also turns the label that color.
 */
package com.orange.phone.widget;

import strings.IdRes;
import strings.LayoutRes;
import strings.ResizingTextAttrs;
import strings.ThemeColors;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.phone.util.UiUtil;

public class TextInputLayout extends LinearLayout {

    private TextView hintLabel;
    private EditText editText;
    private TextView helperView;

    private int defaultHintColor;

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        inflate(context, LayoutRes.text_input_layout, this);
        hintLabel = findViewById(IdRes.text_input_hint_label);
        editText = findViewById(IdRes.text_input_edit);
        helperView = findViewById(IdRes.text_input_helper_label);
        TypedArray a = context.obtainStyledAttributes(attrs, ResizingTextAttrs.TextInputLayout);
        // TYPE_NULL is used when android:inputType is absent.
        final int inputType = a.getInt(ResizingTextAttrs.TextInputLayout_android_inputType,
                InputType.TYPE_NULL);
        editText.setInputType(inputType);
        final String text = a.getString(ResizingTextAttrs.TextInputLayout_android_text);
        editText.setHint(text);
        hintLabel.setText(text);
        // -1 marks a missing android:gravity. The text then aligns to END in right-to-left layouts
        // and to START otherwise.
        final int gravity = a.getInt(ResizingTextAttrs.TextInputLayout_android_gravity, -1);
        a.recycle();
        editText.setGravity(gravity != -1 ? gravity : (UiUtil.isRtlLayout() ? Gravity.END : Gravity.START));
        // Hide hint label in the beginning, will be shown upon touch
        hintLabel.setVisibility(View.GONE);
        helperView.setTextColor(getContext().getColor(ThemeColors.error));
        // The label color is captured before any helper text is set, so it is the color that
        // setHelperText restores.
        defaultHintColor = hintLabel.getCurrentTextColor();
    }

    public void setHelperText(CharSequence text) {
        helperView.setText(text);
        // Any non-null text, even an empty one, turns the label the error color; only null
        // restores the default.
        hintLabel.setTextColor(text != null ? getContext().getColor(ThemeColors.error) : defaultHintColor);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // On the first finger down, the inline hint gives way to the label. Nothing hides the
        // label again.
        if (event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_POINTER_DOWN) {
            editText.setHint("");
            hintLabel.setVisibility(View.VISIBLE);
        }
        // Returning the superclass result keeps touch events flowing to the EditText.
        return super.onInterceptTouchEvent(event);
    }

    public void addTextWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public EditText getEditText() {
        return editText;
    }

    public CharSequence getText() {
        return editText.getText();
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }
}
