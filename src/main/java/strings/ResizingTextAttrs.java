package strings;

/**
 * Styleable attributes of the flat buttons.
 */
public final class ResizingTextAttrs {
    public static final int[] MaterialButton = com.orange.phone.R.styleable.FlatButton;
    public static final int MaterialButton_rounded = com.orange.phone.R.styleable.FlatButton_rounded;
    public static final int MaterialButton_strokeColor = com.orange.phone.R.styleable.FlatButton_strokeColor;
    public static final int MaterialButton_disabledColor = com.orange.phone.R.styleable.FlatButton_disabledColor;
}
