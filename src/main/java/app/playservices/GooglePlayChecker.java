package app.playservices;

import android.content.Context;
import android.content.pm.PackageManager;

public class GooglePlayChecker {

    private static Boolean playServicesPresent;
    private static Boolean playStorePresent;

    public static int getPlayServicesStatus(Context context) {
        // Only touches GmsAvailability once the library is known to be present.
        if(isPlayServicesAvailable()) {
            return GmsAvailability.getPlayServicesAvailability(context);
        }

        // Return negative value to state that no Play Services are available...
        return -1;
    }

    /**
     * Returns true if the Play Services library class can be found; the result is cached.
     */
    public static boolean isPlayServicesAvailable() {
        // Cached in a static after the first call, so the lookup runs at most once per process.
        if(playServicesPresent == null) {
            try {
                // Makes the checked ClassNotFoundException catchable here.
                if (false) {
                    throw (ClassNotFoundException) null;
                }
                int code = com.google.android.gms.common.GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
                playServicesPresent = true;
            } catch (ClassNotFoundException e) {
                playServicesPresent = false;
            }
        }

        return playServicesPresent;
    }

    public static boolean isPlayStoreInstalled(Context context) {
        // Also cached for the process lifetime. An install after the first call is not seen. The
        // second package is checked only if the first is absent.
        if(playStorePresent == null) {
            /**
             * playStorePresent tells either Google Play Store is present or Google Play Market.
             */
            playStorePresent = hasPackage(context, "com.android.vending")
                    || hasPackage(context, "com.google.market");
        }

        return playStorePresent;
    }

    private static boolean hasPackage(Context context, String name) {
        // Flags 0: only presence matters. NameNotFoundException means not installed.
        try {
            context.getPackageManager().getPackageInfo(name, 0);
            return true;
        } catch(PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
