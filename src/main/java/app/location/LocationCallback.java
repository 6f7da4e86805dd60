/*
 * Receives location results, errors, permission denials and resolution progress from a provider.
 */
package app.location;

import android.location.Location;

public interface LocationCallback {
  void onError(String message);

  void onLocation(Location location);

  void onPermissionDenied();

  void onResolving();
}
