/*
 * Checks the title and text SimChangeActivity shows in two cases. In the first, a SIM arrives
 * while SimStateManager listens, and the app starts the activity itself. In the second, two
 * foreign SIMs on a roaming network are set up and the activity is opened directly. open builds
 * the activity from an explicit intent; text reads a TextView's content.
 */
package com.orange.phone.sim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;


import com.orange.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SimChangeActivityTest {

    /**
     * Starts the screen from an explicit intent carrying only the isNewSimOrange flag, bypassing
     * SIM detection.
     */
    private SimChangeActivity open(boolean isNewSimOrange) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimChangeActivity.class)
                .putExtra("isNewSimOrange", isNewSimOrange);
        return Robolectric.buildActivity(SimChangeActivity.class, intent).setup().get();
    }

    private static String text(SimChangeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aNewOrangeSimOpensTheWelcomePopupWhichOkCloses() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        ShadowTelephonyManager telephony = shadowOf(phone);
        // The SIM state and subscription mapping are set before registering, and the looper is
        // idled for a second so any initial callbacks run before the SIM details change.
        telephony.setSimState(0, TelephonyManager.SIM_STATE_READY);
        telephony.setTelephonyManagerForSubscriptionId(1, phone);
        SimStateManager.getInstance().registerListener(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // An Orange SIM on its own network goes in.
        telephony.setSimOperator("60801");
        telephony.setNetworkOperator("60801");
        // The active subscription list is changed last, with an mcc and mnc that match the
        // operator code set above.
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(Arrays.asList(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setMcc("608").setMnc("01").buildSubscriptionInfo()));
        // Another second of idling lets the change be processed and the activity be started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent started;
        // Other activities may be started along the way, so started intents are drained until the
        // one for SimChangeActivity.
        do {
            started = shadowOf(app).getNextStartedActivity();
        } while (!SimChangeActivity.class.getName().equals(started.getComponent().getClassName()));
        SimChangeActivity activity = Robolectric.buildActivity(SimChangeActivity.class, started).setup().get();
        assertEquals(activity.getString(R.string.ui_change_orange_sim_title), text(activity, R.id.title_sim_change));
        assertEquals(activity.getString(R.string.ui_change_orange_sim_subtext), text(activity, R.id.text_sim_change));
        // The OK button closes the popup by finishing the activity.
        activity.findViewById(R.id.btn_ok).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void twoForeignSimsAbroadGetTheMultiSimTitleAndTheRoamingText() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Neither subscription gets an mcc or mnc, so neither is recognised as the operator's;
        // with two of them, the multi-SIM title is expected.
        SubscriptionInfo sim1 = SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo();
        SubscriptionInfo sim2 = SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).buildSubscriptionInfo();
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(Arrays.asList(sim1, sim2));
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Capabilities without NOT_ROAMING: the active network roams.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());

        // Opened with isNewSimOrange false; the roaming subtext follows from the network
        // capabilities set above.
        SimChangeActivity activity = open(false);

        assertEquals(activity.getString(R.string.ui_change_foreign_sim_title_multisim), text(activity, R.id.title_sim_change));
        assertEquals(activity.getString(R.string.ui_change_foreign_sim_subtext_roaming), text(activity, R.id.text_sim_change));
    }
}
