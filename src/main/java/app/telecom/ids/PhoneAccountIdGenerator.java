package app.telecom.ids;

import android.content.Context;
import android.telecom.PhoneAccountHandle;

import com.orange.phone.NotificationChannelBuilder;

/**
 * Id of the notification channel that carries the voicemails of a phone account. The app has one
 * voicemail channel, shared by all its accounts.
 */
final class PhoneAccountIdGenerator {

    private PhoneAccountIdGenerator() {
    }

    static String getPhoneAccountId(Context context, PhoneAccountHandle handle) {
        return NotificationChannelBuilder.DialerChannel.VOICEMAIL.mId;
    }
}
