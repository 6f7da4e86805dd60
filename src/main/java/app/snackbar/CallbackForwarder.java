package app.snackbar;

import com.google.android.material.snackbar.ContentViewCallback;

/**
 * animateContentIn maps to onDismissed and animateContentOut to onShown. Event and reason are ignored, and a null listener is
 * skipped.
 */
class CallbackForwarder implements ContentViewCallback {
    private VisibilityListener listener;

    CallbackForwarder(VisibilityListener callback) {
        this.listener = callback;
    }

    @Override
    public void animateContentIn(int event, int reason) {
        if (listener != null) {
            listener.onDismissed();
        }
    }

    @Override
    public void animateContentOut(int event, int reason) {
        if (listener != null) {
            listener.onShown();
        }
    }
}
