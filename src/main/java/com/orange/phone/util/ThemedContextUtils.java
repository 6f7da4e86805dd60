package com.orange.phone.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;

import androidx.core.content.ContextCompat;

import com.orange.phone.DialerApp;
import com.orange.phone.sphere.SphereManager;
import themes.ThemedContextWrapper;

public class ThemedContextUtils {

    /**
     * If a ThemedContextWrapper lies in the wrapper chain, a fresh theme from it gets currentThemeId
     * (when given) and then the style, so later styles override earlier ones. Without one, the
     * style is applied to the given wrapper.
     */
    public static ContextThemeWrapper createThemedContext(ContextWrapper timeout, Integer currentThemeId, int timeoutStyleResId) {
        ContextWrapper existingContext = findThemedContext(timeout);
        ContextThemeWrapper themeContext;
        if (existingContext != null) {
            Resources.Theme theme = existingContext.getResources().newTheme();

            if (currentThemeId != null) {
                theme.applyStyle(currentThemeId, true);
            }
            theme.applyStyle(timeoutStyleResId, true);
            themeContext = new ContextThemeWrapper(existingContext, theme);
        } else {
            themeContext = new ContextThemeWrapper(timeout, timeoutStyleResId);
        }

        return themeContext;
    }

    /**
     * Colors resolve against the current sphere color on the app context, not against an activity
     * theme.
     */
    public static int getThemedColor(int colorId) {
        return ContextCompat.getColor(new ThemedContextWrapper(
                        DialerApp.getInstance().getContext(), SphereManager.getInstance().getColor()),
                colorId
        );
    }

    public static int getContextThemedColor(ContextWrapper context, int colorId) {
        ThemedContextWrapper themedContext = findThemedContext(context);
        return ContextCompat.getColor(themedContext != null ? themedContext : context, colorId);
    }

    /**
     * The search starts at the base context, so the passed wrapper itself is never returned.
     * Returns null when the chain holds no ThemedContextWrapper.
     */
    private static ThemedContextWrapper findThemedContext(ContextWrapper timeout) {
        Context context = timeout.getBaseContext();
        for (; context instanceof ContextWrapper; context = ((ContextWrapper) context).getBaseContext()) {
            if (context instanceof ThemedContextWrapper) {
                return (ThemedContextWrapper) context;
            }
        }
        return null;
    }

    public static ContextThemeWrapper createThemedWrapper(ContextWrapper contextThemeWrapper, int timeoutCode) {
        return createThemedContext(contextThemeWrapper, null, timeoutCode);
    }

    /**
     * Returns the wrapper unchanged when no ThemedContextWrapper lies below it.
     */
    public static ContextWrapper unwrapThemedContext(ContextWrapper contextWrapper) {
        ThemedContextWrapper themedContext = findThemedContext(contextWrapper);
        return themedContext != null ? themedContext : contextWrapper;
    }
}
