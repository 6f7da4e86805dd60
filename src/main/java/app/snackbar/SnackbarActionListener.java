/*
 * Caller hooks for an action click on a snackbar and for its dismissal.
 */
package app.snackbar;

public interface SnackbarActionListener {
    void onAction();
    void onDismissed();
}
