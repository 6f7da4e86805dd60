package app.snackbar;

import com.google.android.material.snackbar.BaseTransientBottomBar;

/**
 * Only dismissal reaches the SnackbarActionListener; shown is ignored. transientBottomBar is cast
 * to CustomSnackbar, so register this only on one.
 */
class ListenerAdapter extends BaseTransientBottomBar.BaseCallback {
    final SnackbarActionListener listener;

    ListenerAdapter(SnackbarActionListener l) {
        this.listener = l;
    }

    public void onDismissed(CustomSnackbar snackbar, int event) {
        listener.onDismissed();
    }

    @Override
    public void onDismissed(Object transientBottomBar, int event) {
        onDismissed((CustomSnackbar) transientBottomBar, event);
    }

    @Override
    public void onShown(Object transientBottomBar) {
        onShown((CustomSnackbar) transientBottomBar);
    }

    public void onShown(CustomSnackbar sb) {

    }
}
