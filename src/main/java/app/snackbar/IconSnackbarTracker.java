package app.snackbar;

import com.google.android.material.snackbar.BaseTransientBottomBar;

/**
 * Keeps SnackbarHelper.current in step. Dismissal clears it whichever snackbar it holds.
 */
class IconSnackbarTracker extends BaseTransientBottomBar.BaseCallback {
    @Override
    public void onDismissed(Object obj, int event) {
        onDismissed((CustomSnackbar) obj, event);
    }

    @Override
    public void onShown(Object obj) {
        onShown((CustomSnackbar) obj);
    }

    public void onDismissed(CustomSnackbar snackbar, int event) {
        SnackbarHelper.setCurrent(null);
    }

    public void onShown(CustomSnackbar snackbar) {
        SnackbarHelper.setCurrent(snackbar);
    }
}
