/*
 * Two-event hook that CallbackForwarder calls from the bar's content animation callbacks.
 */
package app.snackbar;

interface VisibilityListener {
    void onShown();
    void onDismissed();
}
