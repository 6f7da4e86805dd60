/*
 * Callbacks AuthenticateMobileTask uses to report start, success, or failure with status code and
 * reason.
 */
package alias.task;

import com.orange.phone.contact.ContactId;

public interface AliasAuthListener {

    void onAuthError(String mobileNumber, ContactId contact, int statusCode, int reason);

    void onAuthStarted();

    void onAuthSuccess(String mobileNumber, ContactId contact);
}
