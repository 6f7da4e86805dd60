/*
 * Checks the onboarding start path. With the emergency number service enabled, startIfNeeded is
 * called from a plain host activity with a dialer intent carrying DISPLAY_ONBOARDING, and it must
 * start the onboarding screen. The started intent is reused to build that screen, and a click on
 * its download_app view must finish it.
 */
package com.orange.phone.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.orange.phone.DialtactsActivity;
import com.orange.phone.R;
import com.orange.phone.settings.multiservice.ServiceConfig;
import com.orange.phone.settings.multiservice.MultiServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnBoardingActivityTest {

    @Test
    public void theEmergencyNumberStepShowsWhenItsServiceIsOnAndClosesOnNext() {
        stubs.Phone.setUp(RuntimeEnvironment.getApplication());
        // The service state is set before startIfNeeded runs, because the test expects the step to
        // appear only while that service is on.
        MultiServiceManager.getInstance().emergencyNumberService.setState(ServiceConfig.State.ENABLED);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OnBoardingActivity.startIfNeeded(host, new Intent(host, DialtactsActivity.class).putExtra("DISPLAY_ONBOARDING", true));

        // startIfNeeded records its start on the host, and the host's shadow hands that intent
        // back here.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(OnBoardingActivity.class.getName(), started.getComponent().getClassName());
        OnBoardingActivity onBoarding = Robolectric.buildActivity(OnBoardingActivity.class, started).setup().get();
        onBoarding.findViewById(R.id.download_app).performClick();
        assertTrue(onBoarding.isFinishing());
    }
}
