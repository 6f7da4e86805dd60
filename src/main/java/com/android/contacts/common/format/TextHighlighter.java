package com.android.contacts.common.format;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;

/**
 * Sets part of a text apart: in a text appearance style, and in a colour when one is given.
 */
public class TextHighlighter {
    private final Context context;
    private final int styleResId;
    private final Integer color;

    public TextHighlighter(Context context, int styleResId) {
        this(context, styleResId, null);
    }

    public TextHighlighter(Context context, int styleResId, Integer color) {
        this.context = context;
        this.styleResId = styleResId;
        this.color = color;
    }

    /** Styles the characters from start (inclusive) to end (exclusive). */
    public void applyMaskingHighlight(Spannable text, int start, int end) {
        text.setSpan(new TextAppearanceSpan(context, styleResId), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (color != null) {
            text.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
