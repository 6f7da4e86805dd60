/*
 * Color resource ids from the app's R class; they are ids, not ARGB values, and are resolved
 * through a context or theme. Some repeat ids held elsewhere: primary equals
 * resources.ThemeColors.PRIMARY_COLOR and defaultText equals res.ThemeColors.defaultTextColor, so
 * changing one of those resources affects both names.
 */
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
    public static final int highlightBackgroundDark = com.orange.phone.R.color.highlightBackgroundDark;
    /**
     * This is the same R.color.highlightBackground that SettingsAdapter paints behind highlighted
     * rows.
     */
    public static final int highlightBackground = com.orange.phone.R.color.highlightBackground;
    public static final int textPrimary = com.orange.phone.R.color.textPrimary;
    public static final int choiceSummary = com.orange.phone.R.color.choiceSummary;
    public static final int primary = com.orange.phone.R.color.primary;
    /**
     * The field name differs from the resource it holds, R.color.defaultTextColor.
     */
    public static final int defaultText = com.orange.phone.R.color.defaultTextColor;
    public static final int defaultTabText = com.orange.phone.R.color.defaultTabText;
    public static final int themeColor = com.orange.phone.R.color.themeColor;
    public static final int name_style_first_color = com.orange.phone.R.color.name_style_first_color;
    public static final int bubble_background = com.orange.phone.R.color.bubble_background;
    public static final int bubble_text = com.orange.phone.R.color.bubble_text;
    public static final int error = com.orange.phone.R.color.error;
}
