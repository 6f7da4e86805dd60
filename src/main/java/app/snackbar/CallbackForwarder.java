package app.snackbar;

import com.google.android.material.snackbar.z_2;

/**
 * a() maps to onDismissed and b() to onShown. Event and reason are ignored, and a null listener is
 * skipped.
 */
class CallbackForwarder implements z_2 {
    private VisibilityListener listener;

    CallbackForwarder(VisibilityListener callback) {
        this.listener = callback;
    }

    @Override
    public void a(int event, int reason) {
        if (listener != null) {
            listener.onDismissed();
        }
    }

    @Override
    public void b(int event, int reason) {
        if (listener != null) {
            listener.onShown();
        }
    }
}
