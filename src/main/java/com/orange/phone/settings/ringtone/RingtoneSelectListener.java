/*
 * Handles a row click by making the tapped item the only selected one, refreshing the list and
 * handing the item to the callback.
 */
package com.orange.phone.settings.ringtone;

import android.view.View;

import java.util.List;

class RingtoneSelectListener implements View.OnClickListener {

    final RingtoneAdapter adapter;

    RingtoneSelectListener(RingtoneAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        RingtoneItem ringtone = (RingtoneItem) v.getTag();
        // Clicking the row that is already selected does nothing, so the callback never sees a
        // repeat selection.
        if (!ringtone.isSelected()) {
            for (RingtoneItem item : (List<RingtoneItem>) RingtoneAdapter.getItems(adapter)) {
                item.setSelected(false);
            }
            ringtone.setSelected(true);
            adapter.notifyDataSetChanged();
            RingtoneAdapter.getCallback(adapter).select(ringtone);
        }
    }
}
