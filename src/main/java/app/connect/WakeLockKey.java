package app.connect;

import android.os.PowerManager;
import android.text.TextUtils;

import androidx.annotation.RecentlyNonNull;

@Deprecated
public class WakeLockKey
{
    /**
     * Example: pid 1234 and hash 5 give 1234 * 2^32 + 5 = 5299989643269, followed by suffix. A
     * null or empty suffix gives only the number.
     */
    @RecentlyNonNull
    public static String createKey(@RecentlyNonNull PowerManager.WakeLock wakeLock, @RecentlyNonNull String suffix)
    {
        int oneHash = System.identityHashCode(wakeLock);
        int pid = android.os.Process.myPid();
        // process id in the upper bits, the lock's identity hash in the lower bits
        long combined = (long)pid << 32L | (long)oneHash;
        String id = String.valueOf(combined);
        String otherStr;
        if (true == TextUtils.isEmpty(suffix))
            otherStr = "";
        else {
            otherStr = String.valueOf(suffix);
        }
        if (otherStr.length() != 0)
            return String.valueOf(id).concat(String.valueOf(otherStr));
        return new String(String.valueOf(id));
    }
}
