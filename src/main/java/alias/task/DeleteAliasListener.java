/*
 * Callbacks from DeleteAliasTask: start, deleted alias, or failure with status code and reason.
 */
package alias.task;

import com.orange.phone.contact.ContactId;

public interface DeleteAliasListener {

    void onAliasDeleted(ContactId aliasNumber);

    void onDeleteError(ContactId aliasNumber, int statusCode, int reason);

    void onDeleteStarted();
}
