package companion;

import android.app.Activity;

import com.orange.incallui.widget.CompanionCallView;

/**
 * Stand-in for the link to a companion device that can take over a call. It answers as a phone
 * with no companion device: the feature is off, so the call card shows no companion button.
 */
public final class CompanionCallManager {

    private CompanionCallManager() {
    }

    public static void init() {
    }

    public static boolean isEnabled() {
        return false;
    }

    public static void setCompanionView(CompanionCallView view) {
    }

    public static void startCall(Activity activity, String number, boolean fromCallScreen) {
    }
}
