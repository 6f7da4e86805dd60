/*
 * Base activity that keeps the phone number and dialler screen carried by its intent, reading them
 * when it is created and again on each new intent it receives.
 */
package com.orange.phone.companion;

import dialler.DiallerIntents;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * A skeleton activity for implementing phone components
 */
public abstract class DiallerActivity extends Activity {

    private String number;
    private DiallerUtils.DiallerScreen screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        // If DiallerIntents rejects the intent, the fields keep their earlier values (null on
        // first creation); a failure in getScreen after getNumber succeeded leaves a new number
        // beside the old screen.
        try {
            this.number = DiallerIntents.getNumber(intent);
            this.screen = DiallerIntents.getScreen(intent);
        } catch (IllegalArgumentException e) {
            // Ignore
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        try {
            this.number = DiallerIntents.getNumber(intent);
            this.screen = DiallerIntents.getScreen(intent);
        } catch (IllegalArgumentException e) {
            // Ignore
        }
    }

}
