package com.orange.phone.settings.multiservice;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobParameters;
import android.os.Looper;
import android.os.PersistableBundle;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

/**
 * Test helper: a SIM in the phone's first slot (subscription 1, country fr), and the multi-service
 * configuration that the operator's server gives it.
 */
public final class OperatorSim {

    private OperatorSim() {
    }

    /** Puts in a SIM of the network mcc/mnc ("208", "01" is the operator's own), ready and on its home network. */
    public static void insert(Application app, String mcc, String mnc) {
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setMcc(mcc).setMnc(mnc)
                        .setCountryIso("fr").buildSubscriptionInfo());
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(1, telephony);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSimOperator(mcc + mnc);
        shadowOf(telephony).setSimCountryIso("fr");
        shadowOf(telephony).setNetworkOperator(mcc + mnc);
    }

    /** Runs the one-shot configuration job as the job scheduler would, until its request has been answered. */
    public static void configure() throws InterruptedException {
        MultiServiceService service = Robolectric.buildService(MultiServiceService.class).create().get();
        JobParameters params = new JobParameters(null, null, MultiServiceService.JOB_ID_ONESHOT, new PersistableBundle(),
                null, null, 0, false, false, false, null, null, null);
        assertTrue(service.onStartJob(params));
        for (int i = 0; i < 2000 && MultiServiceService.isRunning(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(MultiServiceService.isRunning());
    }
}
