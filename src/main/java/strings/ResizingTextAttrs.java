/*
 * Despite the class name, it holds the app's FlatButton and ODTextInputLayout styleables under the
 * names MaterialButton and TextInputLayout.
 */
package strings;

/**
 * Styleable attributes of the flat buttons.
 */
public final class ResizingTextAttrs {
    /**
     * The int[] goes to obtainStyledAttributes; the int constants below it are index positions in
     * the TypedArray that call returns.
     */
    public static final int[] MaterialButton = com.orange.phone.R.styleable.FlatButton;
    public static final int MaterialButton_rounded = com.orange.phone.R.styleable.FlatButton_rounded;
    public static final int MaterialButton_strokeColor = com.orange.phone.R.styleable.FlatButton_strokeColor;
    public static final int MaterialButton_disabledColor = com.orange.phone.R.styleable.FlatButton_disabledColor;
    public static final int[] TextInputLayout = com.orange.phone.R.styleable.ODTextInputLayout;
    /**
     * The android_ prefix marks platform attributes (inputType, text, gravity) that are declared
     * inside the ODTextInputLayout styleable.
     */
    public static final int TextInputLayout_android_inputType = com.orange.phone.R.styleable.ODTextInputLayout_android_inputType;
    public static final int TextInputLayout_android_text = com.orange.phone.R.styleable.ODTextInputLayout_android_text;
    public static final int TextInputLayout_android_gravity = com.orange.phone.R.styleable.ODTextInputLayout_android_gravity;
}
