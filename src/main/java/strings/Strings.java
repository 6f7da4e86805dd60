package strings;

/**
 * Texts of the clipboard edit text.
 */
public final class Strings {
    public static final int text_copied = com.orange.phone.R.string.text_copied;
}
