/*
 * Opens the legal notices screen and checks that the licence list contains the entry whose title
 * is the app's wear licence string. The list is filled from what the app's receivers add, so the
 * main looper is idled first.
 */
package com.orange.phone.license;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.orange.phone.R;
import com.orange.phone.settings.about.LegalNoticesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LicenseReceiverTest {

    @Test
    public void legalNoticesShowTheLicencesThatTheAppsReceiversAdd() {
        stubs.Phone.setUp(RuntimeEnvironment.getApplication());
        LegalNoticesActivity activity = Robolectric.buildActivity(LegalNoticesActivity.class).setup().get();
        // Runs the pending main-thread work so the licences added by the receivers reach the list.
        ShadowLooper.idleMainLooper();

        ListView list = activity.findViewById(R.id.licences_list_view);
        boolean shown = false;
        // With headers, ListView's adapter puts the header items first, and they are not License
        // objects, so the loop starts after them.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            shown |= activity.getString(R.string.wear_license_title).equals(((License) list.getAdapter().getItem(i)).getTitle());
        }
        assertTrue(shown);
    }
}
