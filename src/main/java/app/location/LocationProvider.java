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
}
