package app.remote.multiservice;

import android.content.Context;

/**
 * The dialer's own AppInfo, which the application hands to DiallerSettings: the backend is
 * reached at the host (and port) that the system property multiservice.server names, read at
 * each request; the app is named by its package and sends no API host, so it uses the /api
 * endpoint.
 */
public class DialerAppInfo implements AppInfo {

    private final String packageName;

    public DialerAppInfo(Context context) {
        packageName = context.getPackageName();
    }

    @Override
    public String getAppKey() {
        return "";
    }

    @Override
    public String getVersion() {
        return System.getProperty("multiservice.server", "");
    }

    @Override
    public String getServerUrl() {
        return packageName;
    }

    @Override
    public String getToken() {
        return TokenUtil.getAuthToken(this);
    }

    @Override
    public String getApiHost() {
        return null;
    }
}
