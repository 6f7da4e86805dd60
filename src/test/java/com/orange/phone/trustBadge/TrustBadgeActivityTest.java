/*
 * Checks that the trust badge screen's switch for the other-data group is bound to
 * SendCorrespondentNumberManager. With sending permitted the switch starts on, and one click turns
 * the permission off.
 */
package com.orange.phone.trustBadge;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.SwitchCompat;

import com.orange.phone.R;
import com.orange.phone.settings.SendCorrespondentNumberManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TrustBadgeActivityTest {

    @Test
    public void turningOffTheOtherDataStopsSendingCorrespondentNumbers() {
        stubs.Phone.setUp(RuntimeEnvironment.getApplication());
        SendCorrespondentNumberManager sending = SendCorrespondentNumberManager.getInstance(RuntimeEnvironment.getApplication());
        // Permitting first makes the switch start checked, so the click below moves it from on to
        // off.
        sending.setSendPhoneNumbersPermitted(true);
        TrustBadgeActivity activity = Robolectric.buildActivity(TrustBadgeActivity.class).setup().get();

        ArrayList<android.view.View> found = new ArrayList<>();
        // The switch is found by its own text, the group title string. get(0) takes the first
        // match in the view tree, which must be the SwitchCompat for the cast to succeed.
        activity.getWindow().getDecorView().findViewsWithText(found,
                activity.getString(R.string.sphone_trustbadge_othergroup_title), android.view.View.FIND_VIEWS_WITH_TEXT);
        SwitchCompat other = (SwitchCompat) found.get(0);
        assertTrue(other.isChecked());
        other.performClick();

        assertFalse(sending.isSendPhoneNumbersPermitted());
    }
}
