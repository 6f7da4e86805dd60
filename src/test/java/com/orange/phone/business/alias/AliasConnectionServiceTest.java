package com.orange.phone.business.alias;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.telecom.ConnectionRequest;
import android.telecom.PhoneAccountHandle;
import android.telephony.TelephonyManager;

import alias.task.ServiceNumberTask;
import res.StringIds;

import com.orange.phone.business.alias.provider.AliasSettings;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A call on the business line asks the alias server for a service number to dial, which it gives
 * only to a paid line.
 */
@RunWith(RobolectricTestRunner.class)
public class AliasConnectionServiceTest {

    private Application app;

    /** The description of the call's outcome, empty when it went on. */
    private String call(String number) {
        AliasConnectionService service = Robolectric.buildService(AliasConnectionService.class).create().get();
        Bundle extras = new Bundle();
        extras.putString("EXTRA_SPHERE", "alias");
        PhoneAccountHandle sim = new PhoneAccountHandle(new ComponentName("com.android.phone", "TelephonyConnectionService"), "1");
        return String.valueOf(service.onCreateOutgoingConnection(null,
                new ConnectionRequest(sim, Uri.parse("tel:" + number), extras)).getDisconnectCause().getDescription());
    }

    @Test
    public void callsOnTheLineGetAServiceNumberFromTheServerOnlyWhenPaid() throws Exception {
        app = RuntimeEnvironment.getApplication();
        stubs.Phone.setUp(app);
        // Calls on the line need the phone's mobile data, which Robolectric's phone has off.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDataEnabled(true);
        assertEquals(app.getString(StringIds.aliasCallError), call("+33698765432"));

        AliasLine.subscribe(app, "NOT_SUBSCRIBED");
        assertEquals(ServiceNumberTask.getErrorMessage(app, 403, 0), call("+33698765432"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(AliasSubscriptionStep.USER_NUMBER, AliasSettings.getInstance(app).getSubscriptionStep());

        AliasLine.subscribe(app, "ACTIVE");
        // Past the server, the call goes on to the SIM's own connection service, which no test has.
        assertEquals(app.getString(StringIds.outgoingCallError, 804), call("+33698765432"));
    }

    @Test
    public void callsOnTheLineNeedMobileData() throws Exception {
        app = RuntimeEnvironment.getApplication();
        stubs.Phone.setUp(app);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDataEnabled(false);
        assertEquals(app.getString(StringIds.dataUnavailableError), call("+33698765432"));
    }
}
