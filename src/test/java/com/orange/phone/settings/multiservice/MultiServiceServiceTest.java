package com.orange.phone.settings.multiservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;
import android.os.PersistableBundle;
import android.telephony.SubscriptionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

/**
 * The configuration job against the multi-service stand-in (stubs.MultiServiceServer).
 */
@RunWith(RobolectricTestRunner.class)
public class MultiServiceServiceTest {

    private Application app;
    private MultiServiceManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        stubs.Phone.setUp(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        manager = MultiServiceManager.getInstance();
    }

    private void insertSim(String mcc, String mnc) {
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setMcc(mcc).setMnc(mnc)
                        .setCountryIso("fr").buildSubscriptionInfo());
    }

    /** Runs the one-shot job as the job scheduler would, until its request has been answered. */
    private void runJob() throws InterruptedException {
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

    @Test
    public void operatorSimGetsItsServicesAndLosesThemWithAnotherSim() throws Exception {
        insertSim("208", "01");
        runJob();
        assertFalse(manager.isFirstConfigPending());
        assertTrue(manager.aliasService.isEnabled());
        assertTrue(manager.anonymousService.isEnabled());
        assertEquals("#31#", manager.anonymousService.getClirPrefix());
        assertTrue(manager.themeService.isEnabled());
        assertTrue(manager.themeService.getThemes().contains("\"Blue\""));

        insertSim("310", "260");
        runJob();
        assertTrue(manager.aliasService.isDisabled());
        assertTrue(manager.anonymousService.isDisabled());
        assertTrue(manager.themeService.isEnabled());
    }

    @Test
    public void bootSchedulesThePeriodicConfigurationAgain() throws Exception {
        insertSim("208", "01");
        runJob();
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        scheduler.cancelAll();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(scheduler.getPendingJob(MultiServiceService.JOB_ID_PERIODIC));
    }

    @Test
    public void noSimIsAnErrorThatCountsARetry() throws Exception {
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos();
        int retries = manager.getFetchRetryCount();
        runJob();
        assertEquals(retries + 1, manager.getFetchRetryCount());
    }
}
