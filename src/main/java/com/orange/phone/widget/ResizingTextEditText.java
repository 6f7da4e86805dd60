package com.orange.phone.widget;

import theme.ResizingTextAttrs;
import theme.ResizingTextDefaults;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An extension of the regular TextView that automatically resize text once
 * it's laid so that it fits in its dimensions.
 */
public class ResizingTextEditText extends AppCompatEditText {

    private final float defaultTextSize;
    private final float minTextSize;

    public ResizingTextEditText(Context context, AttributeSet attrs) {
        this(context, attrs, ResizingTextDefaults.defStyleRes);
    }

    public ResizingTextEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        defaultTextSize = getTextSize();

        TypedArray a = context.obtainStyledAttributes(attrs, ResizingTextAttrs.styleable);
        // Defaults to the starting size, so without the attribute the text never shrinks below it.
        minTextSize = a.getDimension(ResizingTextAttrs.minTextSizeIndex, defaultTextSize);
        a.recycle();
    }

    public static void autoResizeText(TextView textView, float defaultTextSize, float minTextSize) {
        Paint paint = textView.getPaint();
        int width = textView.getWidth();
        // Width 0 means not laid out yet; onSizeChanged calls this again once it is.
        if (width == 0) {
            return;
        }

        // Reset first so measuring uses the default size and shorter text can grow back; empty
        // text keeps this size.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
        String text = textView.getText().toString();
        if (text.length() == 0) {
            return;
        }

        float textWidth = paint.measureText(text);
        float charWidth = textWidth / text.length();
        // Keep a margin of half an average character width
        textWidth += charWidth / 2;

        // e.g. width 300 and text of 380 over 10 chars: 380 + 19 = 399 ≥ 300, so a default of 48
        // becomes about 36, never below minTextSize.
        if (textWidth >= width) {
            float newSize = (width / textWidth) * defaultTextSize;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(minTextSize, newSize));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Need to resize the text every time the TextView's size changes.
        autoResizeText(this, defaultTextSize, minTextSize);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        // Need to resize the text every time the text changes.
        autoResizeText(this, defaultTextSize, minTextSize);
    }
}
