/*
 * Tests the phone's in-call service and screens under Robolectric by acting as telecom. setUp
 * creates and binds the service and gives it an adapter proxy that records each request as a
 * method name followed by its arguments. Tests then add and update ParcelableCall objects through
 * the binder, open the screens the service starts and operate them. They compare the recorded
 * requests with the ones telecom should receive. Helpers build call 1 on SIM 1, register SIM
 * accounts and tap or find controls as a user would. tearDown destroys each opened screen and then
 * unbinds. Cases cover answering and in-call controls, pad keys, dialling, merge and swap,
 * transfer, call waiting, quick responses and SIM choice.
 */
package com.orange.incallui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.DisconnectCause;
import android.telecom.InCallService;
import android.telecom.ParcelableCall;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.telecom.IInCallAdapter;
import com.android.internal.telecom.IInCallService;
import com.orange.phone.R;
import com.orange.phone.account.SelectAccountActivity;

import java.lang.reflect.Proxy;
import java.time.Duration;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import strings.IdRes;

@RunWith(RobolectricTestRunner.class)
public class InCallServiceImplTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private InCallServiceImpl service;
    private IInCallService telecom;
    /**
     * Each adapter request as text, in the order sent, e.g. "answerCall 1 0".
     */
    private final List<String> requests = new ArrayList<>();
    /**
     * Every screen opened through open, kept so tearDown can destroy it.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Registers SIM 1 when the test instance is built, before setUp. It relies on app being
     * declared above it, since field initialisers run in order.
     */
    private final PhoneAccountHandle sim1 = sim("1");

    @Before
    public void setUp() throws Exception {
        stubs.Phone.setUp(app);
        // Those of the default dialer
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.ADD_VOICEMAIL,
                Manifest.permission.READ_PHONE_NUMBERS);
        // The service is created before it is bound and handed its adapter; setUp keeps that
        // order.
        service = Robolectric.buildService(InCallServiceImpl.class).create().get();
        // Telecom binds the service, hands it an adapter for the calls' requests (recorded here)
        // and then adds the calls.
        telecom = IInCallService.Stub.asInterface(service.onBind(new Intent(InCallService.SERVICE_INTERFACE)));
        telecom.setInCallAdapter((IInCallAdapter) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IInCallAdapter.class}, (proxy, method, args) -> {
                    // Only methods declared by IInCallAdapter itself are recorded. Others, such as
                    // Object's methods or the asBinder it inherits, return null and leave no
                    // entry.
                    if (method.getDeclaringClass() == IInCallAdapter.class) {
                        StringBuilder request = new StringBuilder(method.getName());
                        // A call with no arguments has a null args array and is recorded as its
                        // bare name. Each argument is appended after a space by string
                        // concatenation, so a null argument shows as "null".
                        for (Object arg : args == null ? new Object[0] : args) {
                            request.append(' ').append(arg);
                        }
                        requests.add(request.toString());
                    }
                    return null;
                }));
        // Runs the work posted while the adapter was attached before any test adds a call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // Screens are destroyed before the service is unbound.
        for (ActivityController<?> screen : screens) {
            screen.destroy();
        }
        service.onUnbind(new Intent(InCallService.SERVICE_INTERFACE));
    }

    /**
     * The requests sent to telecom, less the mute state (off) that the call screen also sends
     * whenever it refreshes its buttons.
     */
    private List<String> sent() {
        List<String> sent = new ArrayList<>(requests);
        // Drops every "mute false" entry but keeps "mute true", so a mute the test pressed still
        // shows.
        sent.removeIf("mute false"::equals);
        return sent;
    }

    /** Opens the screen that the app started, as Android would. */
    private <T extends Activity> T open(Class<T> screen, Intent started) {
        // Fails when the app started a different screen. It also fails when nothing was started,
        // since started is then null.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // setup takes the activity through create, start, resume and visible, so its views are
        // laid out and can be tapped.
        ActivityController<T> controller = Robolectric.buildActivity(screen, started).setup();
        screens.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** A SIM account of the phone, registered with telecom. */
    private PhoneAccountHandle sim(String id) {
        // Every account shares this component and differs by id; its label is "SIM " plus the id,
        // which the chooser test reads back.
        PhoneAccountHandle handle = new PhoneAccountHandle(new ComponentName("com.android.phone", "Telephony"), id);
        app.getSystemService(TelecomManager.class).registerPhoneAccount(PhoneAccount.builder(handle, "SIM " + id)
                .setIsEnabled(true).setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER
                        | PhoneAccount.CAPABILITY_SIM_SUBSCRIPTION).build());
        return handle;
    }

    /** Call "1" from 0612345678 on SIM 1, as telecom describes it. */
    private ParcelableCall.ParcelableCallBuilder call(int state, List<String> responses) {
        // Capabilities allow hold and mute but not merging; the merge test overrides them. Tests
        // change state, id or handle on the returned builder.
        return new ParcelableCall.ParcelableCallBuilder().setId("1").setState(state)
                .setHandle(Uri.parse("tel:0612345678")).setAccountHandle(sim1).setCapabilities(Call.Details.CAPABILITY_HOLD
                        | Call.Details.CAPABILITY_SUPPORT_HOLD | Call.Details.CAPABILITY_MUTE)
                .setCannedSmsResponses(responses).setChildCallIds(Collections.emptyList())
                .setConferenceableCallIds(Collections.emptyList()).setExtras(new Bundle())
                .setIntentExtras(new Bundle());
    }

    /** A finger put down and lifted on the view's centre, as the window hands it on. */
    private static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre in window coordinates, e.g. a view at (100, 40) sized 200 by 80 is tapped at
        // (200, 80).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = activity.getWindow().getDecorView();
        // Both events go through the decor view rather than straight to the target, so the
        // window's own touch dispatch picks the view under the point.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The control that a user sees saying the words, in its text or content description. */
    private static View control(Activity activity, String words) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, words,
                View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Hidden and non-clickable matches, such as plain labels with the same words, are dropped.
        // Exactly one must remain, so two visible controls saying the words fail the test.
        found.removeIf(view -> !view.isShown() || !view.isClickable());
        assertEquals(1, found.size());
        return found.get(0);
    }

    private static String stateLabel(Activity activity) {
        return ((TextView) activity.findViewById(R.id.call_state_label)).getText().toString();
    }

    private InCallActivity ring(List<String> responses) throws Exception {
        telecom.addCall(call(Call.STATE_RINGING, responses).createParcelableCall());
        shadowOf(Looper.getMainLooper()).idle();
        // The ringing call's screen is opened from the intent the app started last.
        return open(InCallActivity.class, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anIncomingCallIsAnsweredMutedHeldPutOnSpeakerDialledIntoAndEnded() throws Exception {
        InCallActivity activity = ring(Collections.emptyList());
        assertEquals("0612345678", ((TextView) activity.findViewById(R.id.phone_number)).getText().toString());
        assertEquals("Incoming call", stateLabel(activity));
        // Enter on the left pad answers: call id 1 and video state 0.
        activity.findViewById(R.id.leftPad).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Compares requests rather than sent, so it also shows that no mute request was sent
        // before this point.
        assertEquals(Arrays.asList("answerCall 1 0"), requests);

        telecom.updateCall(call(Call.STATE_ACTIVE, Collections.emptyList()).createParcelableCall());
        // Not muted, routed to the earpiece, with the speaker supported; the audio button below
        // then sends route 8, the speaker.
        telecom.onCallAudioStateChanged(new CallAudioState(false, CallAudioState.ROUTE_EARPIECE,
                CallAudioState.ROUTE_EARPIECE | CallAudioState.ROUTE_SPEAKER));
        shadowOf(Looper.getMainLooper()).idle();
        // The elapsed time reads between 00:00 and 00:09 just after the call turns active.
        assertTrue(((TextView) activity.findViewById(R.id.elapsed_time)).getText().toString().matches("00:0[0-9]"));
        assertEquals("Ongoing call", stateLabel(activity));
        activity.findViewById(R.id.mute_button).performClick();
        activity.findViewById(R.id.hold_button).performClick();
        // The hold click only sends holdCall; the label changes once the test, acting as telecom,
        // reports the call as HOLDING.
        telecom.updateCall(call(Call.STATE_HOLDING, Collections.emptyList()).createParcelableCall());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("On hold", stateLabel(activity));
        activity.findViewById(R.id.hold_button).performClick();
        telecom.updateCall(call(Call.STATE_ACTIVE, Collections.emptyList()).createParcelableCall());
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.audio_button).performClick();
        activity.findViewById(R.id.dialpad_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View five = activity.findViewById(R.id.incall_dialpad).findViewById(R.id.five);
        // The dialpad's 5 key is touched directly: ACTION_DOWN gives "playDtmfTone 1 5" and
        // ACTION_UP gives "stopDtmfTone 1".
        five.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        five.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        tap(activity, control(activity, "End"));
        // The full ordered list once the mute-off refreshes are removed. "setAudioRoute 8 null" is
        // CallAudioState.ROUTE_SPEAKER with a null second argument.
        assertEquals(Arrays.asList("answerCall 1 0", "mute true", "holdCall 1", "unholdCall 1",
                "setAudioRoute 8 null", "playDtmfTone 1 5", "stopDtmfTone 1", "disconnectCall 1"), sent());

        telecom.updateCall(call(Call.STATE_DISCONNECTED, Collections.emptyList())
                .setDisconnectCause(new DisconnectCause(DisconnectCause.LOCAL)).createParcelableCall());
        shadowOf(Looper.getMainLooper()).idle();
        // The ended call's screen stays a moment, then closes.
        assertFalse(activity.isFinishing());
        // Open just after the disconnect is reported, and finishing within 6 s of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPressOfEnterOnAPadAnswersOrDeclinesOnce() throws Exception {
        InCallActivity activity = ring(Collections.emptyList());
        // Enter goes down and up on the left pad, then on the right. The expected list holds one
        // answer and one reject, so each pad acts once per press, not once per key event.
        for (int pad : new int[]{R.id.leftPad, R.id.rightPad}) {
            activity.findViewById(pad).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            activity.findViewById(pad).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // "rejectCall 1 false null" is call 1 rejected with no text message.
        assertEquals(Arrays.asList("answerCall 1 0", "rejectCall 1 false null"), sent());
    }

    @Test
    public void aDialledCallOpensTheCallScreenWithTheNumberAndReadsEndedWhenTheOtherSideHangsUp() throws Exception {
        telecom.addCall(call(Call.STATE_DIALING, Collections.emptyList()).createParcelableCall());
        shadowOf(Looper.getMainLooper()).idle();

        InCallActivity activity = open(InCallActivity.class, shadowOf(app).getNextStartedActivity());
        assertEquals("0612345678", ((TextView) activity.findViewById(R.id.phone_number)).getText().toString());
        assertEquals("Calling", stateLabel(activity));
        telecom.updateCall(call(Call.STATE_DISCONNECTED, Collections.emptyList())
                .setDisconnectCause(new DisconnectCause(DisconnectCause.REMOTE)).createParcelableCall());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Call ended", stateLabel(activity));
    }

    @Test
    public void withTwoCallsMergeConferencesThemAndTheHeldCallIsSwappedIn() throws Exception {
        telecom.addCall(call(Call.STATE_DIALING, Collections.emptyList()).createParcelableCall());
        shadowOf(Looper.getMainLooper()).idle();
        InCallActivity activity = open(InCallActivity.class, shadowOf(app).getNextStartedActivity());
        // Call 2 is held and lists call 1 as conferenceable. Call 1 then turns active with the
        // merge capability and lists call 2, and the merge button shows.
        telecom.addCall(call(Call.STATE_HOLDING, Collections.emptyList()).setId("2")
                .setHandle(Uri.parse("tel:0698765432")).setConferenceableCallIds(Arrays.asList("1")).createParcelableCall());
        telecom.updateCall(call(Call.STATE_ACTIVE, Collections.emptyList()).setCapabilities(Call.Details.CAPABILITY_HOLD
                | Call.Details.CAPABILITY_SUPPORT_HOLD | Call.Details.CAPABILITY_MERGE_CONFERENCE)
                .setConferenceableCallIds(Arrays.asList("2")).createParcelableCall());
        shadowOf(Looper.getMainLooper()).idle();

        View merge = activity.findViewById(R.id.second_action_button);
        assertTrue(merge.isShown());
        merge.performClick();
        // The held call's bar (its name's row in it) swaps it in.
        ((View) activity.findViewById(R.id.secondaryCallName).getParent().getParent()).performClick();
        // The merge sends "conference 1 2" and the click on the held call's bar sends "unholdCall
        // 2".
        assertEquals(Arrays.asList("conference 1 2", "unholdCall 2"), sent());
    }

    @Test
    public void withAnActiveAndAHeldCallMoreOffersTransferWhichDialsTheTransferCodeOnTheCallsSim() throws Exception {
        telecom.addCall(call(Call.STATE_DIALING, Collections.emptyList()).createParcelableCall());
        shadowOf(Looper.getMainLooper()).idle();
        InCallActivity activity = open(InCallActivity.class, shadowOf(app).getNextStartedActivity());
        telecom.addCall(call(Call.STATE_HOLDING, Collections.emptyList()).setId("2")
                .setHandle(Uri.parse("tel:0698765432")).createParcelableCall());
        telecom.updateCall(call(Call.STATE_ACTIVE, Collections.emptyList()).createParcelableCall());
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.more_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> transfer = new ArrayList<>();
        // The More menu's Transfer entry is looked for in every window the window manager holds,
        // and exactly one must be found.
        for (View window : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow
                .extract(activity.getWindowManager())).getViews()) {
            window.findViewsWithText(transfer, "Transfer", View.FIND_VIEWS_WITH_TEXT);
        }
        assertEquals(1, transfer.size());
        View row = transfer.get(0);
        // Climbs from the matched text to the row that is the ListView's direct child, since
        // performItemClick takes that row and its position.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView menu = (ListView) row.getParent();
        menu.performItemClick(row, menu.getPositionForView(row), 0);
        Intent dialled = shadowOf(app).getNextStartedActivity();
        // The transfer dials "tel:4" with the calls' account, SIM 1, in the phone-account extra.
        assertEquals("tel:4", dialled.getDataString());
        assertEquals(sim1, dialled.getParcelableExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE));
    }

    @Test
    public void aWaitingCallIsAnsweredByTheButtonThatSaysEndAndAnswerOnceTheCallInProgressIsEnded() throws Exception {
        telecom.addCall(call(Call.STATE_DIALING, Collections.emptyList()).createParcelableCall());
        shadowOf(Looper.getMainLooper()).idle();
        open(InCallActivity.class, shadowOf(app).getNextStartedActivity());
        telecom.updateCall(call(Call.STATE_ACTIVE, Collections.emptyList()).createParcelableCall());
        // Call 2 rings while call 1 is active, so the app starts a second call screen for the
        // waiting call.
        telecom.addCall(call(Call.STATE_RINGING, Collections.emptyList()).setId("2")
                .setHandle(Uri.parse("tel:0755555555")).createParcelableCall());
        shadowOf(Looper.getMainLooper()).idle();

        InCallActivity waiting = open(InCallActivity.class, shadowOf(app).getNextStartedActivity());
        tap(waiting, control(waiting, "End and answer"));
        // One tap ends call 1 and then answers call 2, in that order.
        assertEquals(Arrays.asList("disconnectCall 1", "answerCall 2 0"), sent());
    }

    @Test
    public void aQuickResponseRejectsTheCallWithItsText() throws Exception {
        InCallActivity activity = ring(Arrays.asList("Can't talk now", "Call you later"));
        ListView responses = activity.findViewById(R.id.list);
        // Position 1 is the second canned response; the reject request carries true and that
        // response's text.
        responses.performItemClick(null, 1, 1);
        assertEquals(Arrays.asList("rejectCall 1 true Call you later"), requests);
    }

    @Test
    public void aDualSimCallWaitsForTheAccountPickedInTheChooser() throws Exception {
        PhoneAccountHandle sim2 = sim("2");
        // The call waits in SELECT_PHONE_ACCOUNT with no account. The screen opened next must
        // therefore be the account chooser, not the call screen.
        telecom.addCall(call(Call.STATE_SELECT_PHONE_ACCOUNT, Collections.emptyList()).setAccountHandle(null)
                .createParcelableCall());
        shadowOf(Looper.getMainLooper()).idle();

        open(SelectAccountActivity.class, shadowOf(app).getNextStartedActivity());
        ListView accounts = ShadowDialog.getLatestDialog().findViewById(IdRes.dialogList);
        // The chooser dialog's row 1 reads "SIM 2", the account registered in this test.
        assertEquals("SIM 2", ((TextView) accounts.getChildAt(1).findViewById(IdRes.rowLabel)).getText().toString());
        accounts.getChildAt(1).findViewById(IdRes.rowContainer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // "phoneAccountSelected" carries call 1, the SIM 2 handle as text and false for the
        // adapter's set-as-default argument.
        assertEquals(Arrays.asList("phoneAccountSelected 1 " + sim2 + " false"), requests);
    }
}
