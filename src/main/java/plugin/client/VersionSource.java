package plugin.client;

import android.content.Context;

/**
 * Provides the version information for a given plugin component.
 */
public interface VersionSource {
    int queryVersion(Context context, String componentName, boolean isDebug);
    int queryVersionCode(Context context, String componentName);
}
