package theme;

/**
 * Default style of the resizing edit text: the platform's edit text style.
 */
public final class ResizingTextDefaults {
    public static final int defStyleRes = android.R.attr.editTextStyle;
}
