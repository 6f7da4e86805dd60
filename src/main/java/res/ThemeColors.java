package res;

/**
 * Colors that themed text falls back to.
 */
public final class ThemeColors {
    public static final int defaultTextColor = com.orange.phone.R.color.defaultTextColor;
    public static final int defaultHintColor = com.orange.phone.R.color.defaultHintColor;
}
