/*
 * Provides locations through the Google Play services fused location API. `startUpdates` connects
 * the client when needed; `onConnected` seeds `lastLocation` and calls `startUpdates` again with
 * the stored `allowResolution`. That call checks location settings, then either requests updates
 * or shows a resolution prompt on the activity. Each new location goes through `onLocationChanged`
 * to the base class's `onLocation`, and `stopUpdates` removes updates and disconnects.
 */
package app.location;

import android.app.Activity;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.orange.phone.util.PermissionUtils;

/**
 * Registers itself as the client's listeners in the constructor; onConnectionSuspended and
 * onConnectionFailed report only through onError.
 */
public class GmsLocationProvider extends BaseLocationProvider implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
  private final GoogleApiClient apiClient;
  private final LocationRequest locationRequest;
  private final LocationSettingsRequest settingsRequest;

  public GmsLocationProvider(Activity activity, LocationCallback locationCallback) {
    super(activity, locationCallback);
    GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this.appContext);
    builder.addConnectionCallbacks(this);
    builder.addOnConnectionFailedListener(this);
    builder.addApi(LocationServices.API);
    this.apiClient = builder.build();
    this.locationRequest = LocationRequest.create();
    // Updates every 5000 ms, but locations already available may come as often as every 2500 ms.
    this.locationRequest.setInterval(5000);
    this.locationRequest.setFastestInterval(2500);
    this.locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    LocationSettingsRequest.Builder settingsBuilder = new LocationSettingsRequest.Builder();
    settingsBuilder.addLocationRequest(this.locationRequest);
    this.settingsRequest = settingsBuilder.build();
  }

  @Override // app.location.BaseLocationProvider
  protected void startUpdates(final boolean allowResolution) {
    if (apiClient.isConnected()) {
      // Success requests updates; resolution is started only when allowResolution is set; any
      // other code is ignored without a callback.
      LocationServices.SettingsApi.checkLocationSettings(this.apiClient, this.settingsRequest).setResultCallback(locationSettingsResult -> {
        Status status = locationSettingsResult.getStatus();
        int statusCode = status.getStatusCode();
        if (statusCode == LocationSettingsStatusCodes.SUCCESS) {
          requestUpdates();
        } else if (LocationSettingsStatusCodes.RESOLUTION_REQUIRED == statusCode) {
          if (allowResolution) {
            try {
              Activity activity = getActivity();
              if (activity != null) {
                status.startResolutionForResult(activity, 4242);
              } else if (this.apiClient.isConnected()) {
                this.apiClient.disconnect();
              }
            } catch (IntentSender.SendIntentException e) {
              onError("Error while starting resolution for result : " + e.getMessage());
            }
          } else {
            onError("Error with location settings, statusCode : " + statusCode + ", message : " + status.getStatusMessage());
          }
        }
      });
    } else if (!apiClient.isConnecting()) {
      apiClient.connect();
    }
  }

  @Override
  public void onConnected(Bundle bundle) {
    // Only the first connection seeds `lastLocation`; the value may be null if no fix is cached.
    if (this.lastLocation == null) {
      this.lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
    }
    startUpdates(this.startRequested);
  }

  @Override
  public void onConnectionSuspended(int reason) {
    onError("onConnectionSuspended, reason : " + reason);
  }

  @Override
  public void onConnectionFailed(ConnectionResult connectionResult) {
    onError("onConnectionFailed : " + connectionResult.getErrorCode());
  }

  @Override
  public void onLocationChanged(Location location) {
    lastLocation = location;
    onLocation(location);
  }

  @Override // app.location.BaseLocationProvider
  protected void requestUpdates() {
    // Permission is checked again because `onResolutionResult` can reach here without going
    // through `startWithPermissionCheck`.
    if (PermissionUtils.hasLocationPermission(appContext)) {
      onResolving();
      // The priority is replaced with `mode` on every request, which by default is 100, the same
      // high accuracy set in the constructor.
      locationRequest.setPriority(mode);
      LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this).setResultCallback(status -> onUpdatesRequested(status));
      return;
    }
    onPermissionDenied();
  }

  @Override // app.location.BaseLocationProvider
  protected void stopUpdates() {
    // updatesActive becomes true only in the request's callback, so removal does not wait for it
    // and runs whenever the client is connected.
    if (apiClient.isConnected()) {
      LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this).setResultCallback(status -> onUpdatesRemoved(status));
      // Disconnects right after issuing the removal rather than in its callback.
      apiClient.disconnect();
    }
  }

  private void onUpdatesRequested(Status status) {
    // The status is not inspected, so the flag is set even if the request failed.
    updatesActive = true;
  }

  private void onUpdatesRemoved(Status status) {
    updatesActive = false;
  }
}
