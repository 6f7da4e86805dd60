package strings;

/**
 * Color lists that contact avatars pick from.
 */
public final class ColorPaletteRes {
    public static final int contactPalette = com.orange.phone.R.array.contactPalette;
    public static final int numberPalette = com.orange.phone.R.array.numberPalette;
}
