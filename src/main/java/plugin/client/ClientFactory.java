package plugin.client;

import android.content.Context;

/**
 * Factory for creating plugin clients.
 */
public interface ClientFactory {
    PluginClient createClient(Context context, String componentName, VersionSource versionSource);
}
