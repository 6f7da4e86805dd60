/*
 * Shared base for location providers. It keeps the caller's activity and listener weakly, checks
 * permission before starting, and forwards every callback to the listener if it is still alive.
 * Subclasses supply `startUpdates`, `requestUpdates` and `stopUpdates`. `onResolutionResult`
 * resumes after the user answers a settings prompt. Static helpers turn a location into address
 * text or a coordinate string.
 */
package app.location;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;

import com.orange.phone.DialerApp;
import com.orange.phone.util.PermissionUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

public abstract class BaseLocationProvider implements LocationProvider, LocationCallback {
  protected final Context appContext;
  /**
   * Weak references keep the provider from holding the activity or listener alive; once either is
   * collected, callbacks are silently dropped.
   */
  private final WeakReference<LocationCallback> listenerRef;
  private final WeakReference<Activity> activityRef;
  protected Location lastLocation;
  /**
   * Stores the last `allowResolution` so a subclass can reuse it when it resumes later, as
   * `GmsLocationProvider.onConnected` does.
   */
  protected boolean startRequested;
  /**
   * Written only by subclasses when their update request or removal completes.
   */
  protected boolean updatesActive;
  /** Location request priority, 100 for high accuracy; the provider applies it to its requests. */
  protected int mode = 100;
  /**
   * True by default; when false, the first delivered location stops updates.
   */
  private boolean continuous = true;

  public BaseLocationProvider(Activity activity, LocationCallback locationCallback) {
    this.appContext = activity.getApplicationContext();
    activityRef = new WeakReference<>(activity);
    listenerRef = new WeakReference<>(locationCallback);
  }

  @Override
  public void startWithPermissionCheck(boolean allowResolution) {
    startRequested = allowResolution;
    boolean hasLocationPermission = PermissionUtils.hasLocationPermission(appContext);
    new StringBuilder().append("start, hasLocationPermissions : ").append(hasLocationPermission);
    if (hasLocationPermission) {
      startUpdates(allowResolution);
    } else {
      onPermissionDenied();
    }
  }

  protected abstract void startUpdates(boolean allowResolution);

  @Override
  public void onResolving() {
    LocationCallback locationCallback = listenerRef.get();
    if (locationCallback != null) {
      locationCallback.onResolving();
    }
  }

  @Override
  public void setMode(int mode) {
    this.mode = mode;
  }

  @Override
  public void setContinuous(boolean continuous) {
    this.continuous = continuous;
  }

  @Override
  public void onLocation(Location location) {
    if (!continuous) {
      // `stop` runs before the listener is notified, so a one-shot request has already been torn
      // down when the location arrives.
      stop();
    }
    LocationCallback locationCallback = listenerRef.get();
    if (locationCallback != null) {
      locationCallback.onLocation(location);
    }
  }

  @Override
  public void onPermissionDenied() {
    LocationCallback locationCallback = listenerRef.get();
    if (locationCallback != null) {
      locationCallback.onPermissionDenied();
    }
  }

  @Override
  public void onResolutionResult(int resultCode) {
    new StringBuilder().append("onResolutionResult, resultCode : ").append(resultCode);
    // Settings were resolved, so updates are requested without checking settings again.
    if (resultCode == Activity.RESULT_OK) {
      requestUpdates();
    } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && resultCode == Activity.RESULT_CANCELED) {
      startUpdates(false);
    }
  }

  protected Activity getActivity() {
    return activityRef.get();
  }

  protected abstract void requestUpdates();

  @Override
  public void onError(String message) {
    new StringBuilder().append("onError, message : ").append(message);
    LocationCallback locationCallback = listenerRef.get();
    if (locationCallback != null) {
      locationCallback.onError(message);
    }
  }

  @Override // app.location.LocationProvider
  public void start() {
    startWithPermissionCheck(true);
  }

  @Override // app.location.LocationProvider
  public void stop() {
    stopUpdates();
  }

  protected abstract void stopUpdates();

  public static String getAddressText(Location location) {
    // The geocoder uses the application singleton's context rather than the stored one.
    Context context = DialerApp.getInstance().getContext();
    Geocoder geocoder = new Geocoder(context, Locale.getDefault());
    List<Address> list = null;
    if (location != null) {
      try {
        list = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
      } catch (IOException | IllegalArgumentException e) {
        // Geocoder failures give an empty string, while a null location or no match gives null, so
        // callers can tell the two apart.
        return "";
      }
    }
    if (list != null && list.size() > 0) {
      Address address = list.get(0);
      StringBuilder sb = new StringBuilder();
      int maxAddressLineIndex = address.getMaxAddressLineIndex();
      // Lines are joined with CRLF, with none after the last; for example, a maximum index of 1
      // gives "line0\r\nline1".
      for (int i = 0; i <= maxAddressLineIndex; i++) {
        sb.append(address.getAddressLine(i));
        if (i < maxAddressLineIndex) {
          sb.append("\r\n");
        }
      }
      return sb.toString();
    }
    return null;
  }

  public static String formatCoordinates(Location location) {
    if (location == null) {
      return null;
    }
    // Six decimals in the default locale, for example 12.5 and -3.25 become "12.500000 -3.250000"
    // where the decimal separator is a dot.
    return String.format(Locale.getDefault(), "%.6f %.6f", Double.valueOf(location.getLatitude()), Double.valueOf(location.getLongitude()));
  }
}
