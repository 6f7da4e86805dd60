package theme;

/**
 * Styleable attributes of the resizing edit text.
 */
public final class ResizingTextAttrs {
    public static final int[] styleable = com.orange.phone.R.styleable.ResizingTextEditText;
    public static final int minTextSizeIndex = com.orange.phone.R.styleable.ResizingTextEditText_minTextSize;
}
