/*
 * Shows one non-cancelable message dialog as soon as the activity is created; its OK button
 * finishes the activity, and onDestroy cancels the dialog if it was built.
 */
package com.orange.phone.business.alias.activity;

import res.StringIds;

import app.dialog2.ConfirmDialog;
import app.dialog2.AlertDialogBuilder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.orange.phone.ODActivity;
import com.orange.phone.analytics.tag.ActivityTag;

/**
 * Écran pour le support aliasé.
 */
public class AliasSupportActivity extends ODActivity {
    private ConfirmDialog supportDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportDialog = new AlertDialogBuilder(this)
                .setCancelable(false)
                .setMessage(StringIds.SUPPORT_MESSAGE)
                .setPositiveButton(android.R.string.ok, this::finish)
                .build();
        supportDialog.show();
    }

    @Override
    protected void onDestroy() {
        if (supportDialog != null) {
            // Cancels the dialog when the activity is destroyed while it still exists, so it does
            // not outlive its window.
            supportDialog.cancel();
        }
        super.onDestroy();
    }

    /**
     * Only builds the intent; callers start it themselves.
     */
    public static Intent createIntent(Context c) {
        return new Intent(c, AliasSupportActivity.class);
    }

    @Override
    protected ActivityTag getActivityTag() {
        return null;
    }
}
