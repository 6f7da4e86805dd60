/*
 * Shows an error message in a standalone activity that hosts a single alert which cannot be
 * cancelled. Callers pass the text, and optionally a button color, as intent extras. onCreate
 * reads them, builds the dialog, and lets it appear over the lock screen. Pressing OK ends the
 * whole task.
 */
package com.orange.phone.business.alias;

import app.dialog2.AlertDialogBuilder;
import res.ColorIds;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.orange.phone.ODActivity;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.util.ThemedContextUtils;
import com.orange.phone.util.UiUtil;

public class AliasErrorDialog extends ODActivity {
    /**
     * Show an alias error dialog box using the required activity and message.
     */
    public static void show(Activity activity, String message) {
        Intent intent = new Intent(activity, AliasErrorDialog.class);
        intent.putExtra("message", message);
        UiUtil.startActivityForResultQuietly(activity, intent);
    }

    public static void showWithColor(Context context, String message, int color) {
        Intent intent = new Intent(context, AliasErrorDialog.class);
        intent.putExtra("message", message);
        intent.putExtra("color", color);
        // Required because the context may not be an activity, and starting an activity from a
        // non-activity context needs a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected ActivityTag getActivityTag() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        String message = intent.getStringExtra("message");
        // Without a color extra, the themed dialog button color is used.
        int color = intent.getIntExtra("color", ThemedContextUtils.getContextThemedColor(this, ColorIds.dialogButtonColor));
        // Set up the error dialog box
        AlertDialogBuilder contentAlert = new AlertDialogBuilder(this);
        // Since the dialog cannot be cancelled, the OK button is the only way out; it finishes
        // this activity and removes its task.
        contentAlert.setCancelable(false);
        contentAlert.setMessage(message);
        contentAlert.setPositiveButton(android.R.string.ok, () -> {
            // This will dismiss the dialog box and kill the event activity
            finishAndRemoveTask();
        }, color);
        AlertDialog dialog = contentAlert.create();
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        dialog.show();
    }
}
