package session;

import android.content.Context;

import com.orange.phone.contact.ContactRepository;
import com.orange.phone.contact.ContactId;

/**
 * A call that waits for the user to pick the contact it was meant for: its number, when it
 * started, and how long it may wait.
 */
public class PendingCall {

    private final String number;
    private final long startMillis;
    private final long delay;

    public PendingCall(String number, long startMillis, long delay) {
        this.number = number;
        this.startMillis = startMillis;
        this.delay = delay;
    }

    public ContactId getContactId(Context context) {
        return ContactRepository.getInstance(context).getContactId(number);
    }

    /** Still waiting: its delay has not run out. */
    public boolean isPending() {
        return System.currentTimeMillis() - startMillis < delay;
    }

    /** A number was given that names a call. */
    public boolean isValid() {
        return number != null && !number.isEmpty();
    }

    public long getDelay() {
        return delay;
    }
}
