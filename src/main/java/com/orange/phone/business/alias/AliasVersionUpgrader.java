/*
 * Runs a version-change step for alias settings: clearing the stored FCM token when the upgrade
 * crosses a version threshold.
 */
package com.orange.phone.business.alias;

import android.content.Context;

import com.orange.phone.business.alias.provider.AliasSettings;

public final class AliasVersionUpgrader {
    public static void onVersionUpdated(Context context, int oldVersionCode, int newVersionCode) {
        new StringBuilder().append("onUpdateVersionCode : oldVersion=").append(oldVersionCode)
                .append(" newVersion=").append(newVersionCode);

        // Clear the stored FCM token when upgrading across version code 53500
        if (oldVersionCode != -1) {
            if (oldVersionCode < 53500) {
                if (newVersionCode >= 53500) {
                    AliasSettings.getInstance(context).setFcmToken(null);
                }
            }
        }
    }
}
