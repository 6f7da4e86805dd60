package ui;

/**
 * Layouts of the UI helpers.
 */
public final class LayoutRes {
    public static final int toast_layout = com.orange.phone.R.layout.toast_layout;
}
