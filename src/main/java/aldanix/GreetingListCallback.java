package aldanix;

import mailbox.MailboxStatus;

import com.android.voicemail.impl.sync.VvmNetworkRequestCallback.NetworkRequestErrorCode;

import java.util.List;

/**
 * Callback of the network request used to fetch greetings
 *
 */
public interface GreetingListCallback {

    /**
     * Called when Greetings have been received
     */
    void onGreetingsListed(List<GreetingMessage> greetingMessages, MailboxStatus mailboxStatus);

    /**
     * Called when greetings fetch has failed
     */
    void onListFailed(NetworkRequestErrorCode reason);

}
