package wear.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The permissions that the watch screens need to name the caller.
 */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    public static boolean hasPermissions(Context context) {
        return context.checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }
}
