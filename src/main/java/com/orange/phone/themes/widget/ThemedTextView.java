/*
 * Text view that applies text colour, background and start/end compound drawables from XML
 * attributes, mirroring the drawables in right-to-left layouts, and re-resolves the text colour
 * whenever a text appearance is set.
 */
package com.orange.phone.themes.widget;

import strings.ThemeColors;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.orange.phone.util.ThemeUtils;
import com.orange.phone.util.UiUtil;

public class ThemedTextView extends AppCompatTextView {

    /**
     * Only the super constructor runs here, so no attribute-based colours, background or drawables
     * are applied.
     */
    public ThemedTextView(Context context) {
        super(context);
    }

    public ThemedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ThemeUtils.applyTextColorFromAttrs(this, attrs);
        ThemeUtils.applyBackgroundFromAttrs(this, attrs);
        setThemedDrawables(attrs);
    }

    public ThemedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ThemeUtils.applyTextColorFromAttrs(this, attrs);
        ThemeUtils.applyBackgroundFromAttrs(this, attrs);
        setThemedDrawables(attrs);
    }

    @Override
    public void setTextAppearance(int resId) {
        super.setTextAppearance(resId);

        // The style's textColor is read as a resource id; when it is not a reference,
        // getResourceId returns -1 and the default text colour is used, replacing whatever colour
        // super.setTextAppearance set.
        TypedArray a = getContext().obtainStyledAttributes(resId, new int[]{android.R.attr.textColor});
        int colorId = a.getResourceId(0, -1);

        if (colorId != -1) {
            setTextColor(getContext().getColor(colorId));
        } else {
            setTextColor(getContext().getColor(ThemeColors.defaultText));
        }
        a.recycle();
    }

    private void setThemedDrawables(AttributeSet attrs) {
        if (attrs != null) {
            final boolean isLayoutRtl = UiUtil.isRtlLayout();

            int start = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                    "drawableStart", -1);
            Drawable startDrawable = null;
            Drawable endDrawable = null;

            // In a right-to-left layout the start drawable goes on the right, because
            // setCompoundDrawablesWithIntrinsicBounds takes left and right positions, not start
            // and end; drawableEnd is mirrored the same way below.
            if (start > 0) {
                if (isLayoutRtl) {
                    endDrawable = getContext().getDrawable(start);
                } else {
                    startDrawable = getContext().getDrawable(start);
                }
            }

            int end = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                    "drawableEnd", -1);
            if (end > 0) {
                if (isLayoutRtl) {
                    startDrawable = getContext().getDrawable(end);
                } else {
                    endDrawable = getContext().getDrawable(end);
                }
            }

            // Top and bottom are passed as null, so any top or bottom compound drawable set
            // earlier is removed; with attrs null nothing is changed.
            setCompoundDrawablesWithIntrinsicBounds(startDrawable, null, endDrawable, null);
        }

    }
}
