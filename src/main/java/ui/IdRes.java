package ui;

/**
 * View ids of the toast layout.
 */
public final class IdRes {
    public static final int toast_text = com.orange.phone.R.id.toast_text;
}
