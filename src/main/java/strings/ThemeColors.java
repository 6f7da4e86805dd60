package strings;

/**
 * Colors that a sphere theme may override.
 */
public final class ThemeColors {
    public static final int navigation_bar = com.orange.phone.R.color.navigation_bar;
    public static final int toolbar_background = com.orange.phone.R.color.toolbar_background;
    public static final int voicemailColor = com.orange.phone.R.color.voicemailColor;
    public static final int restrictedColor = com.orange.phone.R.color.restrictedColor;
    public static final int unknownColor = com.orange.phone.R.color.unknownColor;
    public static final int defaultPaletteColor = com.orange.phone.R.color.defaultPaletteColor;
    public static final int flaggedBackgroundColor = com.orange.phone.R.color.flaggedBackgroundColor;
    public static final int defaultBackgroundColor = com.orange.phone.R.color.defaultBackgroundColor;
    public static final int flatButtonDefaultBase = com.orange.phone.R.color.flatButtonDefaultBase;
}
