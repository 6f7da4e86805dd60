package resources;

/**
 * Layer ids inside the themed widgets' drawables.
 */
public final class ThemeIds {
    public static final int RIPPLE_CONTENT_LAYER = com.orange.phone.R.id.ripple_content_layer;
}
