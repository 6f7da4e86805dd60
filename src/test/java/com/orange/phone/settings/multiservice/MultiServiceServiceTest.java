/*
 * Runs the multi-service configuration job through the OperatorSim helpers and checks what
 * MultiServiceManager holds afterwards. The tests cover services granted to one SIM network and
 * withdrawn after swapping to another, the periodic job being scheduled again on boot, and the
 * retry counter rising when there is no SIM.
 */
package com.orange.phone.settings.multiservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SubscriptionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        // The manager is a singleton obtained without a context, shared by the job and the
        // assertions.
        manager = MultiServiceManager.getInstance();
    }

    @Test
    public void operatorSimGetsItsServicesAndLosesThemWithAnotherSim() throws Exception {
        // The first configuration clears the pending first-config flag and enables the alias,
        // anonymous and theme services.
        OperatorSim.insert(app, "208", "01");
        OperatorSim.configure();
        assertFalse(manager.isFirstConfigPending());
        assertTrue(manager.aliasService.isEnabled());
        assertTrue(manager.anonymousService.isEnabled());
        assertEquals("#31#", manager.anonymousService.getClirPrefix());
        assertTrue(manager.themeService.isEnabled());
        // Theme names are matched with the quote characters included.
        assertTrue(manager.themeService.getThemes().contains("\"Blue\""));

        // Swapping in a SIM of another network and configuring again disables the alias and
        // anonymous services, while the theme service stays enabled.
        OperatorSim.insert(app, "310", "260");
        OperatorSim.configure();
        assertTrue(manager.aliasService.isDisabled());
        assertTrue(manager.anonymousService.isDisabled());
        assertTrue(manager.themeService.isEnabled());
    }

    @Test
    public void bootSchedulesThePeriodicConfigurationAgain() throws Exception {
        OperatorSim.insert(app, "208", "01");
        OperatorSim.configure();
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        // Cancelling every job first means the periodic job found afterwards must come from
        // handling the boot broadcast.
        scheduler.cancelAll();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling delivers the broadcast to its receivers on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(scheduler.getPendingJob(MultiServiceService.JOB_ID_PERIODIC));
    }

    @Test
    public void noSimIsAnErrorThatCountsARetry() throws Exception {
        // An empty active subscription list leaves the phone with no SIM.
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos();
        // Reading the count first makes the test depend on a single increment rather than on an
        // absolute value.
        int retries = manager.getFetchRetryCount();
        OperatorSim.configure();
        assertEquals(retries + 1, manager.getFetchRetryCount());
    }
}
