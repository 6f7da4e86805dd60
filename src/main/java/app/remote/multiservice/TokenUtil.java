/*
 * Token helper whose only method returns null for any AppInfo.
 */
package app.remote.multiservice;

public final class TokenUtil {

    public static String getAuthToken(AppInfo appInfo) {
        return null;
    }
}
