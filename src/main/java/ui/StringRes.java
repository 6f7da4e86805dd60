package ui;

/**
 * Texts of the UI helpers.
 */
public final class StringRes {
    public static final int click_action_label = com.orange.phone.R.string.click_action_label;
}
