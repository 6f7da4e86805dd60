/*
 * Swaps the device's default ringtone for a stored professional ringtone, and can put the previous
 * one back. The URI is loaded from AliasSettings at construction and replaced through
 * setRingtoneUri, which also persists it and reports its title to analytics. applyRingtone must
 * run before restoreRingtone, because only apply records the ringtone to restore.
 */
package com.orange.phone.business.alias;

import app.alias2.AliasEventTags;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.orange.phone.DialerApp;
import com.orange.phone.business.alias.provider.AliasSettings;
import com.orange.phone.util.PermissionUtils;

public class AliasRingtoneManager {
    private final Context context;

    private final AliasSettings aliasProvider;

    private Uri ringtoneUri;

    private Uri previousRingtoneUri;

    AliasRingtoneManager(Context context, AliasSettings aliasProvider) {
        this.context = context;
        this.aliasProvider = aliasProvider;
        ringtoneUri = aliasProvider.getProRingtone();
    }

    void applyRingtone() {
        // Needs permission to write system settings and storage permission. Without either, or
        // without a chosen URI, the default is left untouched and nothing is recorded for restore.
        if (!canChangeRingtone()) {
            return;
        }

        if (ringtoneUri == null) {
            return;
        }

        previousRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(context,
                RingtoneManager.TYPE_RINGTONE);
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE,
                ringtoneUri);
    }

    void restoreRingtone() {
        // Does nothing unless applyRingtone replaced the default. The saved URI is not cleared, so
        // repeated calls set it again.
        if (previousRingtoneUri != null) {
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE,
                    previousRingtoneUri);
        }
    }

    public void setRingtoneUri(Uri ringtoneUri) {
        this.ringtoneUri = ringtoneUri;
        aliasProvider.setProRingtone(this.ringtoneUri);
        // Analytics gets the ringtone title only when a URI is set and RingtoneManager can resolve
        // it.
        if (this.ringtoneUri != null) {
            Ringtone ringtone = RingtoneManager.getRingtone(context, this.ringtoneUri);
            if (ringtone != null) {
                Bundle parameters = new Bundle();
                parameters.putString("ringtone", ringtone.getTitle(context));
                DialerApp.getInstance().getAnalytics().trackEvent(
                        AliasEventTags.ringtoneChanged, parameters);
            }
        }
    }

    private boolean canChangeRingtone() {
        return Settings.System.canWrite(context) && PermissionUtils
                .hasStoragePermission(context);
    }

    public Uri getRingtoneUri() {
        return ringtoneUri;
    }

}
