/*
 * Checks that the terms screen loads the bundled terms page with its accept and refuse buttons,
 * and how DefaultDialerManager records the choice. Refusing finishes the screen and keeps the
 * terms banner and the deprecation button shown on a host activity until dismissDeprecation is
 * called. Accepting marks the terms as accepted, so a later opening hides the buttons.
 */
package com.orange.phone.termsandconditions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.orange.phone.R;

import dialer.DefaultDialerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TermsAndConditionsActivityTest {

    @Test
    public void refusingKeepsTheTermsBannerWithItsDismissButtonUntilDismissed() {
        stubs.Phone.setUp(RuntimeEnvironment.getApplication());
        TermsAndConditionsActivity activity = Robolectric.buildActivity(TermsAndConditionsActivity.class).setup().get();
        // The page comes from the app's assets and is checked through the WebView shadow's last
        // loaded URL.
        assertEquals("file:///android_asset/cgu/terms.html",
                shadowOf((android.webkit.WebView) activity.findViewById(R.id.terms_and_conditions_webview)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.accept_or_refuse_layout).getVisibility());

        activity.findViewById(R.id.refuse_button).performClick();

        DefaultDialerManager manager = DefaultDialerManager.getInstance();
        assertTrue(activity.isFinishing());
        assertFalse(manager.isAccepted());
        // A bare Activity serves as the host that the banner check takes.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(manager.shouldShowTermsBanner(host));
        assertTrue(manager.shouldShowDeprecatedButton());
        manager.dismissDeprecation();
        assertFalse(manager.shouldShowTermsBanner(host));
    }

    @Test
    public void acceptingHidesTheButtonsOnTheNextOpening() {
        stubs.Phone.setUp(RuntimeEnvironment.getApplication());
        TermsAndConditionsActivity first = Robolectric.buildActivity(TermsAndConditionsActivity.class).setup().get();
        first.findViewById(R.id.accept_button).performClick();
        assertTrue(DefaultDialerManager.getInstance().isAccepted());

        // The second activity reads the accepted state stored by the first, so its button layout
        // starts gone.
        TermsAndConditionsActivity second = Robolectric.buildActivity(TermsAndConditionsActivity.class).setup().get();
        assertEquals(View.GONE, second.findViewById(R.id.accept_or_refuse_layout).getVisibility());
    }
}
