package com.orange.phone.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.RippleDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;

import com.orange.phone.util.ColorUtils;

/*
 * Class to draw a flat button.
 * This class support : textcolor
 */
public class FlatButton extends AppCompatTextView {

    public FlatButton(Context context) {
        this(context, null);
    }

    public FlatButton(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FlatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);

        // Reads the raw XML value, e.g. "@" followed by a resource id; attrs is null when built
        // from code.
        String textColorString = attrs != null
                ? attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textColor")
                : null;

        if (!TextUtils.isEmpty(textColorString)) {
            try {
                // substring(1) drops the leading "@"; a literal color such as "#FF0000" fails
                // parseInt and the default is kept.
                @ColorInt int textColor = context.getColor(Integer.parseInt(textColorString.substring(1)));

                @ColorInt int disabledColor = ColorUtils.adjustAlpha(textColor, 0.3f);
                // Six colors to match RippleStyler.STATE_SPECS; the last one, disabledColor, is the
                // text color with alpha adjusted by 0.3.
                ColorStateList colorStateList = new ColorStateList(RippleStyler.STATE_SPECS,
                        new int[]{textColor, textColor, textColor, textColor, textColor, disabledColor});
                setTextColor(colorStateList);
            } catch (NumberFormatException e) {
                // textColor is not a resource reference, so the default is kept.
            }
        }

        RippleDrawable rippleDrawable =
                new RippleStyler(context, attrs, defStyleAttr).createRippleDrawable();
        setBackgroundDrawable(rippleDrawable);
    }
}
