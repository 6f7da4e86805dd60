/*
 * Supplies the app key, version, server URL, token and API host.
 */
package app.remote.multiservice;

public interface AppInfo {

    String getAppKey();

    String getVersion();

    String getServerUrl();

    String getToken();

    String getApiHost();
}
