/*
 * Writes one named IMAP flag with a given boolean value on a single greeting, found by its UID,
 * and reports the outcome through FlagSetCallback. requestNetwork calls the Cancelable base's
 * startTimeout(5000). When onAvailable gets a network, it opens an ImapSession and sets the flag.
 * It then either reports onFlagsSet or, when started through startWithFetch, refetches every
 * message and reports them as GreetingMessage objects. Exceptions and network failures both end in
 * onFlagsSetFailed.
 */
package aldanix;

import imap.ImapSession;

import request.Cancelable;

import android.net.Network;
import android.telecom.PhoneAccountHandle;

import com.android.voicemail.impl.imap.ImapHelper.InitializingException;
import com.android.voicemail.impl.mail.Message;
import com.android.voicemail.impl.sync.VvmNetworkRequestCallback.NetworkRequestErrorCode;
import com.orange.phone.DialerApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Network request, used to Update a flag
 *
 */
public class FlagSetRequest extends Cancelable{

    private static final String TAG = FlagSetRequest.class.getSimpleName();

    private final PhoneAccountHandle phoneAccountHandle;
    private final FlagSetCallback callback;
    private final GreetingMessage greeting;
    private final boolean flagValue;
    private final String flagName;
    /**
     * Not final because startWithFetch sets it after construction; it must be true before
     * requestNetwork runs so that onAvailable takes the fetch branch.
     */
    private boolean fetchAfterSet;

    public FlagSetRequest(FlagSetCallback callback, PhoneAccountHandle phoneAccountHandle, GreetingMessage greeting,
                          boolean flagValue, String flagName) {

        // Config and store come from GreetingListRequest's static helpers, so all three greeting
        // request types build them the same way for a handle.
        super(GreetingListRequest.createImapConfig(phoneAccountHandle), phoneAccountHandle,
                GreetingListRequest.createImapStore(phoneAccountHandle));
        this.phoneAccountHandle = phoneAccountHandle;
        this.callback = callback;
        this.greeting = greeting;
        this.flagValue = flagValue;
        this.flagName = flagName;
    }

    @Override
    public void requestNetwork() {
        new StringBuilder().append("Set flag ")
                .append(greeting)
                .append(" flag=").append(flagName)
                .append(" value=")
                .append(flagValue);

        super.startTimeout(5000);
    }

    public void startWithFetch() {
        fetchAfterSet = true;
        requestNetwork();
    }


    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);

        try {
            ImapSession imapSession = new ImapSession(DialerApp.getInstance().getContext(),
                    phoneAccountHandle, network, getTimeout());

            imapSession.setFlag(greeting.getUid(), flagValue, flagName);
            if(!fetchAfterSet){
                callback.onFlagsSet(greeting);
            } else {
                List<Message> messages = imapSession.fetchMessages();
                List<GreetingMessage> greetingMessages = new ArrayList<>();
                for (Message m : messages) {
                    greetingMessages.add(new GreetingMessage(m));
                }
                // The mailbox status passed here is always null, unlike the real status
                // GreetingListRequest passes.
                callback.onMessagesFetched(greetingMessages, null);

            }
        } catch (RuntimeException |  InitializingException e) {
            callback.onFlagsSetFailed(greeting, NetworkRequestErrorCode.NETWORK_REQUEST_FAILED_EXCEPTION);
        } finally {
            // Runs after success and after a caught failure alike, so each onAvailable call
            // finishes the request once.
            finish();
        }
    }


    @Override
    public void onFailed(NetworkRequestErrorCode reason) {
        super.onFailed(reason);
        new StringBuilder().append("onFailed set flags reason=").append(reason);
        callback.onFlagsSetFailed(greeting, reason);
    }

}
