/*
 * Wraps a view's context with a theme overlay chosen by XML attributes. wrapWithStyle reads the
 * themeOverlay attribute, falling back to the default style attribute and resource. When that
 * names a style, it wraps the context in a ThemedContextWrapper and layers the view's theme
 * attribute on top.
 */
package app.theme2;

import app.resources.ids.AttrIds;
import app.view.ThemedContextWrapper;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public class ThemeAttributes {
    private static final int[] themeAttrs = {android.R.attr.theme, AttrIds.appTheme};
    private static final int[] styleAttrs = {AttrIds.themeOverlay};

    private static int resolveThemeAttr(Context c, AttributeSet attrs) {
        TypedArray ta = c.obtainStyledAttributes(attrs, themeAttrs);
        int theme = ta.getResourceId(0, 0);
        int overlay = ta.getResourceId(1, 0);
        ta.recycle();
        // The platform theme attribute wins over the app theme attribute; 0 means neither was set.
        return theme != 0 ? theme : overlay;
    }

    private static int resolveStyleAttr(Context c, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray ta = c.obtainStyledAttributes(attrs, styleAttrs, defStyleAttr, defStyleRes);
        int style = ta.getResourceId(0, 0);
        ta.recycle();
        return style;
    }

    public static Context wrapWithStyle(Context c, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        int style = resolveStyleAttr(c, attrs, defStyleAttr, defStyleRes);
        // Only wrap the base context if it has not been wrapped with this style already.
        final boolean wrappedDefaultStyle = c instanceof ThemedContextWrapper
                && ((ThemedContextWrapper) c).getThemeResId() == style;
        if (style != 0 && !wrappedDefaultStyle) {
            Context wrappedContext = new ThemedContextWrapper(c, style);

            // The theme is read from the original context and applied with force true, so its
            // values replace those of the overlay style.
            int theme = resolveThemeAttr(c, attrs);
            if (theme != 0) {
                wrappedContext.getTheme().applyStyle(theme, true);
            }

            return wrappedContext;
        }

        return c;
    }

}
