/*
 * Answers overlay-state queries sent by other packages. On the query action it broadcasts a result
 * intent addressed to the package named in the origin extra. The intent carries this app's package
 * name and OverlaySettings' current isOverlayEnabled value; any other action is ignored.
 */
package com.orange.phone.overlaymode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OverlayStatusBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = OverlayStatusBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        "Receive broadcast : ".concat(String.valueOf(intent));
        if ("com.orange.phone.antispamsdk.OT_OVERLAY_QUERY".equals(intent.getAction())) {
            String receivedPackage = intent.getStringExtra("com.orange.phone.antispamsdk.OT_ORIGIN_PACKAGE_EXTRA");
            "Receiving overlay state query from ".concat(String.valueOf(receivedPackage));
            Intent resultIntent = new Intent("com.orange.phone.antispamsdk.OT_OVERLAY_QUERY_RESULT");
            resultIntent.setPackage(receivedPackage);
            // Two extras go back to the asker: this app's package name and the enabled flag, read
            // from OverlaySettings at the moment of the reply.
            resultIntent.putExtra("com.orange.phone.antispamsdk.OT_OVERLAY_QUERY_RESULT_EXTRA", context.getPackageName());
            "Answering that we are enabled : ".concat(String.valueOf(OverlaySettings.getInstance(context).isOverlayEnabled()));
            resultIntent.putExtra("com.orange.phone.antispamsdk.OT_OVERLAY_RESULT_EXTRA", OverlaySettings.getInstance(context).isOverlayEnabled());
            context.sendBroadcast(resultIntent);
        }
    }
}
