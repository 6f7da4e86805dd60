package com.orange.phone.calllog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.provider.VoicemailContract;

import com.icegreen.greenmail.store.StoredMessage;
import com.orange.phone.DialtactsActivity;
import com.orange.phone.R;

import jakarta.activation.DataHandler;
import jakarta.mail.Session;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.util.ByteArrayDataSource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.VoicemailFetcher;
import stubs.VoicemailServer;

import java.io.InputStream;
import java.time.Duration;
import java.util.List;
import java.util.Properties;

/**
 * A voicemail whose audio is not on the phone yet: played from the voicemail tab, it is fetched
 * from the voicemail server (the player's fetch request, answered by the phone's voicemail client).
 */
@RunWith(RobolectricTestRunner.class)
public class VoicemailFetchTest {

    private static final byte[] AUDIO = {'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3};

    /** The voicemail server receives a message with the audio; its uid is returned. */
    private static String deliverAudio() throws Exception {
        MimeMessage mail = new MimeMessage(Session.getInstance(new Properties()));
        MimeBodyPart part = new MimeBodyPart();
        part.setDataHandler(new DataHandler(new ByteArrayDataSource(AUDIO, "audio/amr")));
        mail.setContent(new MimeMultipart(part));
        mail.saveChanges();
        VoicemailServer.getUser().deliver(mail);
        List<StoredMessage> inbox = VoicemailServer.start().getManagers().getImapHostManager()
                .getInbox(VoicemailServer.getUser()).getMessages();
        return String.valueOf(inbox.get(inbox.size() - 1).getUid());
    }

    /** A fetch still running when a case ends would write into a phone that is gone. */
    @After
    public void fetchesEnd() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (VoicemailFetcher.THREAD.equals(thread.getName())) {
                thread.join();
            }
        }
    }

    @Test
    public void aVoicemailNotOnThePhoneIsFetchedFromTheServerAndPlayed() throws Exception {
        Application app = VoicemailListTest.setUpPhone();
        Uri voicemail = VoicemailListTest.addVoicemail(app, 0, deliverAudio());

        VoicemailListTest.playTheVoicemail();
        // It plays (and is marked read) only once its audio came.
        VoicemailListTest.await(() -> VoicemailListTest.isRead(app, voicemail));
        try (InputStream content = app.getContentResolver().openInputStream(voicemail)) {
            assertArrayEquals(AUDIO, content.readAllBytes());
        }
    }

    @Test
    public void aVoicemailWhoseFetchTimedOutIsFetchedAgainWhenTheTabComesBack() throws Exception {
        Application app = VoicemailListTest.setUpPhone();
        // Not on the server yet: the fetch gives up after its 5 s wait.
        Uri voicemail = VoicemailListTest.addVoicemail(app, 0, "999999");
        ActivityController<DialtactsActivity> controller = VoicemailListTest.playTheVoicemail();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(VoicemailListTest.isRead(app, voicemail));

        ContentValues arrived = new ContentValues();
        arrived.put(VoicemailContract.Voicemails.SOURCE_DATA, deliverAudio());
        app.getContentResolver().update(voicemail, arrived, null, null);
        controller.pause().resume();
        // The tab shows its rows again before the play button is tapped.
        VoicemailListTest.await(() -> VoicemailListTest.voicemailTab(VoicemailListTest.host(controller)).findViewById(R.id.play_button).isShown());
        VoicemailListTest.voicemailTab(VoicemailListTest.host(controller)).findViewById(R.id.play_button).performClick();
        VoicemailListTest.await(() -> VoicemailListTest.isRead(app, voicemail));
    }
}
