package com.orange.phone.calllog;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;
import android.net.Uri;

import com.icegreen.greenmail.store.StoredMessage;

import jakarta.activation.DataHandler;
import jakarta.mail.Session;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.util.ByteArrayDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.VoicemailServer;

import java.io.InputStream;
import java.util.List;
import java.util.Properties;

/**
 * A voicemail whose audio is not on the phone yet: played from the voicemail tab, it is fetched
 * from the voicemail server (the player's fetch request, answered by the phone's voicemail client).
 */
@RunWith(RobolectricTestRunner.class)
public class VoicemailFetchTest {

    @Test
    public void aVoicemailNotOnThePhoneIsFetchedFromTheServerAndPlayed() throws Exception {
        Application app = VoicemailListTest.setUpPhone();
        byte[] audio = {'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3};
        MimeMessage mail = new MimeMessage(Session.getInstance(new Properties()));
        MimeBodyPart part = new MimeBodyPart();
        part.setDataHandler(new DataHandler(new ByteArrayDataSource(audio, "audio/amr")));
        mail.setContent(new MimeMultipart(part));
        mail.saveChanges();
        VoicemailServer.getUser().deliver(mail);
        List<StoredMessage> inbox = VoicemailServer.start().getManagers().getImapHostManager()
                .getInbox(VoicemailServer.getUser()).getMessages();
        Uri voicemail = VoicemailListTest.addVoicemail(app, 0, String.valueOf(inbox.get(inbox.size() - 1).getUid()));

        VoicemailListTest.playTheVoicemail();
        // It plays (and is marked read) only once its audio came.
        VoicemailListTest.await(() -> VoicemailListTest.isRead(app, voicemail));
        try (InputStream content = app.getContentResolver().openInputStream(voicemail)) {
            assertArrayEquals(audio, content.readAllBytes());
        }
    }
}
