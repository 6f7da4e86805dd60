package theme;

/**
 * Colors of the divider and of the settings switches.
 */
public final class ThemeColors {
    public static final int dividerColor = com.orange.phone.R.color.dividerColor;
    public static final int accentColor = com.orange.phone.R.color.accentColor;
    public static final int thumbInactiveColor = com.orange.phone.R.color.thumbInactiveColor;
    public static final int trackInactiveColor = com.orange.phone.R.color.trackInactiveColor;
}
