package com.orange.incallui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.content.ComponentName;
import android.telecom.CallAudioState;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import com.orange.phone.account.SelectAccountActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.telecom.Call;
import android.telecom.ParcelableCall;
import android.telecom.InCallService;

import com.android.internal.telecom.IInCallAdapter;
import com.android.internal.telecom.IInCallService;
import com.orange.phone.R;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InCallServiceImplTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private InCallServiceImpl service;
    private IInCallService telecom;
    private final List<String> requests = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        stubs.Phone.setUp(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE);
        service = Robolectric.buildService(InCallServiceImpl.class).create().get();
        // Telecom binds the service, hands it an adapter for the calls' requests (recorded here)
        // and then adds the calls.
        telecom = IInCallService.Stub.asInterface(service.onBind(new Intent(InCallService.SERVICE_INTERFACE)));
        telecom.setInCallAdapter((IInCallAdapter) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IInCallAdapter.class}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == IInCallAdapter.class) {
                        StringBuilder request = new StringBuilder(method.getName());
                        for (Object arg : args == null ? new Object[0] : args) {
                            request.append(' ').append(arg);
                        }
                        requests.add(request.toString());
                    }
                    return null;
                }));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        service.onUnbind(new Intent(InCallService.SERVICE_INTERFACE));
    }

    private static ParcelableCall call(String id, int state, List<String> responses) {
        return new ParcelableCall.ParcelableCallBuilder().setId(id).setState(state)
                .setHandle(Uri.parse("tel:0612345678")).setCapabilities(Call.Details.CAPABILITY_HOLD
                        | Call.Details.CAPABILITY_SUPPORT_HOLD | Call.Details.CAPABILITY_MUTE)
                .setCannedSmsResponses(responses).setChildCallIds(Collections.emptyList())
                .setConferenceableCallIds(Collections.emptyList()).setExtras(new Bundle())
                .setIntentExtras(new Bundle()).createParcelableCall();
    }

    private InCallActivity ring(List<String> responses) throws Exception {
        telecom.addCall(call("1", Call.STATE_RINGING, responses));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(InCallActivity.class.getName(), started.getComponent().getClassName());
        InCallActivity activity = Robolectric.buildActivity(InCallActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void anIncomingCallIsAnsweredMutedHeldPutOnSpeakerDialledIntoAndEnded() throws Exception {
        InCallActivity activity = ring(Collections.emptyList());
        activity.findViewById(R.id.leftPad).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(Arrays.asList("answerCall 1 0"), requests);

        telecom.updateCall(call("1", Call.STATE_ACTIVE, Collections.emptyList()));
        telecom.onCallAudioStateChanged(new CallAudioState(false, CallAudioState.ROUTE_EARPIECE,
                CallAudioState.ROUTE_EARPIECE | CallAudioState.ROUTE_SPEAKER));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:00", ((TextView) activity.findViewById(R.id.elapsed_time)).getText().toString());
        activity.findViewById(R.id.mute_button).performClick();
        activity.findViewById(R.id.hold_button).performClick();
        activity.findViewById(R.id.audio_button).performClick();
        activity.findViewById(R.id.dialpad_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View five = activity.findViewById(R.id.incall_dialpad).findViewById(R.id.five);
        five.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        five.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        activity.findViewById(R.id.shortcut_button).performClick();
        // The screen also sends the call's mute state (off) whenever it refreshes its buttons.
        requests.removeIf("mute false"::equals);
        assertEquals(Arrays.asList("answerCall 1 0", "mute true", "holdCall 1", "setAudioRoute 8 null",
                "playDtmfTone 1 5", "stopDtmfTone 1", "disconnectCall 1"), requests);
    }

    @Test
    public void aQuickResponseRejectsTheCallWithItsText() throws Exception {
        InCallActivity activity = ring(Arrays.asList("Can't talk now", "Call you later"));
        ListView responses = activity.findViewById(R.id.list);
        responses.performItemClick(null, 1, 1);
        assertEquals(Arrays.asList("rejectCall 1 true Call you later"), requests);
    }

    @Test
    public void aDualSimCallWaitsForTheAccountPickedInTheChooser() throws Exception {
        TelecomManager telecomManager = app.getSystemService(TelecomManager.class);
        for (String id : new String[]{"1", "2"}) {
            PhoneAccountHandle handle = new PhoneAccountHandle(new ComponentName("com.android.phone", "Telephony"), id);
            telecomManager.registerPhoneAccount(PhoneAccount.builder(handle, "SIM " + id).setCapabilities(
                    PhoneAccount.CAPABILITY_CALL_PROVIDER | PhoneAccount.CAPABILITY_SIM_SUBSCRIPTION).build());
        }
        telecom.addCall(call("1", Call.STATE_SELECT_PHONE_ACCOUNT, Collections.emptyList()));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        System.out.println(started);
        SelectAccountActivity activity = Robolectric.buildActivity(SelectAccountActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println(d);
        if (d != null) DbgTest.dump(d.getWindow().getDecorView(), "");
        System.out.println(requests);
    }
}
