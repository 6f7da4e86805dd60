/*
 * Drives greeting requests against a server provisioned for one account, whose Greetings folder is
 * emptied before each test. Each request first asks for a network, and deliverNetwork plays the
 * system's part by calling onAvailable on every registered network callback. Results records each
 * callback's answer in order. Tests upload a normal greeting, open GreetingChooserActivity (which
 * lists greetings the same way), and check its radio buttons, the server's message flags and the
 * file handed to RecordGreetingActivity. They also check failures for an unprovisioned account and
 * for a network that never comes.
 */
package com.android.voicemail.impl.configui.greetings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aldanix.GreetingListCallback;
import aldanix.GreetingListRequest;
import aldanix.GreetingMessage;
import aldanix.GreetingUploadCallback;
import aldanix.GreetingUploadRequest;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Looper;
import android.telecom.PhoneAccountHandle;
import android.telephony.TelephonyManager;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.voicemail.impl.sync.VvmNetworkRequestCallback.NetworkRequestErrorCode;
import com.icegreen.greenmail.store.MailFolder;

import mailbox.MailboxStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.Phone;
import stubs.VoicemailServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Greetings on the voicemail server (GreenMail, through stubs.VoicemailServer): recorded, listed,
 * switched and read back through the app's own requests and screens.
 */
@RunWith(RobolectricTestRunner.class)
public class GreetingsTest {

    /**
     * Nine distinct bytes, so the round trip to the server and back can be compared byte for byte
     * with assertArrayEquals.
     */
    private static final byte[] AUDIO = {1, 2, 3, 4, 5, 6, 7, 8, 9};

