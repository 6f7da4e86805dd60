/*
 * Drives the watch's after-call screens under Robolectric. A bare host activity calls each
 * screen's launch method, and the intent it started is built into the real screen. The phone's
 * replies are then fed to onMessageReceived as MessageEvent proxies that answer only getPath. The
 * cases are a block the phone confirms, a tap made before the phone's first reply, and a vote the
 * phone never confirms. Retry timing is advanced on the paused main looper.
 */
package com.orange.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.wearable.MessageEvent;
import com.orange.phone.R;

import java.lang.reflect.Proxy;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The watch's after-call screens, opened as the watch's call screens open them, with the phone's
 * answers handed to them as the Wearable message client would.
 */
@RunWith(RobolectricTestRunner.class)
public class AfterCallScreensTest {

    /**
     * Host that launch is called on; its shadow records each intent it starts, which open then
     * reads.
     */
    private final Activity watch = Robolectric.buildActivity(Activity.class).setup().get();

    private <T extends Activity> T open(Class<T> screen) {
        // Takes the intent the host started last, so this must follow a launch call.
        // getNextStartedActivity also consumes that intent, so each launch can be opened only
        // once.
        return Robolectric.buildActivity(screen, shadowOf(watch).getNextStartedActivity()).setup().get();
    }

    private static MessageEvent phoneSays(String path) {
        // A dynamic proxy implements MessageEvent and returns the path only for getPath. Every
        // other method returns null, which for a method with a primitive return type would throw
        // on unboxing.
        return (MessageEvent) Proxy.newProxyInstance(MessageEvent.class.getClassLoader(), new Class<?>[]{MessageEvent.class},
                (proxy, method, args) -> "getPath".equals(method.getName()) ? path : null);
    }

    @Test
    public void theCallerIsBlockedOnceThePhoneConfirms() {
        AskReminderOrBlockActivity.launch(watch, "phone", "0612345678");
        AskReminderOrBlockActivity screen = open(AskReminderOrBlockActivity.class);
        screen.onMessageReceived(phoneSays("/od/ok"));

        screen.findViewById(R.id.block).performClick();
        screen.onMessageReceived(phoneSays("/od/ok_block"));
        assertEquals(screen.getString(R.string.askReminderOrBlockActivity_numberBlocked_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aTapBeforeThePhoneAnswersTheKeepAliveStillWaitsForItsConfirmation() {
        AskReminderOrBlockActivity.launch(watch, "phone", "0612345678");
        AskReminderOrBlockActivity screen = open(AskReminderOrBlockActivity.class);
        screen.findViewById(R.id.block).performClick();
        screen.onMessageReceived(phoneSays("/od/ok"));

        // After 1500 ms the screen is still open, so the block tapped before the phone's first
        // reply is still waiting. The later ok_block reply is then acted on and shows the blocked
        // toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(screen.isFinishing());
        screen.onMessageReceived(phoneSays("/od/ok_block"));
        assertEquals(screen.getString(R.string.askReminderOrBlockActivity_numberBlocked_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVoteThatThePhoneNeverConfirmsClosesTheScreenAfterThreeTries() {
        ReportNumberActivity.launch(watch, "phone", "0612345678");
        ReportNumberActivity screen = open(ReportNumberActivity.class);
        screen.onMessageReceived(phoneSays("/od/ok"));

        screen.findViewById(R.id.vote_malicious).performClick();
        // At 2900 ms after the vote the screen is still open; 100 ms later, at 3000 ms, it shows
        // the lost-connection toast and finishes. Those 3000 ms of unanswered waiting are what the
        // test name calls three tries.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(screen.getString(R.string.connectionWithSmartphoneLost_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
