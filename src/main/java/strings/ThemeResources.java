package strings;

/**
 * Theme that the themed layout inflater sets on its context.
 */
public final class ThemeResources {
    public static final int THEME = com.orange.phone.R.style.AppTheme_Dialer;
    public static final int bubble_text_appearance = com.orange.phone.R.style.BubbleTextAppearance;
}
