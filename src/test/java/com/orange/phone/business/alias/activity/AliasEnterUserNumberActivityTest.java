/*
 * Checks the user-number screen under Robolectric. The phone has one active French subscription,
 * and the mobile number is typed in national form. Submitting must start the PIN authentication
 * activity, and the alias server must then hold an SMS for the number in international form.
 */
package com.orange.phone.business.alias.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SubscriptionManager;

import com.orange.phone.widget.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import res.ViewIds;
import stubs.AliasServer;

/**
 * The business line's number screen: the user's mobile number goes to the alias server, which
 * texts a PIN code, and the PIN code screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AliasEnterUserNumberActivityTest {

    @Test
    public void submittedNumberGetsAPinBySmsAndOpensThePinScreen() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        stubs.Phone.setUp(app);
        // Grants the phone-state and phone-number permissions and installs one active subscription
        // whose number matches the one typed below, in international form.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setMcc("208").setMnc("01")
                        .setCountryIso("fr").setNumber("+33655443322").buildSubscriptionInfo());

        AliasEnterUserNumberActivity screen = Robolectric.buildActivity(AliasEnterUserNumberActivity.class).setup().get();
        ((TextInputLayout) screen.findViewById(ViewIds.numberInputLayout)).getEditText().setText("0655443322");
        screen.findViewById(ViewIds.submitButton).performClick();

        // The submit starts a request whose result arrives later. The loop idles the looper every
        // 10 ms, for about 20 seconds at most, until a started activity is recorded.
        Intent next = null;
        for (int i = 0; i < 2000 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(screen).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(AliasAuthenticateUserNumberActivity.class.getName(), next.getComponent().getClassName());
        // The SMS is looked up under +33655443322, so the typed 0655443322 must have been turned
        // into international form before it reached the server.
        assertNotNull(AliasServer.smsTo("+33655443322"));
    }
}
