/*
 * Re-exports colour resource ids of the app's generated R class for the greeting recorder, the
 * business screens and the alias screens.
 */
package res;

/**
 * Colors of the greeting recorder.
 */
public final class ColorIds {
    public static final int waveform = com.orange.phone.R.color.greeting_waveform;
    // business screens (OdbActivity)
    public static final int dialogButton = com.orange.phone.R.color.dialog_button;
    // alias (business)
    public static final int ACCENT_COLOR = com.orange.phone.R.color.alias_accent_color;
    /**
     * accent reads alias_accent, which is not the resource alias_accent_color behind ACCENT_COLOR
     * above.
     */
    public static final int accent = com.orange.phone.R.color.alias_accent;
    public static final int aliasPrimary = com.orange.phone.R.color.alias_primary;
    public static final int currentStep = com.orange.phone.R.color.alias_current_step;
    /**
     * Reads alias_dialog_button_color, not the dialog_button colour held in dialogButton.
     */
    public static final int dialogButtonColor = com.orange.phone.R.color.alias_dialog_button_color;
    public static final int linkColor = com.orange.phone.R.color.alias_link_color;
    public static final int pastStep = com.orange.phone.R.color.alias_past_step;
}
