/*
 * Maps the style ids of the business screens to the app's generated R style ids, so callers can
 * reach them through one class.
 */
package res;

/**
 * Styles of the business screens.
 */
public final class StyleIds {
    public static final int progressDialogTheme = com.orange.phone.R.style.ProgressDialogTheme;
    // alias (business)
    public static final int LOADING_STYLE = com.orange.phone.R.style.AliasLoadingStyle;
    /**
     * Text styles for the current step and for past steps.
     */
    public static final int currentStepText = com.orange.phone.R.style.AliasCurrentStepText;
    public static final int pastStepText = com.orange.phone.R.style.AliasPastStepText;
}
