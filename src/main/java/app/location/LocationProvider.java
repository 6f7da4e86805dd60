package app.location;

public interface LocationProvider {
  /**
   * In BaseLocationProvider, start() behaves as startWithPermissionCheck(true), allowing settings
   * resolution.
   */
  void start();

  void startWithPermissionCheck(boolean allowResolution);

  void stop();

  void onResolutionResult(int resultCode);

  /** The accuracy asked of the location updates, as a location request priority. */
  void setMode(int mode);

  /** When not continuous, the updates stop after the first location. */
  void setContinuous(boolean continuous);
}
