/*
 * Subscribes an active line, stores a push token and reports the same token to AliasManager, which
 * must then schedule a job. Running that job as the scheduler would must leave the token saved as
 * the FCM token in the line's settings.
 */
package com.orange.phone.business.alias.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.job.JobScheduler;

import com.orange.phone.business.alias.AliasLine;
import com.orange.phone.business.alias.AliasManager;
import com.orange.phone.business.alias.provider.AliasSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A new push token of an active business line is registered with the alias server.
 */
@RunWith(RobolectricTestRunner.class)
public class AliasRegisterPushMessagingTokenServiceTest {

    @Test
    public void newPushTokenIsRegisteredWithTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        stubs.Phone.setUp(app);
        AliasLine.subscribe(app, "ACTIVE");
        AliasManager.getInstance().getTokenStore().setToken("token-1");
        AliasManager.getInstance().onNewToken(app, "token-1");
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        // The job polled for here has the same id the service is started with below. The test
        // waits until that job is pending before running it.
        AliasLine.await(() -> scheduler.getPendingJob(1653175127) != null);

        AliasLine.runJob(Robolectric.buildService(AliasRegisterPushMessagingTokenService.class).create().get(), 1653175127);
        assertEquals("token-1", AliasSettings.getInstance(app).getFcmToken());
    }
}
