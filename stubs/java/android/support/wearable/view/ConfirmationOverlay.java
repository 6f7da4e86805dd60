package android.support.wearable.view;

import android.app.Activity;
import android.widget.Toast;

/**
 * Stand-in for the Wear OS support library's full-screen confirmation, which the registry does not
 * serve. A device stand-in: it shows the confirmation as a short toast.
 */
public class ConfirmationOverlay {
    public static final int SUCCESS_ANIMATION = 0;
    public static final int FAILURE_ANIMATION = 1;
    public static final int OPEN_ON_PHONE_ANIMATION = 2;

    private int type = SUCCESS_ANIMATION;

    public ConfirmationOverlay setType(int type) {
        this.type = type;
        return this;
    }

    public void showOn(Activity activity) {
        String text = type == FAILURE_ANIMATION ? "Failed" : type == OPEN_ON_PHONE_ANIMATION ? "Open on phone" : "Done";
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
