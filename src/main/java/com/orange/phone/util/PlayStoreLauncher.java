package com.orange.phone.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public final class PlayStoreLauncher {

    /**
     * startActivityTag is passed only to IntentLauncher for the web fallback; the store-app launch
     * does not use it.
     */
    public static void openAppPage(Context context, String packageName, int startActivityTag) {
        Uri marketUri = Uri.parse("market://details?id=" + packageName);
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        boolean intentResolved = false;
        PackageManager pacMan = context.getPackageManager();
        // Flags 0 lists every matching activity, not only default-category ones.
        List<ResolveInfo> activities = pacMan.queryIntentActivities(marketIntent, 0);
        for (ResolveInfo activityInfo : activities) {
            if (activityInfo.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                ComponentName name = new ComponentName(activityInfo.activityInfo.applicationInfo.packageName, activityInfo.activityInfo.name);
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                marketIntent.setComponent(name);
                // Started with context.startActivity rather than through IntentLauncher. The
                // NEW_TASK flag above lets this work from a non-Activity context.
                context.startActivity(marketIntent);
                intentResolved = true;
                break;
            }
        }

        if (!intentResolved) {
            Uri webUri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
            Intent webIntent = new Intent(Intent.ACTION_VIEW, webUri);
            IntentLauncher.startActivitySafely(context, webIntent, startActivityTag);
        }
    }

}
