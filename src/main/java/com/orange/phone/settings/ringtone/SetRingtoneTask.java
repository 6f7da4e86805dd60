/*
 * Applies an item as the device's default ringtone off the main thread. On Q and later a media
 * entry is added directly. Earlier versions copy the raw resource as an .mp3 into the app's
 * external ringtones folder, then look up or insert its media URI. After setting the URI, the task
 * returns the current ringtone title, which onPostExecute hands to the listener. If a security
 * exception was stored instead, the listener is asked to request access.
 */
package com.orange.phone.settings.ringtone;

import android.app.RecoverableSecurityException;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.orange.phone.DialerApp;
import com.orange.phone.R;
import com.orange.phone.util.DeviceUtils;

import java.io.File;

final class SetRingtoneTask extends AsyncTask {

    private final RingtoneItem item;

    private final RingtoneSaveListener listener;

    /**
     * Written on the background thread and read in showResult after doInBackground completes; a
     * non-null value means the save must wait for the user's consent.
     */
    private RecoverableSecurityException securityException;

    SetRingtoneTask(RingtoneItem item, RingtoneSaveListener listener) {
        this.item = item;
        this.listener = listener;
    }

    protected String applyRingtone(Context... contexts) {
        Context context = contexts[0];
        String filename = item.getName();
        Uri uri;
        if (DeviceUtils.isAtLeastQ()) {
            try {
                uri = MediaRingtone.addRingtone(context, item.getName(), item.getId());
            } catch (RecoverableSecurityException e) {
                // Keep the exception so the user can be asked for write access
                securityException = e;
                // This null result is not shown, because showResult checks the stored exception
                // first.
                return null;
            }
        } else {
            File parent;
            File ringtonesDir = context.getExternalFilesDir(Environment.DIRECTORY_RINGTONES);
            // getExternalFilesDir returns null when shared storage is unavailable; the empty
            // result makes showResult show the failure toast.
            if (ringtonesDir == null) {
                RingtoneActivity.getTag();
                return "";
            }
            parent = ringtonesDir;
            String parentPath = parent.getAbsolutePath();
            File out = RingtoneActivity.copyRawResource(context, parentPath, filename + ".mp3", item.getId());
            Uri absoluteContentUri = MediaStore.Audio.Media.getContentUriForPath(out.getAbsolutePath());
            uri = MediaRingtone.findOrInsertUri(context, parentPath, out, absoluteContentUri, filename);
        }
        RingtoneActivity.getTag();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("URI : ").append(uri);
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
        return RingtoneActivity.getCurrentRingtoneTitle(context);

    }

    protected void showResult(String result) {
        if (securityException != null) {
            listener.onSecurityException(item, securityException);
        } else {
            // An empty or null result shows a failure toast but still reaches onSaved, so the
            // listener receives the empty title too.
            if (TextUtils.isEmpty(result)) {
                Toast.makeText(DialerApp.getInstance().getContext(), R.string.ringtone_setting_failure, Toast.LENGTH_SHORT).show();
            }
            listener.onSaved(result);
        }
    }

    @Override
    protected Object doInBackground(Object[] contexts) {
        // Only the first argument is used, and it must be a Context.
        return applyRingtone((Context) contexts[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        showResult((String) result);
    }
}
