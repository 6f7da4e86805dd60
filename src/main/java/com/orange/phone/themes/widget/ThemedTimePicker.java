/*
 * Time picker that recolours the platform's internal header views with the primary theme colour,
 * then applies any background from the XML attributes.
 */
package com.orange.phone.themes.widget;

import strings.ThemeColors;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import com.orange.phone.util.ThemeUtils;

public class ThemedTimePicker extends TimePicker {
    public ThemedTimePicker(Context context) {
        super(context);
    }

    public ThemedTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The header views are looked up by name through the system resources; the null checks
        // skip whichever header the current picker layout does not contain.
        View timeHeader = findViewById(Resources.getSystem().getIdentifier("time_header", "id", "android"));
        if (timeHeader != null) {
            timeHeader.setBackgroundColor(getContext().getColor(ThemeColors.primary));
        }

        View inputHeader = findViewById(Resources.getSystem().getIdentifier("input_header", "id", "android"));
        if (inputHeader != null) {
            inputHeader.setBackgroundColor(getContext().getColor(ThemeColors.primary));
        }

        ThemeUtils.applyBackgroundFromAttrs(this, attrs);
    }
}
