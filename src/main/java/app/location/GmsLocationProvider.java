package app.location;

import android.app.Activity;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.p_2;
import com.google.android.gms.common.api.q_2;
import com.google.android.gms.common.api.r_2;
import com.google.android.gms.common.api.s_2;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.a_2;
import com.orange.phone.util.PermissionUtils;

import gmslocation.LocationServiceApis;
import gmslocation.LocationUpdateListener;

/**
 * Registers itself as the client's listeners in the constructor; g() and i() report only through
 * onError.
 */
public class GmsLocationProvider extends BaseLocationProvider implements q_2, r_2, LocationUpdateListener {
  private final s_2 apiClient;
  private final LocationRequest locationRequest;
  private final LocationSettingsRequest settingsRequest;

  public GmsLocationProvider(Activity activity, LocationCallback locationCallback) {
    super(activity, locationCallback);
    p_2 builder = new p_2(this.appContext);
    builder.b(this);
    builder.c(this);
    builder.a(LocationServiceApis.API);
    this.apiClient = builder.d();
    this.locationRequest = LocationRequest.L0();
    this.locationRequest.O0(5000);
    this.locationRequest.N0(2500);
    this.locationRequest.P0(100);
    a_2 settingsBuilder = new a_2();
    settingsBuilder.a(this.locationRequest);
    this.settingsRequest = settingsBuilder.b();
  }

  @Override // app.location.BaseLocationProvider
  protected void startUpdates(final boolean allowResolution) {
    if (apiClient.k()) {
      // Status code 0 requests updates; 6 goes through resolution only when allowResolution is
      // set; any other code is ignored without a callback.
      LocationServiceApis.SETTINGS_API.checkLocationSettings(this.apiClient, this.settingsRequest).c(locationSettingsResult -> {
        Status status = locationSettingsResult.r0();
        int i = status.M0();
        if (i == 0) {
          requestUpdates();
        } else if (6 == i) {
          if (allowResolution) {
            try {
              Activity activity = getActivity();
              if (activity != null) {
                status.Q0(activity, 4242);
              } else if (this.apiClient.k()) {
                this.apiClient.e();
              }
            } catch (IntentSender.SendIntentException e) {
              onError("Error while starting resolution for result : " + e.getMessage());
            }
          } else {
            onError("Error with location settings, statusCode : " + i + ", message : " + status.N0());
          }
        }
      });
    } else if (!apiClient.l()) {
      apiClient.d();
    }
  }

  @Override // com.google.android.gms.common.api.q_2
  public void j(Bundle bundle) {
    // Fills lastLocation only when it is empty, so a location already received from updates is not
    // replaced by the cached one.
    if (this.lastLocation == null) {
      this.lastLocation = LocationServiceApis.FUSED_LOCATION_API.getLastLocation(apiClient);
    }
    startUpdates(this.startRequested);
  }

  @Override // com.google.android.gms.common.api.q_2
  public void g(int reason) {
    onError("onConnectionSuspended, reason : " + reason);
  }

  @Override // com.google.android.gms.common.api.r_2
  public void i(ConnectionResult connectionResult) {
    onError("onConnectionFailed : " + connectionResult.M0());
  }

  @Override // gmslocation.LocationUpdateListener
  public void onLocationChanged(Location location) {
    // Stored before forwarding so lastLocation is current when the listener runs.
    lastLocation = location;
    onLocation(location);
  }

  @Override // app.location.BaseLocationProvider
  protected void requestUpdates() {
    // Permission is checked again because this is also reached from onResolutionResult, which
    // skips startWithPermissionCheck.
    if (PermissionUtils.hasLocationPermission(appContext)) {
      onResolving();
      LocationServiceApis.FUSED_LOCATION_API.requestLocationUpdates(apiClient, locationRequest, this).c(status -> onUpdatesRequested(status));
      return;
    }
    onPermissionDenied();
  }

  @Override // app.location.BaseLocationProvider
  protected void stopUpdates() {
    // updatesActive becomes true only in the request's callback, so removal is skipped until that
    // callback has run.
    if (updatesActive && apiClient.k()) {
      LocationServiceApis.FUSED_LOCATION_API.removeLocationUpdates(apiClient, this).c(status -> onUpdatesRemoved(status));
      apiClient.e();
    }
  }

  private void onUpdatesRequested(Status status) {
    updatesActive = true;
  }

  private void onUpdatesRemoved(Status status) {
    updatesActive = false;
  }
}