    private Application app;
    private PhoneAccountHandle handle;
    private MailFolder greetings;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Phone.setUp(app);
        // Account id "1" is the one provisioned below; the test for an account without visual
        // voicemail uses id "2", which is never provisioned.
        handle = new PhoneAccountHandle(new ComponentName(app, "Sim"), "1");
        VoicemailServer.provision(app, handle);
        // Kept so that tests can read the message count and flags directly on the server, without
        // going through the app.
        greetings = VoicemailServer.start().getManagers().getImapHostManager()
                .getFolder(VoicemailServer.getUser(), "Greetings");
        // Emptied before each test, so a listing with no upload reports 0 messages.
        greetings.deleteAllMessages();
    }

    /** The system hands the requested network to every request that waits for one. */
    private void deliverNetwork() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // The loop runs over a copy, so a callback that registers or unregisters a request during
        // onAvailable cannot change the list being iterated.
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
            // Every waiting callback gets the same active network, and onAvailable is called
            // directly on the test thread.
            callback.onAvailable(cm.getActiveNetwork());
        }
    }

    /**
     * One object serves as both the upload callback and the list callback. events keeps each
     * answer as a string, or as the error code itself on failure, so a test can compare the whole
     * sequence in one assertEquals.
     */
    private static final class Results implements GreetingUploadCallback, GreetingListCallback {
        final List<Object> events = new ArrayList<>();
        /**
         * Holds the greetings from the last successful listing, and is null until one arrives.
         */
        List<GreetingMessage> listed;

        @Override
        public void onUploadSucceeded(boolean activated) {
            events.add("uploaded activated=" + activated);
        }

        @Override
        public void onUploadFailed(NetworkRequestErrorCode reason) {
            events.add(reason);
        }

        @Override
        public void onGreetingsListed(List<GreetingMessage> greetingMessages, MailboxStatus mailboxStatus) {
            listed = greetingMessages;
            // Records the server's message count, so "listed 0" means an empty folder.
            events.add("listed " + mailboxStatus.messageCount);
        }

        @Override
        public void onListFailed(NetworkRequestErrorCode reason) {
            events.add(reason);
        }
    }

    /**
     * Writes AUDIO to a cache file and uploads it as the normal greeting with the last argument
     * true. The assertion follows deliverNetwork with no looper idling, so the upload must have
     * finished by then and reported activated=true.
     */
    private void uploadNormalGreeting() throws Exception {
        File recording = new File(app.getCacheDir(), "recording.amr");
        Files.write(recording.toPath(), AUDIO);
        Results results = new Results();
        new GreetingUploadRequest(results, handle, GreetingType.NORMAL, recording, true).requestNetwork();
        deliverNetwork();
        assertEquals(List.of("uploaded activated=true"), results.events);
    }

    /** Opens the greeting chooser for the account and lets it list the greetings. */
    private GreetingChooserActivity openChooser() {
        // The chooser is started with the account handle in the telephony extra, so it lists that
        // account's greetings.
        Intent intent = new Intent(app, GreetingChooserActivity.class)
                .putExtra(TelephonyManager.EXTRA_PHONE_ACCOUNT_HANDLE, handle);
        GreetingChooserActivity activity = Robolectric.buildActivity(GreetingChooserActivity.class, intent).setup().get();
        // The chooser's listing waits for a network, so a network is delivered after setup, and
        // the main looper then runs whatever the listing posted.
        deliverNetwork();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void uploadedGreetingIsActiveAndTheChooserOpensItForRecording() throws Exception {
        uploadNormalGreeting();

        GreetingChooserActivity activity = openChooser();

        RadioButton normal = activity.findViewById(voicemailres.ViewIds.normalRadio);
        RadioButton busy = activity.findViewById(voicemailres.ViewIds.busyRadio);
        TextView normalButton = activity.findViewById(voicemailres.ViewIds.normalButton);
        assertTrue(normal.isChecked());
        assertFalse(busy.isChecked());
        // With a normal greeting on the server, the button shows the modify-greeting string.
        assertEquals(app.getString(com.orange.phone.R.string.voicemail_modify_greeting), normalButton.getText().toString());

        // Changing the greeting hands the server's copy, decoded, to the recorder.
        normalButton.performClick();
        Intent record = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordGreetingActivity.class.getName(), record.getComponent().getClassName());
        // The boolean extra marks that a greeting file is given. The file itself is tmp.amr in the
        // cache folder, and it must hold exactly the uploaded bytes.
        assertTrue(record.getBooleanExtra("EXTRA_GREETING_FILE", false));
        assertArrayEquals(AUDIO, Files.readAllBytes(new File(app.getCacheDir(), "tmp.amr").toPath()));
    }

    @Test
    public void choosingTheStandardGreetingSwitchesTheActiveOneOffOnTheServer() throws Exception {
        uploadNormalGreeting();
        GreetingChooserActivity activity = openChooser();

        // Picking the busy option starts another network request, so a second delivery and looper
        // idle are needed before the server is checked.
        activity.findViewById(voicemailres.ViewIds.busyRadio).performClick();
        deliverNetwork();
        ShadowLooper.idleMainLooper();

        assertTrue(((RadioButton) activity.findViewById(voicemailres.ViewIds.busyRadio)).isChecked());
        // The folder still has one message: the switch clears the greeting's $CNS-Greeting-On flag
        // instead of deleting the message.
        assertEquals(1, greetings.getMessageCount());
        assertFalse(greetings.getMessages().get(0).getFlags().contains("$CNS-Greeting-On"));
    }

    @Test
    public void greetingsAreListedOverTheNetworkThatTheRequestGot() {
        // Read before the request, so that socket bindings on this network can be counted after
        // it.
        Network network = app.getSystemService(ConnectivityManager.class).getActiveNetwork();
        Results results = new Results();
        new GreetingListRequest(results, handle).requestNetwork();
        deliverNetwork();

        // The folder was emptied in setUp, so the listing reports 0 messages.
        assertEquals(List.of("listed 0"), results.events);
        // The status and the messages are each read on a connection of their own.
        assertEquals(2, shadowOf(network).boundSocketCount());
    }

    @Test
    public void listingFailsForAnAccountWithoutVisualVoicemail() {
        Results results = new Results();
        // Same component, but with id "2", an account that setUp never provisioned.
        PhoneAccountHandle other = new PhoneAccountHandle(new ComponentName(app, "Sim"), "2");
        new GreetingListRequest(results, other).requestNetwork();
        deliverNetwork();

        // The failure is reported as an exception-type error code, not as a timeout, and no
        // listing is made.
        assertEquals(List.of(NetworkRequestErrorCode.NETWORK_REQUEST_FAILED_EXCEPTION), results.events);
    }

    @Test
    public void listingFailsWhenNoNetworkComesInTime() {
        Results results = new Results();
        new GreetingListRequest(results, handle).requestNetwork();
        // Advances the main looper by five seconds with no network delivered, which must be long
        // enough for the request's timeout to fire.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);

        assertEquals(List.of(NetworkRequestErrorCode.NETWORK_REQUEST_FAILED_TIMEOUT), results.events);
        // After the timeout, the request's network callback must no longer be registered.
        assertTrue(shadowOf(app.getSystemService(ConnectivityManager.class)).getNetworkCallbacks().isEmpty());
    }

    @Test
    public void aRecordingThatCannotStartReturnsTheScreenToRecord() throws Exception {
        // No greeting was uploaded here, so the chooser lists an empty folder before the normal
        // option is picked and its button pressed.
        GreetingChooserActivity chooser = openChooser();
        chooser.findViewById(voicemailres.ViewIds.normalRadio).performClick();
        chooser.findViewById(voicemailres.ViewIds.normalButton).performClick();
        RecordGreetingActivity recorder = Robolectric.buildActivity(RecordGreetingActivity.class,
                shadowOf(chooser).getNextStartedActivity()).setup().get();

        // The recording's folder is gone, so its file cannot be written.
        assertTrue(app.getCacheDir().delete());
        // res.ViewIds and res.GreetingIcons are used here, not voicemailres, for the recorder's
        // button and its icon.
        ImageButton record = recorder.findViewById(res.ViewIds.recordButton);
        record.performClick();
        // The recorder starts half a second after the beep, from a timer's thread.
        for (int wait = 0; wait < 100 && shadowOf(Looper.getMainLooper()).isIdle(); wait++) {
            Thread.sleep(50);
        }
        // Runs the posted work; after that, the record button must show the icRecord drawable
        // again.
        ShadowLooper.idleMainLooper();
        // getCreatedFromResId gives the resource id that the button's current drawable was made
        // from.
        assertEquals(res.GreetingIcons.icRecord, shadowOf(record.getDrawable()).getCreatedFromResId());
    }
}
