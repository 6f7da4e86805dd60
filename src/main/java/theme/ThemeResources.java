package theme;

/**
 * Styles of the list divider and of the links.
 */
public final class ThemeResources {
    public static final int dividerStyleRes = com.orange.phone.R.style.ListDivider;
    public static final int defaultLinkStyle = com.orange.phone.R.style.DefaultLinkStyle;
}
