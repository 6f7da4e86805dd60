package com.orange.phone.firstuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.orange.phone.R;
import com.orange.phone.settings.DialerPreferences;

import dialer.DefaultDialerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstUseFlowTest {

    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() {
        stubs.Phone.setUp(app);
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launcherHandsOverToFirstUseUntilItIsDoneWithPermissions() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(FirstUseActivity.launchIfNeeded(host));
        assertEquals(FirstUseActivity.class.getName(), next(host).getComponent().getClassName());

        // first use done (the flag reads false once proceedAfterPermissions ran) and permissions held
        DialerPreferences.getInstance().setFirstUseDone(false);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG, Manifest.permission.PROCESS_OUTGOING_CALLS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ADD_VOICEMAIL,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.SEND_SMS);
        assertFalse(FirstUseActivity.launchIfNeeded(host));
        assertEquals(null, next(host));
    }

    @Test
    public void continueAcceptsTheTermsAndOpensConsentOrAntispam() {
        FirstUseActivity activity = Robolectric.buildActivity(FirstUseActivity.class).setup().get();
        assertFalse(DefaultDialerManager.getInstance().isAccepted());
        boolean consentUnset = DialerPreferences.getInstance().isTrackingConsentUnset();

        activity.findViewById(R.id.firstuse_continue).performClick();

        assertTrue(DefaultDialerManager.getInstance().isAccepted());
        Class<?> expected = consentUnset ? TrackingUserConsentActivity.class : FirstUseActivateAntispamActivity.class;
        assertEquals(expected.getName(), next(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void consentIsStoredAndFirstUseGoesOnToAntispam() {
        Intent intent = new Intent(app, TrackingUserConsentActivity.class).putExtra("COMING_FROM_FIRST_USE", true);
        TrackingUserConsentActivity activity = Robolectric.buildActivity(TrackingUserConsentActivity.class, intent).setup().get();

        activity.findViewById(R.id.tracking_user_consent_disagree).performClick();

        assertFalse(DialerPreferences.getInstance().isTrackingConsentUnset());
        assertEquals(FirstUseActivateAntispamActivity.class.getName(), next(activity).getComponent().getClassName());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
