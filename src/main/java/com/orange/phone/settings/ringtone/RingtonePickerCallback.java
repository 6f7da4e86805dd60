/*
 * Turns list clicks into ringtone actions on the owning RingtoneActivity. A selection is dropped
 * when its name is empty or is already the current ringtone title. Otherwise it either asks for
 * storage permission or applies the ringtone at once. A play click starts, switches or stops the
 * preview through the activity's player and its stored playing position.
 */
package com.orange.phone.settings.ringtone;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.orange.phone.util.PermissionUtils;

class RingtonePickerCallback implements RingtoneItemCallback {

    final RingtoneActivity activity;

    private void handleSelection(RingtoneItem item) {

        RingtoneActivity.getTag();
        Context context = activity.getApplicationContext();
        if (TextUtils.isEmpty(item.getName())) {
            return;
        }
        if (item.getName().equals(RingtoneActivity.getCurrentRingtoneTitle(context))) {
            return;
        }

        if (!PermissionUtils.hasStoragePermission(context)) {
            RingtoneActivity.getTag();
            String[] permissions = RingtoneActivity.getPermissions();
            // The item id is passed as the request code, so it comes back with the permission
            // result.
            activity.requestPermissions(permissions, item.getId());

        } else {
            RingtoneActivity.getTag();
            RingtoneActivity.applyRingtoneFor(activity, context, item);
        }
    }

    /**
     * Example: if id 5 is playing and 5 is tapped, the player pauses and the position becomes -1.
     * If 5 is playing and 7 is tapped, it pauses and then previews 7. If nothing is playing, the
     * tapped id is previewed.
     */
    private void togglePlayback(int playingPosition, TextView playerView) {
        if (!RingtoneActivity.getPlayer(activity).isPlaying()) {
            RingtoneActivity.previewRingtoneFor(activity, playingPosition, playerView);
        } else {
            RingtoneActivity.getPlayer(activity).pause();
            if (RingtoneActivity.getPlayingPosition(activity) != playingPosition) {
                RingtoneActivity.previewRingtoneFor(activity, playingPosition, playerView);
            } else {
                RingtoneActivity.setPlayingPosition(activity, -1);
            }
        }
    }

    RingtonePickerCallback(RingtoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void play(int playingPosition, TextView playerView) {
        togglePlayback(playingPosition, playerView);
    }

    @Override
    public void select(RingtoneItem ringtone) {
        handleSelection(ringtone);
    }
}
