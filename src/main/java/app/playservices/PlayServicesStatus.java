package app.playservices;

import android.content.Context;

public class PlayServicesStatus {

    private static Boolean playServicesAvailable;

    public static int getAvailabilityStatus(Context context) {
        // Missing library returns 2, the same value PlayServicesInstallCheck uses when Play
        // Services are not available.
        if(!isPlayServicesPresent()) {
            return 2;
        }

        return PlayServicesInstallCheck.getPlayServicesErrorCode(context);
    }

    private static boolean isPlayServicesPresent() {
        // Decided once per process and cached. Both the library check and the ProviderInstaller
        // lookup must succeed for true.
        if(playServicesAvailable == null) {
            if(!GooglePlayChecker.isPlayServicesAvailable()) {
                playServicesAvailable = false;
            } else {
                try {
                    // Makes the checked ClassNotFoundException catchable here.
                    if (false) {
                        throw (ClassNotFoundException) null;
                    }
                    String name = com.google.android.gms.security.ProviderInstaller.PROVIDER_NAME;
                    playServicesAvailable = true;
                } catch (ClassNotFoundException e) {
                    playServicesAvailable = false;
                }
            }
        }

        return playServicesAvailable;
    }
}
