package wear.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The permissions that the watch screens need: the contacts, to list them and name the caller, and
 * the phone, as the watch's dialer.
 */
public final class PermissionHelper {

    private static final String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE};

    private PermissionHelper() {
    }

    public static boolean hasPermissions(Context context) {
        for (String permission : PERMISSIONS) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the permissions under request code 1, which the set-up screen's result handler
     * reads.
     */
    public static void requestPermissions(Activity activity) {
        activity.requestPermissions(PERMISSIONS, 1);
    }
}
