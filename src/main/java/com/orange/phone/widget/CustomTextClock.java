package com.orange.phone.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextClock;

/**
 * The CustomTextClock format text with a format string before display it by mean of a TextView method.
 */
public class CustomTextClock extends TextClock {

    /**
     * While format is empty, the clock displays an empty string instead of the time.
     */
    private String format;
    private String formatArgument;

    public CustomTextClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Define how to format the clock.
     *
     * @param format string used to format the clock, it takes "%1$s" for the argument and "%2$s" for the clock text
     * @param formatArgument used as %1$
     */
    public void setFormat(String format, String formatArgument) {
        this.format = format;
        this.formatArgument = formatArgument;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        CharSequence highlightText = "";
        if (!TextUtils.isEmpty(format)) {
            // For example, format "%1$s %2$s" with the argument "Home" and time "10:42" gives
            // "Home 10:42".
            highlightText = String.format(format, formatArgument, text);
            if (!TextUtils.isEmpty(highlightText)) {
                // Trimming removes the spaces left around the time when the argument is empty.
                highlightText = highlightText.toString().trim();
            }
        }

        super.setText(highlightText, type);
    }
}
