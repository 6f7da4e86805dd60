/*
 * Builds a version label string: a fake version from FakeDiallerSettings when that is enabled,
 * otherwise the package's version name, a dot, its version code and a static suffix.
 */
package com.orange.phone.settings;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Helper used to construct the application version label
 */
public class AppVersionHelper {

    /**
     * Appended as-is to every real label and shared process-wide.
     */
    private static String versionSuffix;

    public static String getVersionLabel(Context context) {
        FakeDiallerSettings fakeDiallerSettings = FakeDiallerSettings.getInstance();
        if (fakeDiallerSettings != null && fakeDiallerSettings.isFakeApplicationVersionEnabled()) {
            return fakeDiallerSettings.getFakeApplicationVersion();
        }

        final String defVersion = "";
        int defCode = 0;
        String versionName = defVersion;
        int versionCode = defCode;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
            // ignored
        }

        versionName = versionName.split("_")[0];
        return versionName + '.' + versionCode + versionSuffix;
    }

    public static void setVersionSuffix(String versionSuffix) {
        AppVersionHelper.versionSuffix = versionSuffix;
    }
}
