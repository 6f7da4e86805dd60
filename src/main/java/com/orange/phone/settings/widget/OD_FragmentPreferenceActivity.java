/*
 * Hosts a single fragment page opened from a header list. launchFragmentPage in
 * OD_HeaderPreferenceActivity puts the title, fragment class name and arguments in the intent, and
 * onCreate reads them back to set the title and show the fragment. Up/Home finishes the activity.
 */
package com.orange.phone.settings.widget;

import strings.IdRes;
import strings.LayoutRes;
import strings.StringRes;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.orange.phone.ODActivity;
import com.orange.phone.analytics.tag.ActivityTag;

public class OD_FragmentPreferenceActivity extends ODActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.fragmentPreferenceActivity);

        Intent intent = getIntent();
        // With no title extra, a default title string is used.
        int titleResId = intent.getIntExtra("com.orange.phone.settings.widget.TITLE", StringRes.defaultTitle);
        setTitleResource(titleResId);

        String fragmentClass = intent.getStringExtra("com.orange.phone.settings.widget.FRAGMENT_NAME");
        Bundle fragmentArgs = intent.getBundleExtra("com.orange.phone.settings.widget.FRAGMENT_ARGS");

        // Pops the back stack entry named ":android:prefs" and everything above it before the page
        // is added.
        getFragmentManager().popBackStack(":android:prefs", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Fragment fragment = Fragment.instantiate(this, fragmentClass, fragmentArgs);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.replace(IdRes.fragmentContainer, fragment);
        // commitAllowingStateLoss lets the commit run even after state has been saved; the
        // transaction may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
          finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected ActivityTag getActivityTag() {
        return null;
    }
}
