/*
 * Reloads the activity's list when the connection listener's onFirst event fires; onSecond is
 * ignored.
 */
package com.orange.phone.settings.block;

import com.orange.phone.util.ConnectionListener;

class RefreshListener implements ConnectionListener {

    final AbstractListActivity activity;

    RefreshListener(final AbstractListActivity activity) {
        this.activity = activity;
    }

    private void refreshList() {
        activity.loadItems();
    }

    @Override
    public void onFirst() {
        // loadItems changes views, so the reload is posted to the UI thread.
        activity.runOnUiThread( () -> {
            refreshList();
        });
    }
    @Override
    public void onSecond() {
    }
}
