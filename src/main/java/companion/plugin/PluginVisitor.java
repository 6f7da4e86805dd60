/*
 * The callback dispatchPlugin calls for each authorized resolution; loadPlugins supplies one of
 * the three metadata readers as a lambda.
 */
package companion.plugin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

interface PluginVisitor {
    void onPluginResolved(PackageManager pm, ResolveInfo info, Context context);
}
