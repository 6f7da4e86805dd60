package app.playservices;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

class PlayServicesInstallCheck {

  /**
   * Maps the outcome of the Play Services check to a status code.
   *
   * @param context to use to check for availability of service
   * @return 0 if the check succeeds, 1 if Play Services are repairable, 2 if they are not
   *     available
   */
  static int getPlayServicesErrorCode(Context context) {
    // Checked exceptions map to 1 or 2. Any unchecked exception from the check reaches the caller.
    try {
      com.google.android.gms.security.ProviderInstaller.installIfNeeded(context);
      return 0;
    } catch (GooglePlayServicesRepairableException e) {
      return 1;
    } catch (GooglePlayServicesNotAvailableException e) {
      return 2;
    }
  }

}
