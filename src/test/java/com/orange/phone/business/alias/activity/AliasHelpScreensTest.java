/*
 * Builds the support activity from its own intent and checks that it is finishing after the
 * dialog's positive button is clicked. It then builds the terms activity and checks that its
 * WebView last loaded the URL made by joining two string resources.
 */
package com.orange.phone.business.alias.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import res.StringIds;
import res.ViewIds;
import strings.IdRes;

/**
 * The business line's support message closes on OK; its terms page shows the terms address.
 */
@RunWith(RobolectricTestRunner.class)
public class AliasHelpScreensTest {

    @Test
    public void supportClosesOnOkAndTermsShowTheTermsPage() {
        Application app = RuntimeEnvironment.getApplication();
        AliasSupportActivity support = Robolectric.buildActivity(AliasSupportActivity.class,
                AliasSupportActivity.createIntent(app)).setup().get();
        // The support message is shown as a dialog, so its OK button is found through the latest
        // dialog rather than through the activity's views.
        ShadowDialog.getLatestDialog().findViewById(IdRes.positiveButton).performClick();
        assertTrue(support.isFinishing());

        AliasTermsAndConditions terms = Robolectric.buildActivity(AliasTermsAndConditions.class).setup().get();
        assertEquals(app.getString(StringIds.TERMS_URL_PART1) + app.getString(StringIds.TERMS_URL_PART2),
                shadowOf((WebView) terms.findViewById(ViewIds.TERMS_WEB_VIEW)).getLastLoadedUrl());
    }
}
