package resources;

/**
 * Styleable attributes of the resizing text field.
 */
public final class ResizingTextAttrs {
    public static final int[] STYLEABLE_ATTRS = com.orange.phone.R.styleable.ResizingTextEditText;
    public static final int MIN_TEXT_SIZE = com.orange.phone.R.styleable.ResizingTextEditText_minTextSize;
}
