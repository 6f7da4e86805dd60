/*
 * Uploads an audio file as a new greeting message of a given GreetingType over IMAP and, when
 * asked, marks it active. onAvailable opens an ImapSession and sends the message from
 * buildGreetingMessage. On activation it refetches every message, picks the last one of that type
 * through GreetingListRequest.findGreeting and sets its "greeting on" flag, the same flag
 * GreetingMessage.isActive checks. Success reports whether activation happened. A refused send or
 * a missing greeting reports NETWORK_REQUEST_FAILED_APP, exceptions report
 * NETWORK_REQUEST_FAILED_EXCEPTION, and network failures pass on the base's reason.
 */
package aldanix;

import imap.ImapSession;

import mime.FileBody;
import mime.MessageBuilder;
import mime.MimeBodyPart;
import mime.MultipartBody;

import request.Cancelable;

import android.net.Network;
import android.telecom.PhoneAccountHandle;

import com.android.voicemail.impl.configui.greetings.GreetingType;
import com.android.voicemail.impl.imap.ImapHelper.InitializingException;
import com.android.voicemail.impl.mail.Address;
import com.android.voicemail.impl.mail.MessagingException;
import com.android.voicemail.impl.mail.Message;
import com.android.voicemail.impl.mail.Multipart;
import com.android.voicemail.impl.sync.VvmNetworkRequestCallback.NetworkRequestErrorCode;
import com.orange.phone.DialerApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Network request, to Upload greeting from file
 *
 */
public class GreetingUploadRequest extends Cancelable {

    private static final String TAG = GreetingUploadRequest.class.getSimpleName();

    private final PhoneAccountHandle phoneAccountHandle;
    private final GreetingUploadCallback callback;
    private final GreetingType greetingType;
    private final File greetingFile;
    /**
     * When false, the upload ends after sending and no flag is touched.
     */
    private final boolean activate;

    public GreetingUploadRequest(GreetingUploadCallback callback, PhoneAccountHandle phoneAccountHandle,
                                 GreetingType greetingType, File greetingFile, boolean activate) {

        // Shares config and store construction with the other greeting requests through
        // GreetingListRequest's static helpers.
        super(GreetingListRequest.createImapConfig(phoneAccountHandle), phoneAccountHandle,
                GreetingListRequest.createImapStore(phoneAccountHandle));
        this.phoneAccountHandle = phoneAccountHandle;
        this.callback = callback;
        this.greetingType = greetingType;
        this.greetingFile = greetingFile;
        this.activate = activate;
    }

    @Override
    public void requestNetwork() {
        new StringBuilder().append("requestNetwork upload greeting ")
                .append(greetingType).append(" activate=").append(activate);

        super.startTimeout(5000);
    }

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);

        try {
            ImapSession imapSession = new ImapSession(DialerApp.getInstance().getContext(), phoneAccountHandle, network, getTimeout());
            // The boolean from sendMessage decides the branch; false is reported as an app
            // failure, not as an exception.
            boolean sent = imapSession.sendMessage(buildGreetingMessage(greetingType, greetingFile));

            if (sent) {
                if(activate){
                    List<Message> messages = imapSession.fetchMessages();
                    List<GreetingMessage> greetingMessages = new ArrayList<>();
                    for (Message m : messages) {
                        greetingMessages.add(new GreetingMessage(m));
                    }
                    // The uploaded greeting is recognised only by type and list position:
                    // whichever matching entry comes last in fetch order receives the flag.
                    GreetingMessage justSent = GreetingListRequest.findGreeting(greetingMessages, greetingType);
                    if(justSent != null) {
                        imapSession.setFlag(justSent.getUid(), true, "greeting on");
                        new StringBuilder().append("Upload greeting success ")
                                .append(greetingType).append(":").append(justSent);

                        callback.onUploadSucceeded(true);
                    } else {
                        new StringBuilder().append("Upload greeting failed ")
                                .append(greetingType).append(" : cannot get uploaded greeting");
                        // Reached when no fetched message has this type, even though the send
                        // succeeded.
                        callback.onUploadFailed(NetworkRequestErrorCode.NETWORK_REQUEST_FAILED_APP);
                    }
                } else {
                    new StringBuilder().append("Upload greeting success ").append(greetingType);
                    callback.onUploadSucceeded(false);
                }
            } else {
                new StringBuilder().append("Upload greeting failed ").append(greetingType);
                callback.onUploadFailed(NetworkRequestErrorCode.NETWORK_REQUEST_FAILED_APP);

            }

        } catch (RuntimeException |  InitializingException | MessagingException e) {
            callback.onUploadFailed(NetworkRequestErrorCode.NETWORK_REQUEST_FAILED_EXCEPTION);
        } finally {
            // Runs on every path, including after the callback has already been called.
            finish();
        }
    }

    @Override
    public void onFailed(NetworkRequestErrorCode reason) {
        super.onFailed(reason);
        new StringBuilder().append("onFailed upload greetings reason=").append(reason);
        callback.onUploadFailed(reason);
    }

    /**
     * Create greeting message with audio file
     */
    private static Message buildGreetingMessage(GreetingType type, File file)
            throws MessagingException {
        // The type header written here is the one GreetingMessage.getType reads back, so
        // findGreeting can match the message after it is fetched.
        MessageBuilder builder = new MessageBuilder();
        builder.addHeader(
                "X-CNS-Greeting-Type",
                type.getType());
        builder.setFrom(buildFromAddress(file));
        builder.setSubject("voicemail-greeting-dialer");
        builder.addRecipient("to", new Address("none@none.non", "personnal"));
        builder.addHeader("MIME-Version", "1.0");

        // Multipart body holding the audio file as a base64 attachment
        Multipart multipartBody = new MultipartBody();
        // The audio is the only part of the multipart body, which matches GreetingMessage reading
        // body part 0.
        MimeBodyPart bodyPart = new MimeBodyPart(multipartBody);
        bodyPart.addHeader("Content-Type", "audio/amr; name = vocal.amr");
        bodyPart.addHeader("Content-Transfer-Encoding", "base64");
        bodyPart.addHeader("Content-Disposition", "attachment; filename=vocal.amr");

        FileBody val = new FileBody();
        val.setFilePath(file.getPath());
        bodyPart.setBody(val);

        multipartBody.addBodyPart(bodyPart);
        builder.setBody(multipartBody);

        // The MessageBuilder is itself the Message that gets returned.
        return builder;
    }

    private static Address buildFromAddress(File file) {
        String fromString = Long.toString(file.lastModified())
                + '-'
                + Long.toString(file.length())
                + "@sender.example";

        new StringBuilder().append("From: ").append(fromString);

        return new Address(fromString, "personnal");
    }

}
