/*
 * Lets a VisibilityListener drive a floating button animator: onShown calls its exit animation and
 * onDismissed its enter animation with an offset; a null animator makes both do nothing.
 */
package app.snackbar;

import android.view.View;

import com.orange.phone.R;
import com.orange.phone.widget.FloatingButtonAnimator;

class HostSlideCallback implements VisibilityListener {
    final FloatingButtonAnimator host;
    final View view;

    @Override
    public void onShown() {
        if (host != null) {
            host.animateToPositionExit(2, 0, 0, true);
        }
    }

    @Override
    public void onDismissed() {
        if (host != null) {
            // The enter target is the negative regular_margin dimension read from the view's
            // resources.
            host.animateToPositionEnter(2, 0, -view.getResources().getDimensionPixelSize(R.dimen.regular_margin), true);
        }
    }

    HostSlideCallback(FloatingButtonAnimator host, View view) {
        this.host = host;
        this.view = view;
    }
}
