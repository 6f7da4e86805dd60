/*
 * Shows the alias first-use presentation screen. Tapping continue moves the alias state to
 * ENTER_NUMBER, opens the number entry screen and closes this one.
 */
package com.orange.phone.business.alias.activity;

import resources.Ids;
import resources.Layouts;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.orange.phone.ODActivity;
import com.orange.phone.business.alias.AliasManager;

public class AliasFirstUsePresentationServiceActivity extends ODActivity {
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_alias_first_use_presentation);

        // Lets the root view take the system window insets into account.
        findViewById(Ids.presentation_root).setFitsSystemWindows(true);
        findViewById(Ids.presentation_continue).setOnClickListener(this::onContinueClicked);
    }

    private void onContinueClicked(View view) {
        // The state is set before the next screen starts, and finish() keeps this screen off the
        // back stack.
        AliasManager.getInstance().setState(aliasstate.AliasState.ENTER_NUMBER);
        AliasEnterUserNumberActivity.start(this, null);
        finish();
    }
}
