/*
 * Dimension resource ids from the app's R class; each is an id, not a size, and must be resolved
 * through Resources to get a value.
 */
package strings;

/**
 * Shared dimensions: toolbar elevation and dialog button sizes.
 */
public final class DimenRes {
    public static final int toolbar_elevation = com.orange.phone.R.dimen.toolbar_elevation;
    public static final int buttonSpacing = com.orange.phone.R.dimen.buttonSpacing;
    public static final int buttonMaxWidth = com.orange.phone.R.dimen.buttonMaxWidth;
    public static final int button_stroke_width = com.orange.phone.R.dimen.button_stroke_width;
}
