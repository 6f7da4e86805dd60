package aldanix;

import mailbox.MailboxStatus;

import com.android.voicemail.impl.sync.VvmNetworkRequestCallback.NetworkRequestErrorCode;

import java.util.List;

/**
 * onMessagesFetched is called instead of onFlagsSet when FlagSetRequest was started with
 * startWithFetch, and its mailbox status is null.
 */
public interface FlagSetCallback {

    /**
     * Called when flag set has succeeded
     */
    void onFlagsSet(GreetingMessage message);

    /**
     * Called when flag set has failed
     */
    void onFlagsSetFailed(GreetingMessage message, NetworkRequestErrorCode reason);

    /**
     * Called when greetings fetched after flag set
     */
    void onMessagesFetched(List<GreetingMessage> greetingMessages, MailboxStatus mailboxStatus);

}
