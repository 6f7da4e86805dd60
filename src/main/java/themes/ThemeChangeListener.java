/*
 * Callback that is told when a themed color changes or a theme is applied.
 */
package themes;

import android.content.Context;

import com.orange.phone.themes.EmbeddedTheme;

public interface ThemeChangeListener {
     void onColorChanged(String name, int themeId, int colorId, int color);

     void onThemeApplied(Context context, EmbeddedTheme theme, int refs);
}
