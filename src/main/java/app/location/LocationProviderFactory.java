package app.location;

import android.app.Activity;

/**
 * Every provider it creates is the Play services implementation, bound to the given activity and
 * callback.
 */
public final class LocationProviderFactory {
  public static LocationProvider create(Activity activity, LocationCallback locationCallback) {
    return new GmsLocationProvider(activity, locationCallback);
  }
}
