/*
 * Broadcast receiver that logs and asks its EmbeddedView to refresh on each broadcast; the view
 * field must be set before registration.
 */
package com.dorbevex.android.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class EmbeddedView$DownLoadFinishListener extends BroadcastReceiver {

    EmbeddedView embeddedView;

    @Override
    public void onReceive(Context context, Intent intent) {
        EmbeddedView.LOGGER.debug("EmbeddedView DownLoadFinishListener received");
        embeddedView.refresh();
    }
}
