/*
 * Checks that the one-shot top spam list job fetches a list for the SIM's country, reports its end
 * by broadcast, and stores numbers that offline spam checks then classify. It also checks the
 * periodic job's isUpToDate rule over country code, retry count and age. setUp inserts an operator
 * SIM with code 208 and runs its configuration before each test, so both tests see the same SIM.
 * The one-shot test polls the main looper because the job finishes after onStartJob has returned.
 */
package com.orange.phone.spam.topspamlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobParameters;
import android.os.Looper;
import android.os.PersistableBundle;

import app.remote.multiservice.NumberInfoCache;

import com.orange.phone.settings.multiservice.OperatorSim;
import com.orange.phone.spam.SpamTypeEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import spam.SpamStatus;

/**
 * The top spam list job against the spam server stand-in, and the periodic job's freshness rule.
 */
@RunWith(RobolectricTestRunner.class)
public class TopSpamListServiceTest {

    private Application app;

    @Before
    public void setUp() throws InterruptedException {
        app = RuntimeEnvironment.getApplication();
        stubs.Phone.setUp(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        OperatorSim.insert(app, "208", "01");
        // The configuration job that the app schedules, run as the job scheduler would.
        OperatorSim.configure();
    }

    /**
     * Parses the number through the shared NumberInfoCache and reads the offline verdict of a
     * SpamStatus built on it. Null means the stored list has no entry for that number, which is
     * what the last assertion of the one-shot test expects.
     */
    private SpamTypeEnum offlineType(String number) {
        return new SpamStatus(app, NumberInfoCache.getInstance(app).parseNumber(number)).offLineStatus;
    }

    @Test
    public void oneShotJobStoresTheListForOfflineChecks() throws InterruptedException {
        TopSpamListOneShotService service = Robolectric.buildService(TopSpamListOneShotService.class).create().get();
        // The job is started by hand with the one-shot job id and empty extras, with no scheduler
        // involved. Under the JobService contract, onStartJob returning true means the work goes
        // on after the call returns.
        JobParameters params = new JobParameters(null, null, TopSpamListService.JOB_ID_ONESHOT, new PersistableBundle(),
                null, null, 0, false, false, false, null, null, null);
        // Cleared so that the poll below waits for this job's own broadcast and not an earlier
        // one.
        shadowOf(app).clearBroadcastIntents();
        assertTrue(service.onStartJob(params));
        // The job ends with its result broadcast.
        for (int i = 0; i < 3000 && shadowOf(app).getBroadcastIntents().isEmpty(); i++) {
            // Polls up to 3000 rounds of 10 ms, about 30 seconds, and drains the main looper each
            // round so that posted results can arrive.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        TopSpamListPreferences prefs = TopSpamListPreferences.getInstance();
        // The first broadcast's result code must be 1. A missing extra would read as the default 0
        // and fail.
        assertEquals(1, shadowOf(app).getBroadcastIntents().get(0).getIntExtra("extra_get_top_spam_list_result_code", 0));

        assertEquals(208, prefs.getMcc());
        assertEquals(SpamTypeEnum.SCAM, offlineType("+33899123456"));
        assertEquals(SpamTypeEnum.TELEMARKETING, offlineType("+33162000001"));
        assertEquals(SpamTypeEnum.ACCEPTABLE, offlineType("+33612345678"));
        assertNull(offlineType("+33755555555"));
    }

    @Test
    public void periodicJobSkipsOnlyAFreshListOfTheSameCountryWithoutPendingRetry() {
        TopSpamListPreferences prefs = TopSpamListPreferences.getInstance();
        prefs.downloadTopSpamList(app, new com.orange.phone.util.SimInfo("20801", "20801", "fr"));
        TopSpamListPeriodicService periodic = new TopSpamListPeriodicService();

        // Just after a download for MCC 208, the list counts as fresh for 208 but not for another
        // code such as 310.
        assertTrue(periodic.isUpToDate(prefs, 208));
        assertFalse(periodic.isUpToDate(prefs, 310));
        // A pending retry makes even a fresh list of the same country stale.
        prefs.incrementRetryCount();
        assertFalse(periodic.isUpToDate(prefs, 208));
        prefs.resetRetryCount();
        // Backdating the last update by exactly one sync period also makes it stale, so reaching
        // the period boundary counts as due.
        prefs.setLastUpdateTime(System.currentTimeMillis() - TopSpamListPeriodicService.getSyncPeriod(app));
        assertFalse(periodic.isUpToDate(prefs, 208));
    }
}
