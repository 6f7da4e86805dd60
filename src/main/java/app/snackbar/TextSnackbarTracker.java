/*
 * Keeps SnackbarHelper's current bar in step with text bars built by createSnackbar, setting it on
 * show and clearing it on dismissal after casting the arguments to CustomSnackbar.
 */
package app.snackbar;

import com.google.android.material.snackbar.BaseTransientBottomBar;

class TextSnackbarTracker extends BaseTransientBottomBar.BaseCallback {
    @Override
    public void onDismissed(Object transientBottomBar, int event) {
        onDismissed((CustomSnackbar) transientBottomBar, event);
    }

    @Override
    public void onShown(Object transientBottomBar) {
        onShown((CustomSnackbar) transientBottomBar);
    }

    public void onDismissed(CustomSnackbar snackbar, int event) {
        SnackbarHelper.setCurrent(null);
    }

    public void onShown(CustomSnackbar snackbar) {
        SnackbarHelper.setCurrent(snackbar);
    }
}
