/*
 * Callbacks ServiceNumberTask uses: the caller's intent with the resolved service number, or
 * status and reason.
 */
package alias.task;

import android.content.Intent;

import com.orange.phone.contact.ContactId;

public interface ContactActionListener {

    void onContactResolved(Intent actionIntent, ContactId serviceNumber);

    void onError(int statusCode, int reason);
}
