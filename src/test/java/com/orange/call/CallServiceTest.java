/*
 * Plays telecom's side of an incoming call to the watch call service. The service is created,
 * bound with the in-call action and given an adapter proxy that ignores every request. It is then
 * handed a ringing call whose number matches a contact inserted first. The test opens the answer
 * screen the service started, checks that it shows the contact's name rather than the number, and
 * checks that answering finishes it.
 */
package com.orange.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.telecom.Call;
import android.telecom.InCallService;
import android.telecom.ParcelableCall;
import android.widget.TextView;

import com.android.internal.telecom.IInCallAdapter;
import com.android.internal.telecom.IInCallService;
import com.orange.phone.R;
import com.orange.phone.list.contacts.TestContacts;

import java.lang.reflect.Proxy;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class CallServiceTest {

    @Test
    public void aRingingCallOpensTheWatchAnswerScreenWithTheCallersNameWhichClosesWithoutAPhone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        stubs.Phone.setUp(app);
        TestContacts.insert(app.getContentResolver(), "Alice Martin", "+33698765432");
        CallService service = Robolectric.buildService(CallService.class).create().get();
        // onBind with the in-call action returns the service's binder; asInterface wraps it so the
        // test calls it the way telecom does.
        IInCallService telecom = IInCallService.Stub.asInterface(service.onBind(new Intent(InCallService.SERVICE_INTERFACE)));
        // Every adapter method returns null, so requests the service sends back, such as
        // answering, go nowhere.
        telecom.setInCallAdapter((IInCallAdapter) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IInCallAdapter.class}, (proxy, method, args) -> null));
        // The handle carries the same number as the inserted contact, so the name lookup on the
        // answer screen can match it.
        telecom.addCall(new ParcelableCall.ParcelableCallBuilder().setId("1").setState(Call.STATE_RINGING)
                .setHandle(Uri.parse("tel:+33698765432")).setChildCallIds(Collections.emptyList())
                .setConferenceableCallIds(Collections.emptyList()).setExtras(new Bundle())
                .setIntentExtras(new Bundle()).createParcelableCall());
        // Call events reach the service through the main looper, so it is idled before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ReceivingCallActivity.class.getName(), started.getComponent().getClassName());
        // The contact lookup runs at once rather than on a background thread
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The executor override above comes before this build, so the lookup started during setup
        // already runs at once.
        ReceivingCallActivity screen = Robolectric.buildActivity(ReceivingCallActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Alice Martin", ((TextView) screen.findViewById(R.id.callerNameOrNumber)).getText().toString());

        screen.findViewById(R.id.answer).performClick();
        assertTrue(screen.isFinishing());
        service.onUnbind(new Intent(InCallService.SERVICE_INTERFACE));
    }
}
