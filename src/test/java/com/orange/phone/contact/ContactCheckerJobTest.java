/*
 * Checks that the contact checker job, scheduled now and run to completion, asks the spam status
 * of an unknown caller from the call log and stores the answer in the number info cache. The case
 * inserts and configures an operator SIM, enables the antispam service, permits sending numbers
 * and adds one incoming call from a number with no contact. It then drains the main looper and the
 * queued work before polling the cache. It ends by checking that the preference requesting this
 * pass is cleared.
 */
package com.orange.phone.contact;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.os.Looper;
import android.provider.CallLog;

import com.dorbevex.android.internal.QueuedWork;
import com.orange.phone.settings.DialerPreferences;
import com.orange.phone.settings.SendCorrespondentNumberManager;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.settings.multiservice.OperatorSim;
import com.orange.phone.settings.multiservice.ServiceConfig;

import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = QueuedWork.class)
public class ContactCheckerJobTest {

    @Test
    public void checkerJobAsksTheSpamStatusOfRecentUnknownCallersOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        stubs.Phone.setUp(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_CONTACTS);
        OperatorSim.insert(app, "208", "01");
        // The multi-service configuration job, run as the job scheduler would; spam protection on.
        OperatorSim.configure();
        MultiServiceManager.getInstance().antispamService.setState(ServiceConfig.State.ENABLED);
        SendCorrespondentNumberManager.getInstance(app).setSendPhoneNumbersPermitted(true);
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, "+33162000001");
        call.put(CallLog.Calls.CACHED_FORMATTED_NUMBER, "+33162000001");
        call.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
        call.put(CallLog.Calls.DATE, System.currentTimeMillis());
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);

        ContactCheckerJob.scheduleNow(app);
        shadowOf(Looper.getMainLooper()).idle();
        QueuedWork.runAll();
        NumberInfoCache cache = NumberInfoCache.getInstance(app);
        PhoneNumber caller = cache.parseNumber("+33162000001");
        // Polls up to 1000 times, 20 ms apart (about 20 seconds), until the cache holds a status
        // for the number; idling between sleeps delivers what background threads posted.
        for (int i = 0; i < 1000 && cache.getSpamStatusFromCache(caller) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The status is null when nothing was stored, so this line also fails if the poll ran out.
        assertTrue(cache.getSpamStatusFromCache(caller).isSpam);
        // The pass runs once until the flag is set again.
        assertFalse(DialerPreferences.getInstance().shouldGetLastCallLogAdvancedInfo());
    }
}
