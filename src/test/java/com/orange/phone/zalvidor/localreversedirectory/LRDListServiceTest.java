/*
 * Runs the one-shot local reverse directory job with operator code 208/01, a ready SIM and the
 * antispam service enabled. It waits for the job's result broadcast. It then checks that the two
 * stored directory entries are listed by name, with business entries marked.
 */
package com.orange.phone.zalvidor.localreversedirectory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobParameters;
import android.os.Looper;
import android.os.PersistableBundle;
import android.telephony.TelephonyManager;

import com.orange.phone.database.LocalZalviDorTable;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.settings.multiservice.OperatorSim;
import com.orange.phone.settings.multiservice.ServiceConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zalvidor.ZalviDorChange;

/**
 * The local reverse directory job against the spam server stand-in's directory.
 */
@RunWith(RobolectricTestRunner.class)
public class LRDListServiceTest {

    @Test
    public void oneShotJobStoresTheDirectory() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        stubs.Phone.setUp(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        OperatorSim.insert(app, "208", "01");
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        // Maps subscription 1 to the same manager, so per-subscription lookups see the ready SIM
        // state set next.
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(1, telephony);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        MultiServiceManager.getInstance().antispamService.setState(ServiceConfig.State.ENABLED);

        // Clears old broadcasts, so the wait below ends only on the broadcast that this job sends.
        shadowOf(app).clearBroadcastIntents();
        LRDListOneShotService service = Robolectric.buildService(LRDListOneShotService.class).create().get();
        // A JobService returning true from onStartJob reports that its work goes on after the call
        // returns, hence the wait that follows.
        assertTrue(service.onStartJob(new JobParameters(null, null, 1653175133, new PersistableBundle(),
                null, null, 0, false, false, false, null, null, null)));
        // The job ends with its result broadcast.
        for (int i = 0; i < 3000 && shadowOf(app).getBroadcastIntents().isEmpty(); i++) {
            // Polls up to 3000 times at 10 ms intervals, about 30 seconds. Each pass idles the
            // main looper so that posted work and the broadcast can run.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<String> names = new ArrayList<>();
        for (ZalviDorChange entry : LocalZalviDorTable.getAll(app).values()) {
            names.add(entry.getName() + (entry.isBusiness() ? " (business)" : ""));
        }
        // Natural ordering makes the check independent of the order the table returns.
        names.sort(null);
        assertEquals("[Dr Martin, Parc Bakery (business)]", names.toString());
    }
}
