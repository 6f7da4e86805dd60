/*
 * Gives the themed widgets one place to name the app's color resources. Each constant holds the
 * generated R.color id, not a resolved color, so it must still be resolved against a context.
 */
package resources;

/**
 * Colors that the themed widgets take from the current theme.
 */
public final class ThemeColors {
    public static final int PRIMARY_COLOR = com.orange.phone.R.color.primary;
    public static final int ACCENT_COLOR = com.orange.phone.R.color.accent;
    public static final int SECONDARY_COLOR = com.orange.phone.R.color.secondary;
    public static final int HIGHLIGHT_COLOR = com.orange.phone.R.color.highlight;
    public static final int LINK_COLOR = com.orange.phone.R.color.link;
    public static final int UNFOCUSED_COLOR = com.orange.phone.R.color.unfocused;
    public static final int TRACK_STROKE_COLOR = com.orange.phone.R.color.trackStroke;
    public static final int PROGRESS_BACKGROUND_COLOR = com.orange.phone.R.color.progressBackground;
}
