/*
 * Drawable resource ids copied from the app's R class under the same names.
 */
package strings;

/**
 * Shared drawables.
 */
public final class DrawableRes {
    public static final int navigation_icon = com.orange.phone.R.drawable.navigation_icon;
    public static final int round_button_background = com.orange.phone.R.drawable.round_button_background;
}
