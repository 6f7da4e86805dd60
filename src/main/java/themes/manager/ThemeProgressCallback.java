/*
 * Receives colour and alpha updates, e.g. while a theme change is shown.
 */
package themes.manager;

public interface ThemeProgressCallback {
    void onColorChanged(int color);
    void onAlphaChanged(float alpha);
}
