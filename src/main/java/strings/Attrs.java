package strings;

/**
 * Default style of the app's edit texts: the platform's edit text style.
 */
public final class Attrs {
    public static final int edittext_ldp_style = android.R.attr.editTextStyle;
}
