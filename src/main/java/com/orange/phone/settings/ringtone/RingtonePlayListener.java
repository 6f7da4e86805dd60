/*
 * Handles a play button click by making the tapped item the only one marked playing, or none if it
 * was already playing. It then refreshes the list and asks the callback to play or stop that
 * item's id.
 */
package com.orange.phone.settings.ringtone;

import android.view.View;
import android.widget.TextView;

import java.util.List;

class RingtonePlayListener implements View.OnClickListener {

    final RingtoneAdapter adapter;

    RingtonePlayListener(RingtoneAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        RingtoneItem ringtone = (RingtoneItem) v.getTag();
        TextView playButton = (TextView) v;
        // The toggled state is read before the loop clears every flag; otherwise a playing item
        // could never be switched off.
        boolean playing = !ringtone.isPlaying();
        for (RingtoneItem item : (List<RingtoneItem>) RingtoneAdapter.getItems(adapter)) {
            item.setPlaying(false);
        }
        ringtone.setPlaying(playing);
        adapter.notifyDataSetChanged();
        RingtoneAdapter.getCallback(adapter).play(ringtone.getId(), playButton);
    }
}
