/*
 * Fetches all greeting messages of one phone account over IMAP and hands them, with the mailbox
 * status, to a GreetingListCallback. requestNetwork only calls the Cancelable base's
 * startTimeout(5000). onAvailable then opens an ImapSession on the given network, reads the
 * status, fetches the messages and wraps each one in a GreetingMessage. The static helpers are
 * shared: findGreeting picks one greeting by type, and createImapConfig and createImapStore build
 * the base-class arguments that FlagSetRequest and GreetingUploadRequest use too.
 */
package aldanix;

import vvm.ImapConfig;
import imapstore.ImapStore;
import imapstore.ImapStoreFactory;

import imap.ImapSession;

import mailbox.MailboxStatus;

import request.Cancelable;

import android.net.Network;
import android.telecom.PhoneAccountHandle;

import com.android.voicemail.impl.configui.greetings.GreetingType;
import com.android.voicemail.impl.imap.ImapHelper.InitializingException;
import com.android.voicemail.impl.mail.Message;
import com.android.voicemail.impl.sync.VvmNetworkRequestCallback.NetworkRequestErrorCode;
import com.orange.phone.DialerApp;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Network request, used to fetch greetings
 *
 */
public class GreetingListRequest extends Cancelable {
    private static final String TAG = GreetingListRequest.class.getSimpleName();

    private final PhoneAccountHandle phoneAccountHandle;
    private final GreetingListCallback callback;

    public GreetingListRequest(GreetingListCallback callback, PhoneAccountHandle phoneAccountHandle) {
        super(createImapConfig(phoneAccountHandle), phoneAccountHandle, createImapStore(phoneAccountHandle));
        this.phoneAccountHandle = phoneAccountHandle;
        this.callback = callback;
    }

    @Override
    public void requestNetwork() {
        super.startTimeout(5000);
    }

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        try {

            ImapSession imapSession = new ImapSession(DialerApp.getInstance().getContext(), phoneAccountHandle, network, getTimeout());
            MailboxStatus mailboxStatus = imapSession.getMailboxStatus();
            List<Message> messages = imapSession.fetchMessages();
            List<GreetingMessage> greetingMessages = new ArrayList<>();
            int id = 0;
            for (Message m : messages) {
                GreetingMessage greetings = new GreetingMessage(m);
                greetingMessages.add(greetings);
                new StringBuilder().append("").append(id).append(" :").append(greetings);
                id++;
            }

            // Called once with the whole list; a mailbox with no messages yields an empty list,
            // not a failure.
            callback.onGreetingsListed(greetingMessages, mailboxStatus);
        } catch (RuntimeException |  InitializingException e) {
            // Any RuntimeException, including one thrown inside the callback above, is reported as
            // NETWORK_REQUEST_FAILED_EXCEPTION.
            callback.onListFailed(NetworkRequestErrorCode.NETWORK_REQUEST_FAILED_EXCEPTION);
        } finally {
            finish();
        }
    }

    @Override
    public void onFailed(NetworkRequestErrorCode reason) {
        super.onFailed(reason);
        new StringBuilder().append("onFailed list greetings reason=").append(reason);
        callback.onListFailed(reason);
    }

    /**
     * Walks the list backwards from its end and returns the last greeting whose header type equals
     * greetingType.getType(), or null when none matches or the list is empty. For types [A, B, A]
     * and a search for A, it returns the entry at index 2.
     */
    public static GreetingMessage findGreeting(List<GreetingMessage> greetingMessages, GreetingType greetingType) {
        GreetingMessage greeting = null;
        ListIterator<GreetingMessage> listIter = greetingMessages.listIterator(greetingMessages.size());
        String greetType = greetingType.getType();
        while (listIter.hasPrevious()) {
            GreetingMessage greetingMessage = listIter.previous();
            if (greetType.equals(greetingMessage.getType())) {
                greeting = greetingMessage;
                break;
            }
        }
        return greeting;
    }
    /**
     * These helpers are static so that constructors can call them in their super(...) arguments;
     * both take the context from DialerApp.
     */
    static ImapConfig createImapConfig(PhoneAccountHandle phoneAccountHandle) {

        return new ImapConfig(DialerApp.getInstance().getContext(), phoneAccountHandle);
    }

    static ImapStore createImapStore(PhoneAccountHandle phoneAccountHandle) {
        return ImapStoreFactory.create(DialerApp.getInstance().getContext(), phoneAccountHandle);
    }

}
