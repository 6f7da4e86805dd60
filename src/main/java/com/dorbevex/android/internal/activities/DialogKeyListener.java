package com.dorbevex.android.internal.activities;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back on a native in-app message closes it, as its close button does.
 */
class DialogKeyListener implements DialogInterface.OnKeyListener {

    private final DialogActivity activity;

    DialogKeyListener(DialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            activity.onCloseButtonClicked();
        }
        return true;
    }
}
