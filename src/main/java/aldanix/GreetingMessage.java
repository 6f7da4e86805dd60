/*
 * Wraps one IMAP Message as a greeting. The first part of its multipart body is read into a text
 * content string at construction, the X-CNS-Greeting-Type header gives its type, and a "greeting
 * on" flag marks it active. saveToCache Base64-decodes that content into a file in the cache
 * directory. A separate static ToneGenerator plays a short beep and keeps only the latest
 * generator.
 */
package aldanix;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.util.Base64;

import com.android.voicemail.impl.mail.MessagingException;
import com.android.voicemail.impl.mail.BodyPart;
import com.android.voicemail.impl.mail.Message;
import com.android.voicemail.impl.mail.Multipart;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GreetingMessage {

    private final Message message;
    private String content;

    private BodyPart bodyPart;


    public GreetingMessage(Message message) {
        this.message = message;
        try {
            // A MessagingException leaves bodyPart null, which getContent turns into empty
            // content; a body that is not a Multipart throws ClassCastException out of the
            // constructor.
            this.bodyPart = ((Multipart)message.getBody()).getBodyPart(0);
        } catch (MessagingException e) {
        }
        // read the body content right away
        getContent();
    }

    public String getContent() {
        // Computed once; an empty string from a failed read is cached too, so the read is never
        // retried.
        if(content == null) {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                bodyPart.getBody().writeTo(baos);
                content = baos.toString();
            } catch (MessagingException | IOException | NullPointerException e) {
                content = "";
            }
        }
        return content;
    }

    public String getType() {
        String res;
        try {
            res = message.getHeader("X-CNS-Greeting-Type")[0];
        } catch (MessagingException e) {
            res = "Unknown";
        }
        return res;
    }

    public boolean isActive() {
        boolean res = false;
        // A null flag array counts as inactive; only an exact, case-sensitive "greeting on" entry
        // makes the greeting active.
        if(message.getFlags() != null) {
            for (String f : message.getFlags()) {
                if ("greeting on".equals(f)) {
                    res = true;
                    break;
                }
            }
        }
        return res;
    }

    public String getUid() {
        return message.getUid();
    }

    /**
     * save content to cache
     */
    public boolean saveToCache(Context context, String fileName) {

        // Content is always non-null after construction; empty content returns false without
        // creating a file.
        if (content.length() > 0) {
            byte[] mp3BinaryData = android.util.Base64.decode(content.getBytes(), Base64.CRLF | Base64.NO_CLOSE);
            File audioFile = new File(context.getCacheDir(),  fileName);

            try (FileOutputStream output = new FileOutputStream(audioFile)) {
                output.write(mp3BinaryData);
            } catch (IOException e) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        String res;
        try {
            res = "Greetings{" +
                "id=" + message.getMessageId() +
                ", uid=" + message.getUid() +
                ", active=" + isActive() +
                ", type='" + getType() +
                '}';
        } catch (MessagingException e) {
            res = "";
        }
        return res;
    }

    private static ToneGenerator sToneGenerator;

    public static void playBeep() {
        if (sToneGenerator != null) {
            sToneGenerator.release();
        }
        // Multiplying before dividing keeps integer precision: with MAX_VOLUME at 100 this gives
        // 70, whereas computing 7 / 10 first would give 0.
        ToneGenerator tg = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME * 7 / 10);
        sToneGenerator = tg;
        tg.startTone(96);
    }

}
