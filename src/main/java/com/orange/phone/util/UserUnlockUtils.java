/*
 * Reports whether the user is unlocked, treating every release before Android N as unlocked.
 */
package com.orange.phone.util;

import android.content.Context;
import android.os.Build;
import android.os.UserManager;

public class UserUnlockUtils {

    public static boolean isUserUnlocked(Context ctxt) {

        return ((Build.VERSION.SDK_INT < Build.VERSION_CODES.N) ||
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && ((UserManager) ctxt.getSystemService(Context.USER_SERVICE)).isUserUnlocked());
    }
}
