/*
 * Finds a ringtone's display title and posts it to a Handler as a Message, so the lookup can run
 * off the main thread while the handler updates the UI. For the ringtone type it asks the system
 * for the actual default URI. For other types it reads a URI string from default shared
 * preferences: a missing key means the default, an empty string means silent.
 * getDefaultRingtoneUri turns runtime exceptions from the system lookup into null, which
 * sendRingtoneTitle then reports as silent.
 */
package com.orange.phone.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.orange.phone.R;

public class RingtoneUtils {
    /**
     * Used both as the fallback for a missing preference and as the marker compared at the equals
     * check to detect a default choice.
     */
    private static final String DEFAULT_RINGTONE_URI_STRING = Settings.System.DEFAULT_NOTIFICATION_URI.toString();

    static void sendRingtoneTitle(Context context, Handler handler, int type, String key, int what) {
        boolean isDefault = false;
        Uri ringtoneUri = null;
        // For this type the key and shared preferences are not consulted at all.
        if (type == RingtoneManager.TYPE_RINGTONE) {
            ringtoneUri = RingtoneUtils.getDefaultRingtoneUri(context, type);
        } else {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // If custom ringtone URI is null, then we know we're using the default.  If
            // it's the empty string, it's silent.
            final String uriString = prefs.getString(key, DEFAULT_RINGTONE_URI_STRING);
            if (TextUtils.isEmpty(uriString)) {
                // Null or empty URI string means silent.
                ringtoneUri = null;
            } else {
                if (uriString.equals(DEFAULT_RINGTONE_URI_STRING)) {
                    // The default ringtone.
                    ringtoneUri = RingtoneUtils.getDefaultRingtoneUri(context, type);
                    isDefault = true;
                } else {
                    // The case when custom ringtone URI string exists.
                    ringtoneUri = Uri.parse(uriString);
                }
            }
        }

        String retrievedRingtoneTitle;

        // A null URI covers both an explicit silent choice and a failed default lookup.
        if (ringtoneUri == null) {
            retrievedRingtoneTitle = context.getString(R.string.silent_ringtone);
        } else {
            // The unknown title is kept if no Ringtone is returned, its title is empty, or
            // getTitle throws.
            retrievedRingtoneTitle = context.getString(R.string.unknown_ringtone_title);
            final Ringtone ringtone = RingtoneManager.getRingtone(context, ringtoneUri);

            if (ringtone != null) {
                try {
                    String title = ringtone.getTitle(context);
                    if (!TextUtils.isEmpty(title)) {
                        retrievedRingtoneTitle = title;
                    }
                } catch (RuntimeException rte) {
                }
            }
        }

        // When the stored value was the default marker, the generic default label is sent instead
        // of the resolved title.
        String sendRingtoneTitle =
                isDefault ? context.getString(R.string.ringtone_default) : retrievedRingtoneTitle;
        // The title string travels as the message's obj, and what lets the receiving handler tell
        // this message apart from others.
        Message msg = handler.obtainMessage(what, sendRingtoneTitle);
        handler.sendMessage(msg);
    }


    public static Uri getDefaultRingtoneUri(Context context, int ringtoneType) {
        try {
            return RingtoneManager.getActualDefaultRingtoneUri(context, ringtoneType);
        } catch (RuntimeException exception) {
            return null;
        }
    }
}
