package resources;

/**
 * Drawables that the themed widgets tint.
 */
public final class ThemeDrawables {
    public static final int SEEKBAR_THUMB = com.orange.phone.R.drawable.seekbar_thumb;
}
