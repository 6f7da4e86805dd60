/*
 * Puts the device id from the SDK's Configuration on the system clipboard as plain text labelled
 * "Device ID" when the view is clicked, using the activity only to reach the clipboard service.
 */
package com.dorbevex.android.internal.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.dorbevex.android.internal.Configuration;

/**
 * Copies the device id to the clipboard.
 */
class CopyClickListener implements View.OnClickListener {

    private final DeviceIdActivity activity;

    CopyClickListener(DeviceIdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("Device ID", Configuration.getDeviceId()));
    }
}
