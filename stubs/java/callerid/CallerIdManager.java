package callerid;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.orange.phone.contact.ContactId;

/**
 * Stand-in for the caller id service of an outside provider, which shows its own card about the
 * caller on the call screen. It answers as a phone without that service: not enabled, not
 * available, so the call card never asks it for anything.
 */
public final class CallerIdManager {

    private static final CallerIdManager INSTANCE = new CallerIdManager();

    public static CallerIdManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return false;
    }

    public boolean isAvailable() {
        return false;
    }

    public void showCallerId(Context context, String number) {
    }

    public void showCallerIdCard(Activity activity, String name, String number, View view, ContactId contactId,
            boolean isIncoming) {
    }

    public void release() {
    }
}
