package app.snackbar;

import com.google.android.material.snackbar.t_2;

/**
 * Keeps SnackbarHelper.current in step. Dismissal clears it whichever snackbar it holds.
 */
class IconSnackbarTracker extends t_2 {
    @Override // com.google.android.material.snackbar.t_2
    public void a(Object obj, int event) {
        onDismissed((CustomSnackbar) obj, event);
    }

    @Override // com.google.android.material.snackbar.t_2
    public void b(Object obj) {
        onShown((CustomSnackbar) obj);
    }

    public void onDismissed(CustomSnackbar snackbar, int event) {
        SnackbarHelper.setCurrent(null);
    }

    public void onShown(CustomSnackbar snackbar) {
        SnackbarHelper.setCurrent(snackbar);
    }
}
