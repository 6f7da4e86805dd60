/*
 * Keeps a process-wide registry of service bindings so that each tracked bind can later be matched
 * by unbind. getInstance lazily creates one shared tracker using double-checked locking on a
 * volatile field. bindInternal refuses to bind when the target package's ApplicationInfo has flag
 * bit 2097152 set. It binds WakefulServiceConnection instances directly and records every other
 * connection in a concurrent map, removing that entry if bindService returns false or throws.
 * unbind unbinds the recorded connection, swallows the exceptions unbindService may raise, and
 * then drops the entry.
 */
package app.connect;

import common.Checks;
import common.WakefulServiceConnection;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.annotation.RecentlyNonNull;

import wrappers.PackageManagerWrapper;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;

public class ConnectionTracker
{
    /**
     * Each key and its value are the same ServiceConnection, and an entry exists only while a
     * tracked bind is live. The field is public, so code outside this class can also read or
     * change it.
     */
    @RecentlyNonNull
    public ConcurrentHashMap connections = new ConcurrentHashMap();
    /**
     * The field is volatile so that a thread seeing a non-null value in the unlocked first check
     * also sees a fully constructed tracker.
     */
    private static volatile ConnectionTracker instance = null;
    private static final Object lock = new Object();

    @RecentlyNonNull
    public static ConnectionTracker getInstance()
    {
        if (instance == null)
        {
            Object obj = lock;
            synchronized (obj)
            {
                // This second check runs under the lock because two threads can both pass the
                // first check, and without it each would create its own tracker.
                if (instance == null)
                {
                    instance = new ConnectionTracker();
                }
            }
        }
        ConnectionTracker tracker = instance;
        Checks.checkNotNull(tracker);
        return tracker;
    }

    /**
     * An intent with no explicit component skips the package check. An unknown package
     * (NameNotFoundException) is ignored and binding still proceeds, so false here only means the
     * package is in the stopped state or bindService failed.
     */
    @SuppressLint({"UntrackedBindService"})
    private final boolean bindInternal(Context context, String str, Intent intent, ServiceConnection serviceConnection, int flag, boolean useContext)
    {
        ComponentName componentName = intent.getComponent();
        if (componentName != null) {
            String packageName = componentName.getPackageName();
            "com.google.android.gms".equals(packageName);
            try {
                ApplicationInfo applicationInfo = PackageManagerWrapper.get(context).getApplicationInfo(packageName, 0);
                // do not bind to a package that is in the stopped state
                if ((applicationInfo.flags & 2097152) != 0)
                    return false;
            } catch (PackageManager.NameNotFoundException e) {}
        }
        if (!isTrackable(serviceConnection))
            return context.bindService(intent, serviceConnection, flag);
        else {
            // putIfAbsent keeps the first registration. A second bind with the same connection
            // leaves the map unchanged, because key and value are the same object.
            ServiceConnection otherConnection = (ServiceConnection) connections.putIfAbsent(serviceConnection, serviceConnection);
            if (otherConnection != null && serviceConnection != otherConnection) {
                String.format("Duplicate binding with the same ServiceConnection: %s, %s, %s.", serviceConnection, str, intent.getAction());
            }
            try {
                boolean result = context.bindService(intent, serviceConnection, flag);
                // The two-argument remove deletes the entry only while it still maps to this
                // connection. A failed bind therefore leaves no stale entry for unbind to act on.
                if (!result) connections.remove(serviceConnection, serviceConnection);
                return result;
            } catch (Throwable t) {
                connections.remove(serviceConnection, serviceConnection);
                throw t;
            }
        }
    }

    /**
     * This behaves like bindWithName, but uses the context's class name as the label.
     */
    public boolean bind(@RecentlyNonNull Context context, @RecentlyNonNull Intent intent, @RecentlyNonNull ServiceConnection serviceConnection, int i)
    {
        return bindInternal(context, context.getClass().getName(), intent, serviceConnection, i, true);
    }

    @SuppressLint({"UntrackedBindService"})
    public void unbind(@RecentlyNonNull Context context, @RecentlyNonNull ServiceConnection serviceConnection)
    {
        // Untracked or unrecorded connections are still unbound directly, so this also works for
        // connections bound without the tracker.
        if (!isTrackable(serviceConnection) || !connections.containsKey(serviceConnection))
            unbindSafely(context, serviceConnection);
        else {
            try {
                unbindSafely(context, (ServiceConnection)connections.get(serviceConnection));
            } finally {
                connections.remove(serviceConnection);
            }
        }
    }

    private ConnectionTracker() {
    }

    /**
     * Only WakefulServiceConnection instances bypass the map.
     */
    private static boolean isTrackable(ServiceConnection serviceConnection) {
        return !(serviceConnection instanceof WakefulServiceConnection);
    }

    public final boolean bindWithName(@RecentlyNonNull Context context, @RecentlyNonNull String componentName, @RecentlyNonNull Intent intent, @RecentlyNonNull ServiceConnection serviceConnection, int flags) {
        return bindInternal(context, componentName, intent, serviceConnection, flags, true);
    }

    /**
     * Swallowing these exceptions turns unbinding an already unbound or never bound connection
     * into a no-op instead of a crash.
     */
    @SuppressLint({"UntrackedBindService"})
    private static void unbindSafely(Context context, ServiceConnection serviceConnection) {
        try {
            context.unbindService(serviceConnection);
        } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException ex) {}
    }
}
