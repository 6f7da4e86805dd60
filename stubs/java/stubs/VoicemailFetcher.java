package stubs;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.VoicemailContract;

import jakarta.mail.Folder;
import jakarta.mail.Message;
import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.Session;
import jakarta.mail.Store;
import jakarta.mail.UIDFolder;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Stand-in for the fetch of the phone's own visual voicemail client (outside the app): it answers
 * VoicemailContract.ACTION_FETCH_VOICEMAIL for a voicemail whose audio is not on the phone yet. The
 * voicemail's source_data is its message's IMAP uid on the voicemail server (stubs.VoicemailServer);
 * the audio attachment of that message is written into the voicemail's content, which then has
 * has_content 1 and the attachment's mime type. stubs.Phone registers it.
 */
public class VoicemailFetcher extends BroadcastReceiver {

    /** The name of the threads that the fetches run on. */
    public static final String THREAD = "voicemail fetch";

    @Override
    public void onReceive(Context context, Intent intent) {
        PendingResult result = goAsync();
        ContentResolver resolver = context.getContentResolver();
        Uri voicemail = intent.getData();
        new Thread(() -> {
            try {
                fetch(resolver, voicemail);
            } catch (Exception e) {
                // The voicemail stays without content; the player gives up after its wait.
            } finally {
                result.finish();
            }
        }, THREAD).start();
    }

    private static void fetch(ContentResolver resolver, Uri voicemail) throws Exception {
        String uid;
        try (Cursor cursor = resolver.query(voicemail, new String[]{VoicemailContract.Voicemails.SOURCE_DATA},
                null, null, null)) {
            if (cursor == null || !cursor.moveToFirst() || cursor.getString(0) == null) {
                return;
            }
            uid = cursor.getString(0);
        }
        try (Store store = Session.getInstance(new Properties()).getStore("imap")) {
            store.connect("127.0.0.1", VoicemailServer.start().getImap().getPort(), VoicemailServer.USER,
                    VoicemailServer.PASSWORD);
            Folder inbox = store.getFolder("INBOX");
            inbox.open(Folder.READ_ONLY);
            Message message = ((UIDFolder) inbox).getMessageByUID(Long.parseLong(uid));
            Part audio = message == null ? null : findAudio(message);
            if (audio == null) {
                return;
            }
            try (InputStream in = audio.getInputStream(); OutputStream out = resolver.openOutputStream(voicemail)) {
                in.transferTo(out);
            }
            ContentValues values = new ContentValues();
            values.put(VoicemailContract.Voicemails.HAS_CONTENT, 1);
            values.put(VoicemailContract.Voicemails.MIME_TYPE, audio.getContentType().split(";")[0].trim());
            resolver.update(voicemail, values, null, null);
        }
    }

    private static Part findAudio(Part part) throws Exception {
        if (part.isMimeType("audio/*")) {
            return part;
        }
        if (part.isMimeType("multipart/*")) {
            Multipart multipart = (Multipart) part.getContent();
            for (int i = 0; i < multipart.getCount(); i++) {
                Part audio = findAudio(multipart.getBodyPart(i));
                if (audio != null) {
                    return audio;
                }
            }
        }
        return null;
    }
}
