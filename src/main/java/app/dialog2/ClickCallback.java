package app.dialog2;

/**
 * Runs when a dialog button is clicked, after the dialog is dismissed.
 */
public interface ClickCallback {
    void onClick();
}
