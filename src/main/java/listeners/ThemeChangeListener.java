package listeners;

import android.content.Context;

/**
 * Told the theme id in force after the current sphere changed.
 */
public interface ThemeChangeListener {
    void onThemeChanged(Context context, int themeId);
}
