/*
 * Each public command goes through onGreetings, which connects a fresh store with the session's
 * timeout and network, opens the greetings folder in the mode asked, runs one callback and closes
 * the folder and then the store. A MessagingException from any of these steps comes out as
 * IllegalStateException; only sendMessage turns it into a result. Between commands the session
 * keeps only the store, network and timeout, so no server state carries over from one call to the
 * next.
 */
package imap;

import android.content.Context;
import android.net.Network;
import android.telecom.PhoneAccountHandle;

import com.android.voicemail.impl.imap.ImapHelper.InitializingException;
import com.android.voicemail.impl.mail.Message;

import imapstore.ImapStore;
import imapstore.ImapStoreFactory;

import jakarta.mail.Flags;
import jakarta.mail.Folder;
import jakarta.mail.MessagingException;
import jakarta.mail.Store;
import jakarta.mail.UIDFolder;
import jakarta.mail.internet.MimeMessage;

import mailbox.MailboxStatus;

import vvm.ImapConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Greeting commands on an account's voicemail server, over the network that the request got. The
 * greetings are the messages of the OMTP "Greetings" folder; each command opens its own connection.
 */
public class ImapSession {

    static final String GREETINGS_FOLDER = "Greetings";

    private final ImapStore store;
    private final Network network;
    private final int timeout;

    public ImapSession(Context context, PhoneAccountHandle phoneAccountHandle, Network network, int timeout)
            throws InitializingException {
        // The configuration is checked before any store is made, so a session only exists for an
        // account with a valid voicemail setup.
        if (!new ImapConfig(context, phoneAccountHandle).isValid()) {
            throw new InitializingException("No visual voicemail set up for " + phoneAccountHandle, null);
        }
        this.store = ImapStoreFactory.create(context, phoneAccountHandle);
        this.network = network;
        this.timeout = timeout;
    }

    private interface FolderCommand<T> {
        T run(Folder folder) throws MessagingException;
    }

    /**
     * The callback runs while the folder is open; anything it returns must not need the folder
     * later, because the folder is closed before the result reaches the caller.
     */
    private <T> T onGreetings(int mode, FolderCommand<T> command) {
        Store connected = null;
        try {
            connected = store.connect(timeout, network);
            Folder folder = connected.getFolder(GREETINGS_FOLDER);
            folder.open(mode);
            try {
                return command.run(folder);
            } finally {
                // False asks the server not to expunge deleted messages when the folder closes.
                folder.close(false);
            }
        } catch (MessagingException e) {
            // Callers get an unchecked exception, with the cause kept.
            throw new IllegalStateException("IMAP command failed", e);
        } finally {
            if (connected != null) {
                try {
                    connected.close();
                } catch (MessagingException e) {
                    // the connection is gone anyway
                }
            }
        }
    }

    /** Sets or clears a flag of the message with this uid; "greeting on" is the OMTP keyword. */
    public void setFlag(String uid, boolean value, String flagName) {
        // Only the greeting-on name is mapped to its IMAP keyword; any other name is sent to the
        // server as it stands.
        String imapFlag = Message.FLAG_GREETING_ON.equals(flagName) ? Message.IMAP_GREETING_ON : flagName;
        onGreetings(Folder.READ_WRITE, folder -> {
            // The uid must be a decimal number, as fetchMessages writes it; any other text throws
            // NumberFormatException, which onGreetings does not wrap.
            jakarta.mail.Message message = ((UIDFolder) folder).getMessageByUID(Long.parseLong(uid));
            if (message == null) {
                // This surfaces to the caller as IllegalStateException through onGreetings.
                throw new MessagingException("No greeting with uid " + uid);
            }
            message.setFlags(new Flags(imapFlag), value);
            return null;
        });
    }

    /** All greetings, in server order, read whole. */
    public List<Message> fetchMessages() {
        return onGreetings(Folder.READ_ONLY, folder -> {
            List<Message> messages = new ArrayList<>();
            for (jakarta.mail.Message message : folder.getMessages()) {
                // The copy is taken while the folder is still open, so the result can be read
                // after the connection closes.
                MimeMessage copy = new MimeMessage((MimeMessage) message);
                copy.setFlags(message.getFlags(), true);
                // The uid is stored as decimal text, the form that setFlag parses back.
                messages.add(new Message(copy, Long.toString(((UIDFolder) folder).getUID(message))));
            }
            return messages;
        });
    }

    public MailboxStatus getMailboxStatus() {
        // Both counts are read in the same open folder.
        return onGreetings(Folder.READ_ONLY,
                folder -> new MailboxStatus(folder.getMessageCount(), folder.getUnreadMessageCount()));
    }

    /** Puts the message in the greetings folder; false when the server refused it. */
    public boolean sendMessage(Message message) {
        try {
            return onGreetings(Folder.READ_WRITE, folder -> {
                folder.appendMessages(new jakarta.mail.Message[]{message.getMimeMessage()});
                return true;
            });
        } catch (IllegalStateException e) {
            // Any failure, whether in connecting, opening the folder or appending, gives false,
            // not only a refusal of the message.
            return false;
        }
    }
}
