package font;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.TypedValue;

import androidx.core.content.res.ResourcesCompat;

/**
 * Typeface of a text appearance style: its android:fontFamily (a font resource or a family name)
 * with its android:textStyle.
 */
public final class FontHelper {

    private FontHelper() {
    }

    /** The android:textSize of a text appearance style, in pixels; 0 when the style has none. */
    public static float getTextSize(Context context, int styleRes) {
        TypedArray a = context.obtainStyledAttributes(styleRes, new int[]{android.R.attr.textSize});
        try {
            return a.getDimension(0, 0);
        } finally {
            a.recycle();
        }
    }

    public static Typeface getTypeface(Context context, int styleRes) {
        // obtainStyledAttributes wants the attributes in ascending id order.
        TypedArray a = context.obtainStyledAttributes(styleRes,
                new int[]{android.R.attr.textStyle, android.R.attr.fontFamily});
        try {
            int textStyle = a.getInt(0, Typeface.NORMAL);
            TypedValue value = new TypedValue();
            Typeface family = null;
            if (a.getValue(1, value)) {
                if (value.type == TypedValue.TYPE_STRING && !value.string.toString().startsWith("res/")) {
                    family = Typeface.create(value.string.toString(), Typeface.NORMAL);
                } else if (value.resourceId != 0) {
                    family = ResourcesCompat.getFont(context, value.resourceId);
                }
            }
            return Typeface.create(family, textStyle);
        } finally {
            a.recycle();
        }
    }
}
