package app.snackbar;

import com.google.android.material.snackbar.BaseTransientBottomBar;

/**
 * Only dismissal reaches the SnackbarActionListener; shown is ignored. obj is cast to
 * CustomSnackbar, so register this only on one.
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
    public void onDismissed(Object obj, int event) {
        onDismissed((CustomSnackbar) obj, event);
    }

    @Override
    public void onShown(Object obj) {
        onShown((CustomSnackbar) obj);
    }

    public void onShown(CustomSnackbar sb) {

    }
}
