/*
 * Callbacks from DeclareAliasTask: start, declared, or error with status code and reason, each
 * echoing the user and alias numbers.
 */
package alias.task;

import com.orange.phone.contact.ContactId;

public interface DeclareAliasListener {

    void onAliasDeclared(String userNumber, ContactId aliasNumber);

    void onDeclareError(String userNumber, ContactId aliasNumber, int statusCode, int reason);

    void onDeclareStarted();
}
