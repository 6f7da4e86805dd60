/*
 * Covers the two ways to reach the premium-rate screens. The first test grants phone permissions,
 * inserts and configures an operator SIM, allows numbers to be sent, types 0899123456 on the
 * dialpad and presses call. It then polls until the dialpad records a started activity, and
 * expects the value-added tariff screen showing 0,80 €/min. The other two tests pass a hand-built
 * PremiumNumberInfo to the launch helper and check the texts each screen shows.
 */
package com.orange.phone.premiumnumber;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;


import com.orange.phone.R;
import com.orange.phone.dialpad.DialpadActivity;
import com.orange.phone.settings.SendCorrespondentNumberManager;
import com.orange.phone.settings.multiservice.OperatorSim;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The screens shown before a premium-rate call: the tariff of a French value-added number, and
 * the price of another premium number; a call from the dialpad opens the one for its number.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumNumberScreensTest {

    /**
     * Shared by the launch helper and all three tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Launches as the call launcher does, and builds the screen that it asks for. */
    private <T extends Activity> T launch(Class<T> screen, PremiumNumberInfo info) {
        // isForFrance alone picks the launcher, so a mismatch between it and screen fails the
        // class-name check below.
        if (info.isForFrance) {
            SVAInfoActivity.launch(app, "0899123456", info, null, null);
        } else {
            PremiumNumberInfoActivity.launch(app, "0899123456", info, null, null);
        }
        // Both launchers are given the application context, so the start is read from the
        // application's shadow rather than from an activity.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    @Test
    public void callingAPremiumNumberFromTheDialpadOpensItsTariffScreen() throws Exception {
        stubs.Phone.setUp(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CONTACTS);
        // Spam protection on, on an operator SIM: the configuration job, and the numbers may be sent.
        OperatorSim.insert(app, "208", "01");
        OperatorSim.configure();
        SendCorrespondentNumberManager.getInstance(app).setSendPhoneNumbersPermitted(true);
        DialpadActivity dialpad = Robolectric.buildActivity(DialpadActivity.class).setup().get();
        // These keys spell 0899123456, the same number the launch helper passes.
        for (int key : new int[]{R.id.zero, R.id.eight, R.id.nine, R.id.nine, R.id.one, R.id.two, R.id.three,
                R.id.four, R.id.five, R.id.six}) {
            dialpad.findViewById(key).performClick();
        }
        dialpad.findViewById(R.id.primary_call_button).performClick();

        // The lookups run in the background; the tariff screen opens in place of the call.
        Intent started = null;
        // Polls at most 500 rounds, 20 ms apart, which is about 10 seconds. Each round drains the
        // main looper so results posted from the background lookups reach the dialpad. If nothing
        // starts, started stays null and the assertion below throws a NullPointerException.
        for (int i = 0; i < 500 && started == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(dialpad).getNextStartedActivity();
        }
        assertEquals(SVAInfoActivity.class.getName(), started.getComponent().getClassName());
        SVAInfoActivity screen = Robolectric.buildActivity(SVAInfoActivity.class, started).setup().get();
        assertEquals("0,80 €/min", ((TextView) screen.findViewById(R.id.tariff)).getText().toString());
    }

    @Test
    public void valueAddedNumberShowsItsTariffAndGreyTariffMessage() {
        PremiumNumberInfo info = new PremiumNumberInfo();
        info.tariff = "0,80 €/min";
        // With the grey tariff color, the screen is expected to show the grey/green up-to-price
        // message.
        info.tariffColor = "grey";
        info.isForFrance = true;
        SVAInfoActivity screen = launch(SVAInfoActivity.class, info);

        assertEquals("0,80 €/min", ((TextView) screen.findViewById(R.id.tariff)).getText().toString());
        assertEquals(app.getString(R.string.sva_up_to_price_grey_green),
                ((TextView) screen.findViewById(R.id.up_to_price_manifiesto)).getText().toString());
    }

    @Test
    public void premiumNumberShowsItsNumberAndTariff() {
        PremiumNumberInfo info = new PremiumNumberInfo();
        info.tariff = "2.99 $/min";
        info.isForFrance = false;
        PremiumNumberInfoActivity screen = launch(PremiumNumberInfoActivity.class, info);

        // The number shown comes from the launch helper's argument, not from a field of info.
        assertEquals("0899123456", ((TextView) screen.findViewById(R.id.phone_number)).getText().toString());
        assertEquals("2.99 $/min", ((TextView) screen.findViewById(R.id.cost)).getText().toString());
    }
}
