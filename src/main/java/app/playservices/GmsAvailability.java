/*
 * Static wrappers over the GoogleApiAvailability singleton. One returns the Play Services status
 * code for a context; the other tells whether a given status code is one the user can resolve.
 */
package app.playservices;

import android.content.Context;

public class GmsAvailability {

  public static int getPlayServicesAvailability(Context context) {
    int playServiceAvailability =
        com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);

    return playServiceAvailability;
  }

    public static boolean isUserRecoverableError(int errorCode) {
        return com.google.android.gms.common.GoogleApiAvailability.getInstance().isUserResolvableError(errorCode);
    }
}
