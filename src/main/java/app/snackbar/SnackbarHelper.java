/*
 * Static entry points that build CustomSnackbar instances and show them, keeping the last shown
 * bar in one static field. Icon bars and text bars each register a tracker callback that sets that
 * field on show and clears it on dismissal; dismissCurrent, hideCurrent and isShowing then read
 * it. Text bars given a listener also get a click path that calls onAction and then dismisses,
 * plus an adapter that calls onDismissed.
 */
package app.snackbar;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.orange.phone.AppUpdater;
import com.orange.phone.R;
import com.orange.phone.widget.FloatingButtonAnimator;
import dialer.DefaultDialerManager;

public class SnackbarHelper {
    /**
     * Set and cleared only by the tracker callbacks; null before any bar is shown and after a
     * dismissal.
     */
    private static CustomSnackbar current;

    /**
     * Icon bars use ViewSlideCallback and keep the default temporary flag, so isShowing never
     * reports them.
     */
    private static CustomSnackbar createIconSnackbar(View host, int icon, String message, int duration, FloatingButtonAnimator animator) {
        CustomSnackbar customSnackbar = CustomSnackbar.make(
                host,
                R.layout.custom_snackbar_icon,
                duration,
                new ViewSlideCallback(animator, host)
        );

        // A null or empty message leaves the layout's own text in place.
        if (!TextUtils.isEmpty(message)) {
            customSnackbar.setMessage(message);
        }
        customSnackbar.setIcon(icon);
        customSnackbar.addSnackbarCallback(new IconSnackbarTracker());

        return customSnackbar;
    }

    private static CustomSnackbar createSnackbar(View host, int layoutId, FloatingButtonAnimator animator, String message, int duration, boolean isTemporary) {
        CustomSnackbar customSnackbar = CustomSnackbar.make(
                host,
                layoutId,
                duration,
                new HostSlideCallback(animator, host)
        );
        // Passing false is the only way isShowing reports this bar while it is current.
        customSnackbar.setTemporary(isTemporary);
        if (!TextUtils.isEmpty(message)) {
            customSnackbar.setMessage(message);
        }
        customSnackbar.addSnackbarCallback(new TextSnackbarTracker());

        return customSnackbar;
    }

    public static void dismissCurrent() {
        if (current != null) {
            current.dismiss();
        }
    }

    public static void hideCurrent() {
        if (current != null) {
            // Unlike dismissCurrent, getView() is set to GONE before dismiss() is called.
            current.getView().setVisibility(View.GONE);
            current.dismiss();
        }
    }

    public static boolean isDisabled(Context context) {
        // Enabled only when both checks pass: the app is embedded and it is the default dialer.
        return !AppUpdater.isEmbedded(context) ||
                !DefaultDialerManager.getInstance().isDefaultDialer();
    }

    private static void showWithActions(View view, int layoutId, FloatingButtonAnimator animator, String message, String actionText,
            SnackbarActionListener listener, int duration, boolean isTemporary) {
        CustomSnackbar customSnackbar = createSnackbar(view, layoutId, animator, message, duration, isTemporary);
        // With action text only the button triggers the action; otherwise a click anywhere does.
        // Either way dismiss() follows the listener.
        if (!TextUtils.isEmpty(actionText)) {
            customSnackbar.setActionButton(actionText, v -> notifyActionFromButton(listener, v));
        } else {
            customSnackbar.setViewClickListener(v -> notifyActionFromView(listener, v));
        }
        customSnackbar.addSnackbarCallback(new ListenerAdapter(listener));
        customSnackbar.show();
    }

    public static void show(View view, int icon, String message, int duration) {
        CustomSnackbar customSnackbar = createIconSnackbar(view, icon, message, duration, (FloatingButtonAnimator) null);
        customSnackbar.show();
    }

    /**
     * Five-second duration, always temporary, and no click handling or action listener.
     */
    public static void showDefault(View view, FloatingButtonAnimator animator, String message) {
        CustomSnackbar snackbar = createSnackbar(
                view,
                R.layout.custom_snackbar_default,
                animator,
                message,
                5000,
                true
        );
        snackbar.show();
    }

    public static void showWithLayout(View view, FloatingButtonAnimator animator, int layoutId, String message, int duration, SnackbarActionListener listener) {
        // Any tracked snackbar gets dismiss() before the new one is built.
        dismissCurrent();
        // Null action text means a click anywhere on the bar triggers the listener; the bar is
        // always temporary.
        showWithActions(view, layoutId, animator, message, null, listener, duration, true);
    }

    static void setCurrent(CustomSnackbar snackbar) {
        current = snackbar;
    }

    /**
     * True only for a current bar built non-temporary, which among these methods only
     * showWithAction with isTemporary false produces.
     */
    public static boolean isShowing() {
        return current != null && !current.isTemporary();
    }

    private static void notifyActionFromButton(SnackbarActionListener listener, View v) {
        listener.onAction();
    }

    private static void notifyActionFromView(SnackbarActionListener listener, View v) {
        listener.onAction();
    }

    /**
     * Default layout and five-second duration; unlike showWithLayout it does not dismiss the
     * current bar first.
     */
    public static void showWithAction(View view, FloatingButtonAnimator animator, String message, String action, SnackbarActionListener listener, boolean isTemporary) {
        showWithActions(view, R.layout.custom_snackbar_default, animator, message, action, listener, 5000, isTemporary);
    }

    public static void showSimple(View view, String message) {
        // A null animator means no floating button is moved.
        showDefault(view, null, message);
    }
}
