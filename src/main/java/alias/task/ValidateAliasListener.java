/*
 * Callbacks from ValidateAliasTask: start, validated with the linked contact, or error.
 */
package alias.task;

import com.orange.phone.contact.ContactId;

public interface ValidateAliasListener {

    void onAliasValidated(ContactId aliasNumber);

    void onValidateError(int statusCode, int reason);

    void onValidateStarted();

}
