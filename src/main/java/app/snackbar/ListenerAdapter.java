package app.snackbar;

import com.google.android.material.snackbar.t_2;

/**
 * Only dismissal reaches the SnackbarActionListener; shown is ignored. obj is cast to
 * CustomSnackbar, so register this only on one.
 */
class ListenerAdapter extends t_2 {
    final SnackbarActionListener listener;

    ListenerAdapter(SnackbarActionListener l) {
        this.listener = l;
    }

    public void onDismissed(CustomSnackbar snackbar, int event) {
        listener.onDismissed();
    }

    @Override // com.google.android.material.snackbar.t_2
    public void a(Object obj, int event) {
        onDismissed((CustomSnackbar) obj, event);
    }

    @Override // com.google.android.material.snackbar.t_2
    public void b(Object obj) {
        onShown((CustomSnackbar) obj);
    }

    public void onShown(CustomSnackbar sb) {

    }
}
