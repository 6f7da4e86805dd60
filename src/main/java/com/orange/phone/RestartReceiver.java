package com.orange.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.orange.phone.util.UiUtil;

import java.util.UUID;

public class RestartReceiver extends BroadcastReceiver {
    // Known only inside the app's process: the main activity starts the class a restart names
    // only when the restart carries it, so only when it came through this receiver.
    static final String TOKEN = UUID.randomUUID().toString();

    @Override
    public void onReceive(Context context, Intent restartIntent) {
        // Only the restart action is handled. The relaunched main activity gets the same action,
        // plus the extras when there are any and the token.
        if ("com.orange.phone.ACTION_RESTART_MAIN_ACTIVITY".equals(restartIntent.getAction())) {
            Intent intent = new Intent(context, DialtactsActivity.class);
            intent.setAction("com.orange.phone.ACTION_RESTART_MAIN_ACTIVITY");
            if (restartIntent.getExtras() != null) {
                intent.putExtras(restartIntent.getExtras());
            }
            intent.putExtra("EXTRA_RESTART_TOKEN", TOKEN);
            UiUtil.startActivitySafely(context, intent);
        }
    }
}
